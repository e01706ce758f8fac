/*
 * French display settings labels covering the same twelve keys as SettingsDisplayPanelText, so
 * none resolves to English for a French locale.
 */
package fr.pelsator.nds.player.languages;

import java.util.ListResourceBundle;

public class SettingsDisplayPanelText_fr extends ListResourceBundle
{

	@Override
	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][]	contents	= { { "text_title", "Gestion des \u00E9crans" }, { "text_option_splashScreen", "Afficher l'\u00E9cran d'acceuil" },
			{ "text_option_alwaysOnTop", "Toujours au dessus (Red\u00E9marrage requis)" },
			{ "text_option_keepAlive", "Garder l'application toujours ouverte (Red\u00E9marrage requis)" },
			{ "text_option_hideMacMenuBar", "Cacher la barre de menu Mac (Red\u00E9marrage requis)" },
			{ "text_option_hideMacNotifications", "Cacher les notifications Mac" }, { "text_option_autostartViewSwitching", "D\u00E9marrer en lecture" },
			{ "text_option_unifiedScreen", "Affichage \u00E9tendu (La r\u00E9solution maximal jointe est" },
			{ "text_option_separatedScreen", "Affichage(s) s\u00E9par\u00E9(s)" }, { "text_option_shareWiFiList", "Partage des infos syst\u00E8mes" },
			{ "text_option_resetMouseEnable", "Reset de la position souris" },{"text_option_serialDisplayControlEnable", "Activer le pilotage des \u00e9crans"}};
}
