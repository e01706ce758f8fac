/*
 * Latvian downtime texts with the same four keys as the base bundle; getContents returns the
 * shared static array, and ListResourceBundle builds its key lookup from that array.
 */
package fr.pelsator.nds.player.languages;

import java.util.ListResourceBundle;

public class DowntimeInternalFrameText_lv extends ListResourceBundle {

    @Override
    public Object[][] getContents() {
            return contents;
    }

    static final Object[][] contents = {
            {"text_title", "Iepl\u0101not d\u012bkst\u0101vi"},
            {"text_description","<html>\u0160is logs \u013Cauj iestat\u012Bt darba periodu.<br/>\u0160aj\u0101 period\u0101 apr\u012Bkojums par\u0101d\u012Bsies zil\u0101 kr\u0101s\u0101.<br/><br/></html>"},
            {"text_start", "S\u0101kums"},
            {"text_end", "Beigas"}
    };
}
