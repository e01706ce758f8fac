/*
 * Builds a WorkflowSubtitleAlertsConfigModel by merging the caller's layout values (position,
 * size, opacity, font, label) with alert settings read from attributes of the "configuration"
 * child of the XML root. Each setting starts from a default and is overwritten only when its
 * attribute can be read. A failed numeric attribute is logged and keeps its default. When xml is
 * null or cannot be parsed, every default reaches the model.
 */
package fr.fenvavio.ui.workflow_subtitle_alerts.controller;

import fr.fenvavio.common.Xml2Utils;
import fr.fenvavio.ui.workflow_subtitle_alerts.model.WorkflowSubtitleAlertsConfigModel;

import java.awt.Font;
import java.io.IOException;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkflowSubtitleAlertsConfigParser {
    private final static Logger LOGGER = LoggerFactory.getLogger(WorkflowSubtitleAlertsConfigParser.class);

    public WorkflowSubtitleAlertsConfigParser() {

    }

    /**
     * Layout arguments pass straight through to the model; only xml decides the remaining
     * settings.
     */
    public WorkflowSubtitleAlertsConfigModel parseConfig(int x, int y, int width, int height, boolean opaque, Font font,
                                                         String labelText, String xml) {
        // These defaults survive whenever xml is null, parsing fails, or a single attribute cannot
        // be converted.
        int numberOfRows = 1;
        // tri des événements : 1 ascendant, -1 descendant
        int eventDateSorting = 1;
        String indicatorId = "";
        int timeWindowInf = 1;
        int timeWindowSup = 1;
        // unité : 10 minutes, 11 heures, 12 jours, 13 semaines
        int timeWindowUnit = 11;
        int warningLimit = 4;
        int criticalLimit = 2;
        boolean displayFlags = false;
        boolean displayCountDowns = false;

        if (xml != null) {
            try {
                // An IOException or JDOMException here skips every assignment below, so the model
                // gets all defaults.
                Element rootElement = Xml2Utils.getRootElement(xml);
                Element configuration = rootElement.getChild("configuration");

                assert configuration != null;

                try {
                    // A missing attribute yields null, Integer.parseInt(null) throws
                    // NumberFormatException, and the catch keeps numberOfRows at 1.
                    numberOfRows = Integer.parseInt(configuration.getAttributeValue("rows"));
                } catch (Exception e) {
                    LOGGER.error("WorkflowSubtitleAlerts config parsing (rows)", e);
                }

                // Only the exact string "asc" gives ascending order, so a missing attribute or
                // "ASC" gives -1.
                if ("asc".equals(configuration.getAttributeValue("eventDateSorting")))
                    eventDateSorting = 1;
                else
                    eventDateSorting = -1;

                // JDOM returns null for an absent attribute, so indicatorId becomes null rather
                // than keeping "".
                indicatorId = configuration.getAttributeValue("indicatorId");

                try {
                    timeWindowInf = Integer.parseInt(configuration.getAttributeValue("timeWindowInf"));
                } catch (Exception e) {
                    LOGGER.error("WorkflowSubtitleAlerts config parsing (timeWindowInf)", e);
                }
                try {
                    timeWindowSup = Integer.parseInt(configuration.getAttributeValue("timeWindowSup"));
                } catch (Exception e) {
                    LOGGER.error("WorkflowSubtitleAlerts config parsing (timeWindowSup)", e);
                }
                try {
                    // A missing attribute makes unit null, so unit.equals throws
                    // NullPointerException, and the catch keeps 11 (hours).
                    String unit = configuration.getAttributeValue("timeWindowUnit");
                    if (unit.equals("minutes")) {
                        timeWindowUnit = 10;
                    } else if (unit.equals("hours")) {
                        timeWindowUnit = 11;
                    } else if (unit.equals("days")) {
                        timeWindowUnit = 12;
                    } else {
                        timeWindowUnit = 13;
                    }
                } catch (Exception e) {
                    LOGGER.error("WorkflowSubtitleAlerts config parsing (timeWindowUnit)", e);
                }
                try {
                    warningLimit = Integer.parseInt(configuration.getAttributeValue("warningLimit"));
                } catch (Exception e) {
                    LOGGER.error("WorkflowSubtitleAlerts config parsing (warningLimit)", e);
                }
                try {
                    criticalLimit = Integer.parseInt(configuration.getAttributeValue("criticalLimit"));
                } catch (Exception e) {
                    LOGGER.error("WorkflowSubtitleAlerts config parsing criticalLimit)", e);
                }
                try {
                    // Boolean.parseBoolean does not throw: "TRUE" gives true, while a missing or
                    // other value gives false.
                    displayFlags = Boolean.parseBoolean(configuration.getAttributeValue("displayFlags"));
                } catch (Exception e) {
                    LOGGER.error("WorkflowSubtitleAlerts config parsing displayFlags)", e);
                }
                try {
                    displayCountDowns = Boolean.parseBoolean(configuration.getAttributeValue("displayCountDowns"));
                } catch (Exception e) {
                    LOGGER.error("WorkflowSubtitleAlerts config parsing displayCountDowns)", e);
                }

            } catch (IOException e) {
                LOGGER.error("WorkflowSubtitleAlerts config parsing", e);
            } catch (JDOMException e) {
                LOGGER.error("WorkflowSubtitleAlerts config parsing", e);
            }
        }

        // The model receives the arguments in this fixed constructor order, so adding a setting
        // means changing both sides together.
        return new WorkflowSubtitleAlertsConfigModel(x, y, width, height, opaque, font, labelText, numberOfRows,
                eventDateSorting, indicatorId, timeWindowInf, timeWindowSup, timeWindowUnit, warningLimit,
                criticalLimit, displayFlags, displayCountDowns);
    }
}
