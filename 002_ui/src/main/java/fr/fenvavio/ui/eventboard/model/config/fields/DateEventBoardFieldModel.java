/*
 * Configures a timestamp column shown as a date only, adding DATE_FORMAT_TYPE to the timestamp
 * type set by its parent.
 */
package fr.fenvavio.ui.eventboard.model.config.fields;

public class DateEventBoardFieldModel extends TimestampEventBoardFieldModel {
    private static final long serialVersionUID = 1L;

    public DateEventBoardFieldModel(String id, String title, int position) {
        super(id, title, position, DATE_FORMAT_TYPE);
    }
}
