/*
 * Configures a boolean column displayed as a light, pairing BOOLEAN_TYPE with LIGHT_FORMAT_TYPE
 * and adding nothing to the base fields.
 */
package fr.fenvavio.ui.eventboard.model.config.fields;

public class LightEventBoardFieldModel extends AbstractEventBoardFieldModel {
    
    private static final long serialVersionUID = 1L;

    public LightEventBoardFieldModel(String id, String title, int position) {
        super(id, title, position, BOOLEAN_TYPE, LIGHT_FORMAT_TYPE);
    }

}
