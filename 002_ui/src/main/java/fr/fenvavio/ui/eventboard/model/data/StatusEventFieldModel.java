/*
 * Holds a status as a boxed integer under the field id, and EventModel orders statuses by their
 * numeric value.
 */
package fr.fenvavio.ui.eventboard.model.data;

public class StatusEventFieldModel extends AbstractEventFieldModel {

    private Integer value;
    
    public StatusEventFieldModel(String id, Integer value) {
        super(id);
        
        this.value = value;
    }
    
    @Override
    public Integer getValue() {
        
        return value;
    }
}
