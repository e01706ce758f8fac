package fr.pelsator.nds.player.languages;

import java.util.ListResourceBundle;

public class SettingsUserPanelText_lv extends ListResourceBundle {

	@Override
	public Object[][] getContents() {
		return contents;
	}
	
	 static final Object[][] contents = {
	   { "text_title",	"Autentifik\u0101cija"},
	   {"text_connect", "Savienojums"},
	   {"text_authentication_fail", "Autentifik\u0101cija neizdev\u0101s !"},
	   {"text_authentication_success", "Autentifik\u0101cija veiksm\u012bga"},
	   {"text_not_connected", "J\u016bs neesat savienots !"},
	};
}
