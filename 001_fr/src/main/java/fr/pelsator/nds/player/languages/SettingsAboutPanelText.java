/*
 * Supplies the About settings panel's title as a one-entry ListResourceBundle.
 */
package fr.pelsator.nds.player.languages;

import java.util.ListResourceBundle;

public class SettingsAboutPanelText extends ListResourceBundle {

	@Override
	public Object[][] getContents() {
		return contents;
	}

	static final Object[][] contents = {
			{"text_title", "About"}
	};
}
