/*
 * French variant of AcknowledgementInternalFrameText, chosen by ResourceBundle.getBundle for
 * French locales; it lists the same two keys, so both override the English text.
 */
package fr.pelsator.nds.player.languages;

import java.util.ListResourceBundle;

public class AcknowledgementInternalFrameText_fr extends ListResourceBundle {

	@Override
	public Object[][] getContents() {
		return contents;
	}
	
	static final Object[][] contents = {
			{"text_title", "Prise en compte"},
			{"text_description","<html>Cette fen\u00EAtre vous permet de prendre en compte un probl\u00E8me.<br/>Une fois le probl\u00E8me pris en compte, celui-ci appara\u00EEtra en bleu.<br/><br/></html>"},
	};
}
