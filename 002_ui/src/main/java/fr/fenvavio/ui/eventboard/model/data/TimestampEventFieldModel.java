/*
 * Holds an event time as a boxed long that getDate turns into a java.sql.Date. The three
 * formatting methods each build that date and pass it to a matching Tools helper.
 */
package fr.fenvavio.ui.eventboard.model.data;

import fr.fenvavio.common.Tools;

import java.sql.Date;

public class TimestampEventFieldModel extends AbstractEventFieldModel {

    private Long value;
    
    public TimestampEventFieldModel(String id, Long value) {
        super(id);
        
        this.value = value;
    }
    
    @Override
    public Long getValue() {
        
        return value;
    }
    
    /**
     * The value is unboxed into the Date constructor as epoch milliseconds, so it must be non-null
     * before this method or any formatter calls it.
     */
    public Date getDate() {
        
        return new Date(value);
    }
    
    public String getDateFormatted() {
    	
    	return Tools.formatDateddMM(getDate());
    }
    
    public String getTimeFormatted() {
    	
    	return Tools.formatTimeHHmm(getDate());
    }
    
    public String getDateTimeFormatted() {
    	
    	return Tools.formatDateTimeHHmmddMM(getDate());
    }
}
