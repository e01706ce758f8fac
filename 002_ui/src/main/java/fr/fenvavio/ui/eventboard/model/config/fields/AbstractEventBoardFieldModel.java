/*
 * Holds the fixed configuration of one event board column: its id, title, position, a data type
 * code and a display format code. The constructor sets all five once and the class only exposes
 * getters. Each concrete subclass chooses a matching type and format pair from the constants
 * below.
 */
package fr.fenvavio.ui.eventboard.model.config.fields;

import java.io.Serializable;

public abstract class AbstractEventBoardFieldModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /* Field types */
    public static final int TEXT_TYPE = 0;
    public static final int BOOLEAN_TYPE = 1;
    public static final int TIMESTAMP_TYPE = 2;

    /* Display format for specific field types */
    public static final int TEXT_FORMAT_TYPE = 10;
    /**
     * Format codes start at 10, so they never overlap the type codes 0 to 2 declared above.
     */
    public static final int LIGHT_FORMAT_TYPE = 11;
    public static final int DATE_TIME_FORMAT_TYPE = 12;
    public static final int TIME_FORMAT_TYPE = 13;
    public static final int DATE_FORMAT_TYPE = 14;

    private String id;
    private String title;
    private int position;
    /**
     * Type and format are boxed Integers, so null is accepted, although every shown subclass
     * passes one of the constants.
     */
    private Integer type;
    private Integer formatType;

    public AbstractEventBoardFieldModel(String id, String title, int position, Integer type, Integer formatType) {

        this.id = id;
        this.title = title;
        this.position = position;
        this.type = type;
        this.formatType = formatType;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public Integer getType() {
        return type;
    }

    public Integer getFormatType() {
        return formatType;
    }
}
