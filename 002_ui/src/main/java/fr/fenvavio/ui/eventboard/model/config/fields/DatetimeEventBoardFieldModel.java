/*
 * Configures a timestamp column shown as date and time, adding DATE_TIME_FORMAT_TYPE to the
 * timestamp type set by its parent.
 */
package fr.fenvavio.ui.eventboard.model.config.fields;

public class DatetimeEventBoardFieldModel extends TimestampEventBoardFieldModel {
    private static final long serialVersionUID = 1L;
    
    public DatetimeEventBoardFieldModel(String id, String title, int position) {
        super(id, title, position, DATE_TIME_FORMAT_TYPE);
    }
}
