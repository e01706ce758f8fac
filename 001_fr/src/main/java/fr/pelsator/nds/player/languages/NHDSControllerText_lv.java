package fr.pelsator.nds.player.languages;

import java.util.ListResourceBundle;

public class NHDSControllerText_lv extends ListResourceBundle
{

	@Override
	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][]	contents	= { { "text_reload", "P\u0101rl\u0101d\u0113t" }, { "text_secondary_server", "Sekund\u0101rais serveris !" },
			{ "text_connection_fail", "Savienojuma k\u013c\u016bda" }, { "text_connection_success", "Piesl\u0113dzies" },
			{ "text_initialization", "Inicializ\u0113\u0161ana" }, { "text_requestPassword", "Ievadiet lietot\u0101ja paroli " },
			{ "text_ok", "" }, { "text_cancel", "Atcelt" }, { "text_authentication", "Autentifik\u0101cija" }, { "text_welcome", "Laipni l\u016Bdzam" } };
}
