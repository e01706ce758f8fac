/*
 * Checks that a label given English text in the base bundle is not left empty in the French or
 * Latvian bundle, for four named bundles of this package.
 */
package fr.pelsator.nds.player.languages;

import static org.junit.Assert.assertFalse;

import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.Test;

public class TextBundlesTest {

    /** A label that the English bundle words is worded in French and Latvian too. */
    @Test
    public void eachLabelWordedInEnglishIsWordedInEachLanguage() {
        for (String name : List.of("GenericText", "DowntimeInternalFrameText", "NHDSControllerText", "SettingsDisplayPanelText")) {
            String bundleName = getClass().getPackageName() + "." + name;
            ResourceBundle english = ResourceBundle.getBundle(bundleName, Locale.ROOT);
            for (Locale locale : List.of(Locale.FRENCH, new Locale("lv"))) {
                ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale);
                for (String key : english.keySet()) {
                    // A key missing from a language's file resolves through the parent chain to
                    // the base text, so only a key present but empty fails. Keys that are empty in
                    // English are not checked.
                    assertFalse(name + " " + locale + " " + key, !english.getString(key).isEmpty() && bundle.getString(key).isEmpty());
                }
            }
        }
    }
}
