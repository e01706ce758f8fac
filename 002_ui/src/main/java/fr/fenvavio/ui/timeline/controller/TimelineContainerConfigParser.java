/*
 * Builds a TimelineContainer from an XML configuration string and fills the caller's map with one
 * TimelineModel per configured timeline. The configuration element is read first: label side,
 * orientation, short-list depth, time projector steps, rows, categories and the optional default
 * category. Then each timeline element gets a fresh Timeline and model. Parsing stops at the first
 * IOException or JDOMException, and the container is still returned with whatever was configured
 * up to that point.
 */
package fr.fenvavio.ui.timeline.controller;

import fr.fenvavio.common.Tools;
import fr.fenvavio.common.Xml2Utils;
import fr.fenvavio.ui.timeline.model.TimelineModel;
import fr.fenvavio.ui.timeline.view.Timeline;
import fr.fenvavio.ui.timeline.view.TimelineContainer;

import java.awt.Color;
import java.io.IOException;
import java.util.Map;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * creates and configures the TimelineContainer according to configuration xml
 */
public class TimelineContainerConfigParser {

	/**
	 * Receives bad numeric values and XML read failures, so a misconfigured file shows up only in
	 * the log.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger( TimelineContainerConfigParser.class );

    /**
     * build a TimelineContainer according to the xml document
     * @param xml the xml configuration
     * @param timelineModels filled with the model of each timeline, keyed by channel id
     * @return the configured container
     */
    public TimelineContainer parseCongig(String xml, Map<String,TimelineModel> timelineModels) {
    		
    	// Created before the try so that a failed parse still returns a container rather than
    	// null.
    	TimelineContainer retour = new TimelineContainer();
        try {
        		
            // Declared exceptions from reading the XML land in the two catch blocks at the end of
            // the method.
            Element root = Xml2Utils.getRootElement(xml);
            
            //================= Configuration =====================

            // LABEL, ORIENTATION, shortListDepth
            Element configuration = root.getChild("configuration");
            // Checked only when the JVM runs with assertions enabled (-ea).
            assert configuration != null;

            String labelsPosition = null;
            labelsPosition = configuration.getAttributeValue("labels_position");
            // Only the exact value "L" puts labels on the left; a missing attribute or any other
            // value places them on the right.
            if (labelsPosition!=null && labelsPosition.equals("L")) {
                retour.setLabelsOnLeft(true);
            } else {
                retour.setLabelsOnLeft(false);
            }
            
            String orientation = null;
            orientation = configuration.getAttributeValue("orientation");
            // default is LTR
            if(orientation != null && orientation.equals("RTL")) {
                retour.setOrientationLTR(false);
            }

            String shortListDepth = null;
            shortListDepth = configuration.getAttributeValue("shortListDepth");
            if(shortListDepth != null) {
                try {
                    // A non-numeric depth is logged and skipped, so the container's existing depth
                    // stays.
                    int depth = Integer.parseInt(shortListDepth); // can throw exception
                    retour.setShortListDepth(depth);
                } catch(NumberFormatException e) {
                    LOGGER.info("invalid timeline depth ");
                }
            }

            
            // TIME PROJECTOR
            Element timeProjector = configuration.getChild("timeProjector");
            String extent = timeProjector.getAttributeValue("extent");
            // The extent goes through Tools.parseTime, the same helper used for step times that
            // are not plain numbers.
            retour.setTimeExtent(Tools.parseTime(extent));
            String type = timeProjector.getAttributeValue("type");
            retour.setTimeProjectorType(type);
            // Each step maps a time to a fraction of the timeline width, for example time="30"
            // with position="25%" adds the point (30.0, 0.25).
            for (Element step :  timeProjector.getChildren("step")) {
                String timeStr =  step.getAttributeValue("time");
                String positionStr = step.getAttributeValue("position");
                float time = 0;
                try {
                	// A plain number such as "30" or "1.5" is taken as is; any other text is
                	// logged as an error and then handed to Tools.parseTime.
                	time = Float.parseFloat(timeStr);
                } catch(NumberFormatException e) {
                	LOGGER.error("Error parsing time : {} - {}", timeStr, e.getMessage());
                	time = Tools.parseTime(timeStr);
                }
                float position = 0;
                // Positions without a trailing "%" keep position 0, so the step is dropped by the
                // check below.
                if(positionStr.endsWith("%")) {
                	try {
                		// Only whole percentages parse: "25%" gives 25 / 100.0f = 0.25, while
                		// "12.5%" throws, is silently ignored and leaves position 0.
                		position = Integer.parseInt(positionStr.substring(0, positionStr.indexOf("%"))) / 100.0f;
                	} catch(NumberFormatException e) {
                	}
                }

                // Steps at time 0 or position 0% are never added, nor are ones whose position
                // failed to parse.
                if(time > 0 && position > 0) {
                	retour.addTimeProjectorPoint(time, position);
                }
            }

            // ROWS
            Element rows = configuration.getChild("rows");
            // Rows are registered in document order, before the categories that refer to them by
            // id.
            for (Element el : rows.getChildren("row")) {
                retour.addRow(el.getAttributeValue("id"));
            }

            
            // CATEGORIES configuration

            // each category is associated to a row.

            Element categories = configuration.getChild("categories");

            for (Element el : categories.getChildren("category")) { // creates a new category for each category element
            		
            		// A missing or unrecognised color falls back to gray.
            		Color color = Tools.getColor(el.getAttributeValue("color"));
            		if(color == null) {
            			color = Color.gray;
            		}
            		
            		// Boolean.parseBoolean gives true only for "true" in any letter case; a
            		// missing attribute means false.
            		Boolean displayAlerts = Boolean.parseBoolean(el.getAttributeValue("displayAlerts"));
            		Integer timeLimitToDisplayAlerts = -1;
            	
            		try {
            			// Integer.parseInt throws NumberFormatException on a missing attribute
            			// too, so an absent limit is logged as an error and stays -1.
            			timeLimitToDisplayAlerts = Integer.parseInt(el.getAttributeValue("timeLimitToDisplayAlerts"));
            		}
            		catch(NumberFormatException e) {
            			LOGGER.error("Error, could not parse timeLimitToDisplayAlerts attribute!");
				}
            		
            		// The row attribute ties the category to one of the row ids registered above.
            		retour.addCategory(el.getAttributeValue("id"),
                            color,
                            displayAlerts,
                            timeLimitToDisplayAlerts,
                            el.getAttributeValue("row"));
            }
            
            // default category
            Element dc = categories.getChild("Default");
            // The default category is optional; without a "Default" child element none is added.
            if (dc != null)
            {
	            Color color = Tools.getColor(dc.getAttributeValue("color"));
	    		if(color == null) {
	    			color = Color.gray;
	    		}
	            retour.addDefaultCategory(color, dc.getAttributeValue("row"));
            }
            
            //================= TimeLines =====================
            // each timeline configure is added to the container
            Element timelines = root.getChild("timelines");

            // Each timeline gets its own model, so alert flags are set per channel.
            for (Element el : timelines.getChildren("timeline")) {
            	
                String channelId = el.getAttributeValue("id");
                String channelName = el.getAttributeValue("name");
                
                // Boolean.valueOf is true only for "true" in any case, so missing CHK, MF, QC or
                // StartMode attributes disable that alert kind.
                Boolean displayChkAlerts = Boolean.valueOf(el.getAttributeValue("CHK"));
    			Boolean displayMfAlerts = Boolean.valueOf(el.getAttributeValue("MF"));
    			Boolean displayQcAlerts = Boolean.valueOf(el.getAttributeValue("QC"));
    			Boolean displayStartModeAlerts = Boolean.valueOf(el.getAttributeValue("StartMode"));
                
                LOGGER.info("Add {} / {}",channelId,channelName);

                Timeline timeline = new Timeline();
                TimelineModel timelineModel = new TimelineModel(displayChkAlerts, displayMfAlerts, displayQcAlerts, displayStartModeAlerts);
                // The caller's map is how events reach the right timeline later; a repeated
                // channel id replaces the earlier model in the map.
                timelineModels.put(channelId,timelineModel);
                timeline.setModel(timelineModel);

                retour.addTimeline(channelId,channelName, timeline);
            }

        } catch (IOException e) {
        	// Logged only; the method still returns the partly configured container below.
        	LOGGER.error("TimeLine", e);
        }
        catch (JDOMException e) {
        	LOGGER.error("TimeLine", e);
        }
        return retour;
     }
}
