/*
 * English base bundle for the acknowledgement frame, holding its title and HTML description;
 * ResourceBundle.getBundle falls back to this bundle when no locale-specific class matches.
 */
package fr.pelsator.nds.player.languages;

import java.util.ListResourceBundle;

public class AcknowledgementInternalFrameText extends ListResourceBundle
{

	@Override
	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][]	contents	= { { "text_title", "Acknowledge" },
			{
				"text_description",
				"<html>This frame allow you to acknowledge a problem.<br/>Once the problem is acknownledge, it will appear in blue.<br/><br/></html>"
			},
	};
}
