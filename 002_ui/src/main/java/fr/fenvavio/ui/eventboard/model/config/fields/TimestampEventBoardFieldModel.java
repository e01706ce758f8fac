/*
 * Abstract base for the date, time and date-time columns: it fixes the data type to TIMESTAMP_TYPE
 * and leaves only the display format to each subclass.
 */
package fr.fenvavio.ui.eventboard.model.config.fields;

public abstract class TimestampEventBoardFieldModel extends AbstractEventBoardFieldModel {
    
    private static final long serialVersionUID = 1L;

    public TimestampEventBoardFieldModel(String id, String title, int position, Integer formatType) {
        super(id, title, position, TIMESTAMP_TYPE, formatType);
    }
}
