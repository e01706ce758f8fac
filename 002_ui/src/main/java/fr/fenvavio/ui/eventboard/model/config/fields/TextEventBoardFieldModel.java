/*
 * Configures a text column that pairs TEXT_TYPE with TEXT_FORMAT_TYPE and also carries a text
 * length given by the caller.
 */
package fr.fenvavio.ui.eventboard.model.config.fields;

public class TextEventBoardFieldModel extends AbstractEventBoardFieldModel {
    
    private static final long serialVersionUID = 1L;

    /**
     * The length is stored exactly as passed, and nothing here checks it against any range.
     */
    private int textLength;

    public TextEventBoardFieldModel(String id, String title, int position, int textLength) {
        super(id, title, position, TEXT_TYPE, TEXT_FORMAT_TYPE);
        this.textLength = textLength;
    }

    
    public int getTextLength() {
        return textLength;
    }
}
