/*
 * Supplies the texts of the view-loading display as a ListResourceBundle, each key paired with its
 * English string.
 */
package fr.pelsator.nds.player.languages;

import java.util.ListResourceBundle;

public class NHDSViewText extends ListResourceBundle {

	@Override
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
			{"text_view_loading", "Loading view"},
			{"text_inprogress", "in progress"}
	};
}
