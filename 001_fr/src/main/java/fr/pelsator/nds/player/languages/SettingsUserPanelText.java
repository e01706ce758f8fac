/*
 * English labels for the user authentication panel: the title, the connect action, the success and
 * failure messages and the not-connected notice, five keys in all.
 */
package fr.pelsator.nds.player.languages;

import java.util.ListResourceBundle;

public class SettingsUserPanelText extends ListResourceBundle
{

	@Override
	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][]	contents	= { { "text_title", "Authentication" }, { "text_connect", "Connection" },
			{ "text_authentication_fail", "Authentication failed !" }, { "text_authentication_success", "Authentication successed" },
			{ "text_not_connected", "Not connected !" } };
}
