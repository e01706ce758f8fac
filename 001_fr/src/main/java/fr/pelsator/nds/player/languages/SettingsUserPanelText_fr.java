/*
 * French authentication panel labels with the same five keys as SettingsUserPanelText, so
 * ResourceBundle.getBundle serves all of them from this class for French locales.
 */
package fr.pelsator.nds.player.languages;

import java.util.ListResourceBundle;

public class SettingsUserPanelText_fr extends ListResourceBundle {

	@Override
	public Object[][] getContents() {
		return contents;
	}
	
	static final Object[][] contents = {
			{"text_title", "Authentification"},
			{"text_connect", "Connexion"},
			{"text_authentication_fail", "Echec de l'authentification !"},
			{"text_authentication_success", "Authentification r\u00E9ussie"},
			{"text_not_connected", "Vous n'etes pas connect\u00E9 !"}
	};
}
