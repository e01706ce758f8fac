/*
 * English labels for the display settings panel: the panel title and eleven option labels, several
 * of which note that a restart is needed. Locale variants override these twelve keys one by one,
 * and a key missing from a variant resolves here through the parent chain.
 */
package fr.pelsator.nds.player.languages;

import java.util.ListResourceBundle;

public class SettingsDisplayPanelText extends ListResourceBundle
{

	@Override
	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][]	contents	= { { "text_title", "Display settings" }, { "text_option_splashScreen", "Show splash screen" },
			{ "text_option_alwaysOnTop", "Always on top (need restart)" }, { "text_option_keepAlive", "Keep alive (need restart)" },
			{ "text_option_hideMacMenuBar", "Hide Mac OSX Menu Bar (need restart)" },
			{ "text_option_hideMacNotifications", "Hide Mac OSX Notifications" }, { "text_option_autostartViewSwitching", "Play on startup" },
			{ "text_option_unifiedScreen", "Extended display (Maximal resolution" }, { "text_option_separatedScreen", "Separated displays" },
			{ "text_option_shareWiFiList", "Shared System Infos periodicly" }, { "text_option_resetMouseEnable", "Reset mouse position" },{"text_option_serialDisplayControlEnable", "Enable serial display control"} };
}
