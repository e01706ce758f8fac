/*
 * Supplies the server settings panel's labels (title, primary and secondary server, address, port)
 * as a ListResourceBundle.
 */
package fr.pelsator.nds.player.languages;

import java.util.ListResourceBundle;

public class SettingsServerPanelText extends ListResourceBundle {

	@Override
	public Object[][] getContents() {
		return contents;
	}

	/**
	 * Lookups must use these keys exactly as spelled, text_ip_adress included.
	 */
	static final Object[][] contents = {
			{"text_title", "Servers"},
			{"text_primary_server", "Primary server"},
			{"text_secondary_server", "Secondary server"},
			{"text_ip_adress", "IP address"},
			{"text_port", "Port"}
	};
}
