/*
 * Holds a boolean event value, which may be null because it is boxed, under the field id given to
 * the parent.
 */
package fr.fenvavio.ui.eventboard.model.data;

public class BooleanEventFieldModel extends AbstractEventFieldModel {

    private Boolean value;
    
    public BooleanEventFieldModel(String id, Boolean value) {
        super(id);
        
        this.value = value;
    }
    
    @Override
    public Boolean getValue() {
        
        return value;
    }
}
