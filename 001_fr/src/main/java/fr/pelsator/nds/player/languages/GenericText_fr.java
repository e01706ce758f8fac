/*
 * French shared labels. text_desc, text_start and text_end are not listed here, so a getBundle
 * lookup for those keys falls through to the parent GenericText and returns the English words.
 */
package fr.pelsator.nds.player.languages;

import java.util.ListResourceBundle;

public class GenericText_fr extends ListResourceBundle {

	@Override
	public Object[][] getContents() {
		return contents;
	}
	
	static final Object[][] contents = {
			{"text_ok", ""},
			{"text_cancel", "Annuler"},
			{"text_valid", "Valider"},
			{"text_request_failed", "RLa requ\u00EAte n'a pas pu aboutir."},
			{"text_request_success", "La requ\u00EAte \u00E0 \u00E9t\u00E9 prise en compte."},
			{"text_username", "Identifiant"},
			{"text_password", "Mot de passe"},
			{"text_supervisedelement", "El\u00E9ment"},
			{"text_message", "Message"},
			{"text_close", "Fermer"},
			{"text_save", "Sauvegarder"}
	};
}
