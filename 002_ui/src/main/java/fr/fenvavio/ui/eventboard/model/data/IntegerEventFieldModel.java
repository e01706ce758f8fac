/*
 * Holds a boxed integer event value under the field id given to the parent, and EventModel
 * compares it through Integer.compareTo.
 */
package fr.fenvavio.ui.eventboard.model.data;

public class IntegerEventFieldModel extends AbstractEventFieldModel {

    private Integer value;
    
    public IntegerEventFieldModel(String id, Integer value) {
        super(id);
        
        this.value = value;
    }
    
    @Override
    public Integer getValue() {
        
        return value;
    }
}
