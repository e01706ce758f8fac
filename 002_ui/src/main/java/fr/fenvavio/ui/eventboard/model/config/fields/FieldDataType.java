/*
 * Defines string codes for field data types, covering integer and status in addition to the three
 * integer type codes of the column models.
 */
package fr.fenvavio.ui.eventboard.model.config.fields;

public class FieldDataType {

    public static final String TEXT_TYPE = "text";
    public static final String INTEGER_TYPE = "int";
    public static final String BOOLEAN_TYPE = "boolean";
    public static final String TIMESTAMP_TYPE = "timestamp";
    public static final String STATUS_TYPE = "status";
}
