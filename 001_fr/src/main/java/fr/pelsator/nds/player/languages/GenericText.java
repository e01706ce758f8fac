/*
 * English base for labels shared across windows, such as cancel, save, start and end. When a
 * locale variant does not list a key, a lookup through its parent chain ends in this table.
 */
package fr.pelsator.nds.player.languages;

import java.util.ListResourceBundle;

public class GenericText extends ListResourceBundle
{

	@Override
	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][]	contents	= { { "text_ok", "" }, { "text_cancel", "Cancel" }, { "text_desc", "Description" },
			{ "text_valid", "Valid" }, { "text_request_failed", "Request failed" }, { "text_request_success", "Request success" },
			{ "text_username", "Username" }, { "text_password", "Password" }, { "text_supervisedelement", "Element" },
			{ "text_message", "Message" }, { "text_close", "Close" }, { "text_save", "Save" }, { "text_start", "Start" },
			{ "text_end", "End" } };
}
