/*
 * Configures a timestamp column shown as a time only, adding TIME_FORMAT_TYPE to the timestamp
 * type set by its parent.
 */
package fr.fenvavio.ui.eventboard.model.config.fields;

public class TimeEventBoardFieldModel extends TimestampEventBoardFieldModel {
    private static final long serialVersionUID = 1L;

    public TimeEventBoardFieldModel(String id, String title, int position) {
        super(id, title, position, TIME_FORMAT_TYPE);
    }
}
