/*
 * English texts for the controller's reload, connection, initialization and login messages, ten
 * pairs in all. getString throws MissingResourceException for a key that neither this table nor a
 * parent supplies.
 */
package fr.pelsator.nds.player.languages;

import java.util.ListResourceBundle;

public class NHDSControllerText extends ListResourceBundle
{

	@Override
	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][]	contents	= { { "text_reload", "Reload" }, { "text_secondary_server", "Secondary server !" },
			{ "text_connection_fail", "Connection fail" }, { "text_connection_success", "Connected" },
			{ "text_initialization", "Initialization" }, { "text_requestPassword", "Please enter password for user " }, { "text_ok", "" },
			{ "text_cancel", "Cancel" }, { "text_authentication", "Authentication" }, { "text_welcome", "Welcome" } };
}
