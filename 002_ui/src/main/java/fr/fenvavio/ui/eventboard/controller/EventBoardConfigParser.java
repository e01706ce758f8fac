/*
 * Turns an event board's XML configuration into an EventBoardModel, combining display settings
 * passed in by the caller with values read from the XML. The single method first sets defaults for
 * every setting, then reads the "configuration" element's attributes, then the "fields" children
 * into typed field models, then the "eventGroups" children into group models. Each numeric or
 * boolean setting is parsed on its own and a failure is logged, so one bad value does not stop the
 * rest. The model is always built at the end, from whatever values were read.
 */
package fr.fenvavio.ui.eventboard.controller;

import fr.fenvavio.common.Xml2Utils;
import fr.fenvavio.ui.eventboard.model.config.EventBoardModel;
import fr.fenvavio.ui.eventboard.model.config.EventGroupModel;
import fr.fenvavio.ui.eventboard.model.config.fields.AbstractEventBoardFieldModel;
import fr.fenvavio.ui.eventboard.model.config.fields.DateEventBoardFieldModel;
import fr.fenvavio.ui.eventboard.model.config.fields.DatetimeEventBoardFieldModel;
import fr.fenvavio.ui.eventboard.model.config.fields.LightEventBoardFieldModel;
import fr.fenvavio.ui.eventboard.model.config.fields.TextEventBoardFieldModel;
import fr.fenvavio.ui.eventboard.model.config.fields.TimeEventBoardFieldModel;

import java.awt.Font;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe utilisée pour le parsing de la configuration du EventBoard
 */
public class EventBoardConfigParser {
    private static final Logger _log = LoggerFactory.getLogger(EventBoardConfigParser.class);

    /**
     * Geometry, opacity, font and label are passed straight to the model; only xml is parsed. A
     * null xml gives a model built wholly from the defaults below, with empty field and group
     * lists.
     */
    public EventBoardModel parseConfig(int x, int y, int width, int height, boolean opaque, Font font, String labelText, String xml) {

        // Configuration
        boolean displayHeaders = false;
        // These defaults survive only when xml is null or when the matching attribute fails to
        // parse. A string attribute that is simply absent is replaced by the null that JDOM
        // returns, not by these empty strings.
        boolean eventGroupSorting = false;
        int eventSortingMode = 1;
        String fieldForSorting = "";
        int numberOfColumns = 0;
        int numberOfRows = 0;
        int severity = 0;
        String fieldForLevel = "";
        int purgeAfter = -1;
        String purgeTimeLimitFieldReference = "";
        int rotation = 1;
        String timeWindowFieldReference = "";
        boolean slidingTimeWindow = false;
        int timeWindowInf = 1;
        int timeWindowSup = 1;
        int timeWindowUnit = 11;
        List<AbstractEventBoardFieldModel> eventBoardFieldModelList = new ArrayList<>();
        List<EventGroupModel> eventGroupModelList = new ArrayList<>();


        // Every assignment inside this block writes straight to the locals. If an IOException or
        // JDOMException stops it partway, the values already read are kept and still reach the
        // model.
        if (xml != null) {
            try {
                Element eventBoardElement = Xml2Utils.getRootElement(xml);

                // Récupération de la configuration
                Element configuration = eventBoardElement.getChild("configuration");
                // The configuration element is expected to exist. With assertions disabled, this
                // check does nothing.
                assert configuration != null;

                try {
                    // Boolean.parseBoolean does not throw: a missing attribute or any text other
                    // than "true" (case ignored) yields false.
                    displayHeaders = Boolean.parseBoolean(configuration.getAttributeValue("displayHeaders"));
                } catch (Exception e) {
                    _log.error("EventBoard config parsing (displayHeaders)", e);
                }
                try {
                    eventGroupSorting = Boolean.parseBoolean(configuration.getAttributeValue("eventGroupSorting"));
                } catch (Exception e) {
                    _log.error("EventBoard config parsing (eventGroupSorting)", e);
                }
                fieldForSorting = configuration.getAttributeValue("fieldForSorting");
                // Only the exact value "asc" gives 1. Any other text, or a missing attribute,
                // gives -1. The default of 1 therefore holds only when xml is null.
                if ("asc".equals(configuration.getAttributeValue("eventSortingMode"))) {
                    eventSortingMode = 1;
                } else {
                    eventSortingMode = -1;
                }
                try {
                    // Integer.parseInt throws NumberFormatException on a missing or non-numeric
                    // attribute. It is caught here, so numberOfColumns keeps 0. For example,
                    // columns="4" gives 4, and columns="four" leaves 0 and logs an error.
                    numberOfColumns = Integer.parseInt(configuration.getAttributeValue("columns"));
                } catch (Exception e) {
                    _log.error("EventBoard config parsing (colums)", e);
                }
                try {
                    numberOfRows = Integer.parseInt(configuration.getAttributeValue("rows"));
                } catch (Exception e) {
                    _log.error("EventBoard config parsing (rows)", e);
                }
                try {
                    severity = Integer.parseInt(configuration.getAttributeValue("severity"));
                } catch (Exception e) {
                    _log.error("EventBoard config parsing (severity)", e);
                }
                fieldForLevel = configuration.getAttributeValue("fieldForLevel");
                try {
                    // Keeps -1 when the attribute is missing or not an integer.
                    purgeAfter = Integer.parseInt(configuration.getAttributeValue("purgeAfter"));
                } catch (Exception e) {
                    _log.error("EventBoard config parsing (purgeAfter)", e);
                }
                purgeTimeLimitFieldReference = configuration.getAttributeValue("purgeDateReference");
                try {
                    rotation = Integer.parseInt(configuration.getAttributeValue("rotation"));
                } catch (Exception e) {
                    _log.error("EventBoard config parsing (rotation)", e);
                }
                timeWindowFieldReference = configuration.getAttributeValue("timeWindowFieldReference");
                try {
                    slidingTimeWindow = Boolean.parseBoolean(configuration.getAttributeValue("slidingTimeWindow"));
                } catch (Exception e) {
                    _log.error("EventBoard config parsing (slidingTimeWindow)", e);
                }
                try {
                    timeWindowInf = Integer.parseInt(configuration.getAttributeValue("timeWindowInf"));
                } catch (Exception e) {
                    _log.error("EventBoard config parsing", e);
                }
                try {
                    timeWindowSup = Integer.parseInt(configuration.getAttributeValue("timeWindowSup"));
                } catch (Exception e) {
                    _log.error("EventBoard config parsing", e);
                }
                try {
                    // A missing unit makes unit null, so unit.equals throws NullPointerException.
                    // The catch below then keeps the default 11.
                    String unit = configuration.getAttributeValue("timeWindowUnit");
                    if (unit.equals("minutes")) {
                        timeWindowUnit = 10;
                    } else if (unit.equals("hours")) {
                        timeWindowUnit = 11;
                    } else if (unit.equals("days")) {
                        timeWindowUnit = 12;
                    } else {
                        // Any unit text other than the three names, including a different case
                        // such as "Hours", falls through to 13.
                        timeWindowUnit = 13;
                    }
                } catch (Exception e) {
                    _log.error("EventBoard config parsing", e);
                }

                // Récupération des champs
                Element fieldsElement = eventBoardElement.getChild("fields");
                assert fieldsElement != null;
                // Children are handled in document order, so the field list keeps the XML order,
                // whatever the position attribute says.
                if (fieldsElement != null && !fieldsElement.getChildren().isEmpty()) {
                    for (Element fieldElement : fieldsElement.getChildren()) {
                        try {
                            String id = fieldElement.getAttributeValue("id");
                            // The position is parsed before formatType is checked. A field with a
                            // bad or missing position is skipped through the NumberFormatException
                            // catch, even if its type would be ignored anyway.
                            Integer position = Integer.parseInt(fieldElement.getAttributeValue("position"));
                            String title = fieldElement.getAttributeValue("title");
                            String formatType = fieldElement.getAttributeValue("formatType");
                            // Fields without a formatType are skipped silently, with no log entry.
                            if (formatType == null) {
                                continue;
                            }
                            // Only "text" needs a textLength. A missing or non-numeric textLength
                            // throws, and the catch drops the field.
                            if (formatType.equals("text")) {
                                Integer textLength = Integer.parseInt(fieldElement.getAttributeValue("textLength"));
                                AbstractEventBoardFieldModel fieldModel = new TextEventBoardFieldModel(id, title, position, textLength);
                                eventBoardFieldModelList.add(fieldModel);
                            } else if (formatType.equals("light") || formatType.equals("status")) {
                                AbstractEventBoardFieldModel fieldModel = new LightEventBoardFieldModel(id, title, position);
                                eventBoardFieldModelList.add(fieldModel);
                            } else if (formatType.equals("time")) {
                                AbstractEventBoardFieldModel fieldModel = new TimeEventBoardFieldModel(id, title, position);
                                eventBoardFieldModelList.add(fieldModel);
                            } else if (formatType.equals("date")) {
                                AbstractEventBoardFieldModel fieldModel = new DateEventBoardFieldModel(id, title, position);
                                eventBoardFieldModelList.add(fieldModel);
                            } else if (formatType.equals("dateTime")) {
                                AbstractEventBoardFieldModel fieldModel = new DatetimeEventBoardFieldModel(id, title, position);
                                // Any other formatType value matches no branch, and that field is
                                // left out without a log entry.
                                eventBoardFieldModelList.add(fieldModel);
                            }
                        } catch (NumberFormatException e) {
                            // Only number-format errors are caught per field. Any other exception
                            // thrown while building a field leaves the method, since only
                            // IOException and JDOMException are caught further out.
                            _log.error("EventBoard config parsing (field position or textLength)", e);
                        }
                    }
                }

                // Récupération du mapping des groupes d'événements
                Element eventGroupsElement = eventBoardElement.getChild("eventGroups");
                assert eventGroupsElement != null;
                if (eventGroupsElement != null && !eventGroupsElement.getChildren().isEmpty()) {
                    for (Element eventGroupElement : eventGroupsElement.getChildren()) {
                        try {
                            // The group id must be an integer; otherwise that group is skipped and
                            // logged. The name may be null when the attribute is absent.
                            Integer id = Integer.parseInt(eventGroupElement.getAttributeValue("id"));
                            String name = eventGroupElement.getAttributeValue("name");
                            EventGroupModel eventGroupModel = new EventGroupModel();
                            eventGroupModel.setId(id);
                            eventGroupModel.setName(name);
                            eventGroupModelList.add(eventGroupModel);
                        } catch (NumberFormatException e) {
                            _log.error("EventBoard config parsing (event group id)", e);
                        }
                    }
                }

            } catch (IOException e) {
                // Reading or parsing the document failed. The values gathered so far are kept and
                // the model is still built below.
                _log.error("EventBoard config parsing", e);
            } catch (JDOMException e) {
                _log.error("EventBoard config parsing", e);
            }
        }

        // The arguments are in the constructor's order; reordering any of them would assign values
        // to the wrong settings.
        EventBoardModel eventBoardModel = new EventBoardModel(x, y, width, height, opaque, font, labelText,
                displayHeaders, eventGroupSorting, eventSortingMode, fieldForSorting, numberOfColumns, numberOfRows,
                severity, fieldForLevel, purgeAfter, purgeTimeLimitFieldReference, rotation, timeWindowFieldReference,
                slidingTimeWindow, timeWindowInf, timeWindowSup, timeWindowUnit, eventBoardFieldModelList, eventGroupModelList);

        return eventBoardModel;
    }
}
