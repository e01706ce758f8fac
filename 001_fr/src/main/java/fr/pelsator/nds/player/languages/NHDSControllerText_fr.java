/*
 * French controller messages with the same ten keys as NHDSControllerText, so French lookups never
 * reach the English base; getString returns each value as a String.
 */
package fr.pelsator.nds.player.languages;

import java.util.ListResourceBundle;

public class NHDSControllerText_fr extends ListResourceBundle {

	@Override
	public Object[][] getContents() {
		return contents;
	}
	
	static final Object[][] contents = {
		{ "text_reload", "Rechargement" },
		{ "text_secondary_server", "Serveur secondaire !" },
		{ "text_connection_fail", "Connexion impossible" },
		{ "text_connection_success", "Connect\u00E9" },
		{ "text_initialization", "Initialisation" },
		{ "text_requestPassword", "Entrer le mot de passe pour " },
		{ "text_ok", "" },
		{ "text_cancel", "Annuler" },
		{ "text_authentication", "Authentification" },
		{ "text_welcome", "Bienvenue" }
	};
}
