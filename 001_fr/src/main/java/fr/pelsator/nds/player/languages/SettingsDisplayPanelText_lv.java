/*
 * Latvian display settings labels covering the same twelve keys as the English base; getContents
 * returns this static array, which ListResourceBundle turns into its key-to-value lookup.
 */
package fr.pelsator.nds.player.languages;

import java.util.ListResourceBundle;

public class SettingsDisplayPanelText_lv extends ListResourceBundle
{

	@Override
	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][]	contents	= { { "text_title", "Displeja iestat\u012bjumi" },
			{ "text_option_splashScreen", "Afficher l'\u00E9cran d'acceuil" },
			{ "text_option_alwaysOnTop", "Vienm\u0113r virspus\u0113(Nepiecie\u0161ama restart\u0113\u0161ana)" },
			{ "text_option_keepAlive", "Uztur\u0113t lietotni vienm\u0113r atv\u0113rtu (Nepiecie\u0161ama restart\u0113\u0161ana)" },
			{ "text_option_hideMacMenuBar", "Sl\u0113pt Mac OSX izv\u0113lnes joslu (Nepiecie\u0161ama restart\u0113\u0161ana)" },
			{ "text_option_hideMacNotifications", "Sl\u0113pt Mac OSX pazi\u0146ojumus" }, { "text_option_autostartViewSwitching", "Atska\u0146ot start\u0113jot" },
			{ "text_option_unifiedScreen", "Pagarin\u0101ts displejs(Maksim\u0101la iz\u0161\u0137irtsp\u0113ja" },
			{ "text_option_separatedScreen", "Atsevi\u0161\u0137s (-i) displejs (-i)" }, { "text_option_shareWiFiList", "Koplietot sist\u0113mas datus" },
			{ "text_option_resetMouseEnable", "Atiestat\u012bt peles poz\u012bciju" },{"text_option_serialDisplayControlEnable", "Iesl\u0113gt ekr\u0101nu vad\u012bbu"}};
}
