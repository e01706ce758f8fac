/*
 * French downtime texts chosen for French locales; the four keys match the base bundle, so none of
 * them falls back to the English strings.
 */
package fr.pelsator.nds.player.languages;

import java.util.ListResourceBundle;

public class DowntimeInternalFrameText_fr extends ListResourceBundle {

	@Override
	public Object[][] getContents() {
		return contents;
	}
	
	static final Object[][] contents = {
			{"text_title", "Mise en travaux"},
			{"text_description","<html>Cette fen\u00EAtre vous permet de programmer une p\u00E9riode de travaux.<br/>Lors de cette p\u00E9riode l'\u00E9quipement appara\u00EEtra en bleu.<br/><br/></html>"},
			{"text_start", "D\u00E9but"},
			{"text_end", "Fin"}
	};
}
