/*
 * Holds a text event value under the field id, and EventModel orders text fields through
 * lexicographic String.compareTo.
 */
package fr.fenvavio.ui.eventboard.model.data;

public class TextEventFieldModel extends AbstractEventFieldModel {

    private String value;
    
    public TextEventFieldModel(String id, String value) {
        super(id);
        
        this.value = value;
    }
    
    @Override
    public String getValue() {
        
        return value;
    }
}
