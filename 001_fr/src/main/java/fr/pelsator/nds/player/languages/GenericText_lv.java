package fr.pelsator.nds.player.languages;

import java.util.ListResourceBundle;

public class GenericText_lv extends ListResourceBundle
{

	@Override
	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][]	contents	= { { "text_ok", "" }, { "text_cancel", "Atcelt" }, { "text_desc", "Apraksts" },
			{ "text_valid", "Apstiprin\u0101t" }, { "text_request_failed", "RLa piepras\u012bjums neizdev\u0101s." },
			{ "text_request_success", "Piepras\u012bjums veiksm\u012bgs." }, { "text_username", "Lietot\u0101jv\u0101rds" },
			{ "text_password", "Parole" }, { "text_supervisedelement", "Elements" }, { "text_message", "Zi\u0146ojums" }, { "text_close", "Aizv\u0113rt" },
			{ "text_save", "Saglab\u0101t" }, { "text_start", "S\u0101kt" }, { "text_end", "Beigt" } };
}
