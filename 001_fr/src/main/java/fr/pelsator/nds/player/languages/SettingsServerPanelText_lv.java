/*
 * Latvian labels for the server settings panel: the title, the primary and secondary server, the
 * IP address and the port, five keys in all.
 */
package fr.pelsator.nds.player.languages;

import java.util.ListResourceBundle;

public class SettingsServerPanelText_lv extends ListResourceBundle {

	@Override
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
			{"text_title", "Serveri"},
			{"text_primary_server", "Prim\u0101rais serveris"},
			{"text_secondary_server", "Sekund\u0101rais serveris"},
			{"text_ip_adress", "IP adrese"},
			{"text_port", "Ports"}
	};
}
