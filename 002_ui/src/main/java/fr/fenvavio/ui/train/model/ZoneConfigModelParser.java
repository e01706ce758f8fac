/*
 * Builds a ZoneConfigModel from caller-supplied geometry, font and label plus settings read as
 * attributes of the configuration child of the XML root. The caller's values and a fixed content
 * font are set first. When XML is given, each other setting is read with a text default for a
 * missing attribute and converted to a color, int or boolean. Parse errors are logged, and the
 * model is returned either way.
 */
package fr.fenvavio.ui.train.model;

import fr.fenvavio.common.Tools;
import fr.fenvavio.common.Xml2Utils;

import java.awt.Font;
import java.io.IOException;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZoneConfigModelParser {

    private static final Logger _log = LoggerFactory.getLogger(ZoneConfigModel.class);

    /**
     * ZoneConfigModel factory method.
     * It uses the XML to extract the ConductorTrain configuration options.
     *
     * @param xml the conductor configuration XML
     * @return the ZoneConfigModel
     */
    public static ZoneConfigModel parseConfig(int x, int y, int width, int height,
                                              boolean opaque, Font font, String labelText,
                                              String xml) {

        ZoneConfigModel configModel = new ZoneConfigModel();

        // These are set before any parsing so they survive a null or failing XML.
        configModel.setX(x)
                .setY(y)
                .setWidth(width)
                .setHeight(height)
                .setOpaque(opaque)
                .setFont(font)
                .setLabelText(labelText)
                .setContentFont(new Font("Arial", Font.PLAIN, 12));

        // With null XML, only the values above are kept: colors, colorSet and theme stay null,
        // ints stay 0 and every flag is false, displayTimeline included.
        if (xml != null) {
            try {
                Element conductorTrainElement = Xml2Utils.getRootElement(xml);
                // The root must contain a configuration child. JDOM's getChild returns null when
                // that child is absent, and the NullPointerException that follows is not caught
                // here.
                Element configurationElement = conductorTrainElement.getChild("configuration");

                // A non-numeric borderThickness, conductorPosition or severity makes
                // Integer.parseInt throw NumberFormatException, which leaves this method.
                configModel.setBackground(Tools.getColor(configurationElement.getAttributeValue("background", "#00000000")))
                        .setForeground(Tools.getColor(configurationElement.getAttributeValue("foreground", "#ffffffff")))
                        .setBorderColor(Tools.getColor(configurationElement.getAttributeValue("borderColor", "#ffffffff")))
                        .setBorderThickness(Integer.parseInt(configurationElement.getAttributeValue("borderThickness", "1")))
                        .setConductorPosition(Integer.parseInt(configurationElement.getAttributeValue("conductorPosition", "0")))
                        .setSeverity(Integer.parseInt(configurationElement.getAttributeValue("severity", "0")));

                // displayLogos="yes" yields false, while a missing displayTimeline yields true.
                configModel.setDisplayCommutations(Boolean.parseBoolean(configurationElement.getAttributeValue("displayCommutations", "false")))
                        .setDisplayExpectedTimes(Boolean.parseBoolean(configurationElement.getAttributeValue("displayExpectedTimes", "false")))
                        .setDisplayRealisedTimes(Boolean.parseBoolean(configurationElement.getAttributeValue("displayRealisedTimes", "false")))
                        .setDisplayLogos(Boolean.parseBoolean(configurationElement.getAttributeValue("displayLogos", "false")))
                        .setDisplayRunStoriesOnly(Boolean.parseBoolean(configurationElement.getAttributeValue("displayRunStoriesOnly", "false")))
                        .setDisplayTimeline(Boolean.parseBoolean(configurationElement.getAttributeValue("displayTimeline", "true")))
                        .setColorSet(configurationElement.getAttributeValue("colorSet", "CLASSIC"))
                        .setTheme(configurationElement.getAttributeValue("theme", "CLASSIC"));

            } catch (JDOMException | IOException e) {
                // The model is still returned, keeping the caller's values and any settings
                // applied before the failure.
                _log.error("ConductorTrain config parsing", e);
            }
        }

        return configModel;
    }

}
