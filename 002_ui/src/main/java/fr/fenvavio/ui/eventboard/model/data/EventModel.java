/*
 * Represents one event as a map from field id to typed field value, and orders events by a single
 * chosen field. The constructor starts with an empty HashMap, which setEventFieldMap may replace
 * wholesale. compareTo reads the field stored under comparableFieldId in both events, compares
 * according to that field's runtime class, and scales the outcome by eventSortingMode. The
 * comparison expects the other event to hold a field of the same class under that same id.
 */
package fr.fenvavio.ui.eventboard.model.data;

import java.util.HashMap;
import java.util.Map;

public class EventModel implements Comparable<EventModel> {
    
    private Map<String, AbstractEventFieldModel> eventFieldMap;
    
    private String comparableFieldId;
    /**
     * Multiplies every comparison result, so with 1 a greater field value sorts after, and with -1
     * the order is reversed.
     */
    private int eventSortingMode;
    
    public EventModel(String comparableFieldId, int eventSortingMode) {
        
        this.comparableFieldId = comparableFieldId;
        this.eventSortingMode = eventSortingMode;
        this.eventFieldMap = new HashMap<String, AbstractEventFieldModel>();
    }
    
    public Map<String, AbstractEventFieldModel> getEventFieldMap() {
        return eventFieldMap;
    }
    
    public void setEventFieldMap(Map<String, AbstractEventFieldModel> eventFieldMap) {
        this.eventFieldMap = eventFieldMap;
    }

    @Override
    public int compareTo(EventModel o) {
        
        int result = 0;
        
        // Each branch yields 1 when this value is greater and -1 otherwise, so equal values also
        // give -1; result stays 0 only when the field is absent or of no listed class.
        if(getEventFieldMap().get(comparableFieldId) instanceof TextEventFieldModel) {
            
            if(((TextEventFieldModel) getEventFieldMap().get(comparableFieldId)).getValue().compareTo(((TextEventFieldModel) o.getEventFieldMap().get(comparableFieldId)).getValue()) > 0) {
                result = 1;
            } else {
                result = -1;
            }
        } if(getEventFieldMap().get(comparableFieldId) instanceof IntegerEventFieldModel) {
            
            if(((IntegerEventFieldModel) getEventFieldMap().get(comparableFieldId)).getValue().compareTo(((IntegerEventFieldModel) o.getEventFieldMap().get(comparableFieldId)).getValue()) > 0) {
                result = 1;
            } else {
                result = -1;
            }
        } else if(getEventFieldMap().get(comparableFieldId) instanceof TimestampEventFieldModel) {
            
            if(((TimestampEventFieldModel) getEventFieldMap().get(comparableFieldId)).getValue() > ((TimestampEventFieldModel) o.getEventFieldMap().get(comparableFieldId)).getValue()) {
                result = 1;
            } else {
                result = -1;
            }
        } else if(getEventFieldMap().get(comparableFieldId) instanceof BooleanEventFieldModel) {
            
            // For booleans, 1 is given only when this value is true and the other is false, and
            // every other combination gives -1.
            if(((BooleanEventFieldModel) getEventFieldMap().get(comparableFieldId)).getValue() && !((BooleanEventFieldModel) o.getEventFieldMap().get(comparableFieldId)).getValue()) {
                result = 1;
            } else {
                result = -1;
            }
        } else if(getEventFieldMap().get(comparableFieldId) instanceof StatusEventFieldModel) {
            
            if(((StatusEventFieldModel) getEventFieldMap().get(comparableFieldId)).getValue().compareTo(((StatusEventFieldModel) o.getEventFieldMap().get(comparableFieldId)).getValue()) > 0) {
                result = 1;
            } else {
                result = -1;
            }
        }
        // Example: timestamps 200 here and 100 in the other event give result 1, and with
        // eventSortingMode -1 the method returns -1.
        return eventSortingMode * result;
    }
}
