package fr.pelsator.nds.player.languages;

import java.util.ListResourceBundle;

public class AcknowledgementInternalFrameText_lv extends ListResourceBundle {

    @Override
    public Object[][] getContents() {
            return contents;
    }

    static final Object[][] contents = {
                    {"text_title", "Atz\u012Bt"},
                    {"text_description","<html>\u0160is logs \u013Cauj jums atz\u012Bt probl\u0113mu.<br/>Kad probl\u0113ma ir atz\u012Bta, t\u0101 par\u0101d\u012Bsies zil\u0101 kr\u0101s\u0101.<br/><br/></html>"},
    };

}
