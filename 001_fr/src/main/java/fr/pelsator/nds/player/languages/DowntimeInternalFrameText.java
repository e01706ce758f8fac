/*
 * English base bundle for the downtime frame, holding the title, an HTML description and the start
 * and end labels, all returned as one static table.
 */
package fr.pelsator.nds.player.languages;

import java.util.ListResourceBundle;

public class DowntimeInternalFrameText extends ListResourceBundle
{

	@Override
	public Object[][] getContents()
	{
		return contents;
	}

	static final Object[][]	contents	= { { "text_title", "Downtime" },
			{
				"text_description",
				"<html>This window allows you to set a period of work.<br/>During this period the equipment will appear in blue.<br/><br/></html>"
			}, { "text_start", "Start" }, { "text_end", "End" } };
}
