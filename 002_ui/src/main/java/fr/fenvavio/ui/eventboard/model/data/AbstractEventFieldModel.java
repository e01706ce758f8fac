/*
 * Base for one value of an event, keyed by a field id, with each subclass storing a typed value
 * and narrowing the return type of getValue.
 */
package fr.fenvavio.ui.eventboard.model.data;

public abstract class AbstractEventFieldModel {

    private String id;
    
    public AbstractEventFieldModel(String id) {
        
        this.id = id;
    }
    
    public String getId() {
        
        return id;
    }
    
    public abstract Object getValue();

}
