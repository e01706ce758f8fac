/*
 * Turns a zone's XML configuration string plus its layout values into a
 * TimelineAlertZoneConfigModel. A configuration element supplies the row count and three display
 * switches. Each child of channels becomes a ChannelModel, and each child of categories becomes a
 * DisplayAlertsConditionOnCategory, both keyed by their id attribute. An absent or unreadable
 * value keeps its default, and a null string yields a model with defaults and empty maps.
 */
package fr.fenvavio.ui.timeline_alerts.controller;

import fr.fenvavio.common.Xml2Utils;
import fr.fenvavio.ui.timeline_alerts.model.ChannelModel;
import fr.fenvavio.ui.timeline_alerts.model.DisplayAlertsConditionOnCategory;
import fr.fenvavio.ui.timeline_alerts.model.TimelineAlertZoneConfigModel;

import java.awt.Font;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimelineAlertConfigParser {

	private static final Logger LOGGER = LoggerFactory.getLogger(TimelineAlertConfigParser.class);
	
	public TimelineAlertZoneConfigModel parseConfig(int x, int y, int width, int height, boolean opaque, Font font, String labelText, String xml){
		
		// Defaults kept when the XML is null, cannot be read or lacks the attribute: one row and
		// all three display switches off.
		int numerOfRows = 1;
		boolean displayFlags = false;
		boolean displayTimer = false;
		boolean displayStepStatus = false;

		Map<String, ChannelModel> channelMap = new HashMap<String, ChannelModel>();
		Map<String, DisplayAlertsConditionOnCategory> displayAlertCategories = new HashMap<String, DisplayAlertsConditionOnCategory>();
		
		if (xml != null){

			try{

				Element root = Xml2Utils.getRootElement(xml);
				// Configuration parsing
				Element configuration = root.getChild("configuration");
				// Asserts run only with assertions enabled; otherwise a missing configuration
				// element makes the attribute reads below throw NullPointerException, which their
				// catch blocks swallow, leaving the defaults.
				assert configuration != null;
				try {
					// A missing or non-numeric line attribute makes parseInt throw and leaves the
					// row count at 1.
					numerOfRows = Integer.parseInt(configuration.getAttributeValue("line"));
				} catch (Exception e) {}


				// Parsing of channel elements of the XML file

				Element channels = root.getChild("channels");
				assert channels != null;

				if ( channels!=null ){
					if ( !channels.getChildren().isEmpty() ){
						Iterator<Element> iterator = channels.getChildren().iterator(); // Getting an Iterator
						while (iterator.hasNext()){
							final Element channelElement = iterator.next();
							final ChannelModel channel = new ChannelModel();

							// Boolean.parseBoolean returns true only for the text "true" in any
							// letter case, so an absent MF, QC, StartMode or CHK attribute turns
							// that alert type off for the channel.
							channel.setId(channelElement.getAttributeValue("id"))
									.setDisplayMfAlerts(Boolean.parseBoolean(channelElement.getAttributeValue("MF")))
									.setDisplayQcAlerts(Boolean.parseBoolean(channelElement.getAttributeValue("QC")))
									.setDisplayStartModeAlerts(Boolean.parseBoolean(channelElement.getAttributeValue("StartMode")))
									.setDisplaySubtitleAlerts(Boolean.parseBoolean(channelElement.getAttributeValue("CHK")));
							
							// A later channel with the same id replaces the earlier one in the
							// map.
							channelMap.put(channel.getId(), channel);
						}
					}
				}

				// Parsing of category elements of the XML file
				Element categories = root.getChild("categories");
				assert categories != null;

				if ( categories!=null ){
					if ( !categories.getChildren().isEmpty() ){
						Iterator<Element> iterator = categories.getChildren().iterator(); // Getting an Iterator
						while (iterator.hasNext()){
							final Element category = iterator.next();
							
							boolean displayAlerts = Boolean.parseBoolean(category.getAttributeValue("displayAlerts"));
							// Stays -1 when the attribute is missing or not an integer, since
							// parseInt throws NumberFormatException on null as well.
							int timeLimitToDisplayAlerts = -1;
							try {
							    timeLimitToDisplayAlerts = Integer.parseInt(category.getAttributeValue("timeLimitToDisplayAlerts"));
							} catch (NumberFormatException e) {
								LOGGER.error("Error, could not parse timeLimitToDisplayAlerts attribute! : {}, {}", category.getAttributeValue("timeLimitToDisplayAlerts"), e);
							}
							
							final DisplayAlertsConditionOnCategory condition = new DisplayAlertsConditionOnCategory(category.getAttributeValue("id"), displayAlerts, timeLimitToDisplayAlerts);
							// As with channels, a repeated category id keeps only its last
							// definition.
							displayAlertCategories.put(category.getAttributeValue("id"), condition);
						}
					}
				}
				
				// Configuration parsing
				try {
					// Read from the same configuration element as the row count, so a missing
					// element leaves all three switches false.
					displayFlags = Boolean.parseBoolean(configuration.getAttributeValue("displayFlags"));
				} catch (Exception e) {}
				try {
					displayTimer = Boolean.parseBoolean(configuration.getAttributeValue("displayTimer"));
				} catch (Exception e) {}
				try {
					displayStepStatus = Boolean.parseBoolean(configuration.getAttributeValue("displayStepStatus"));
				} catch (Exception e) {}


			} catch (IOException e) {
				// Only the root read throws these checked exceptions, so reaching here leaves
				// every value at its default and both maps empty.
				LOGGER.error("TimelineAlertZone xml config parsing: {}", e);
			} catch (JDOMException e) {
				LOGGER.error("TimelineAlertZone xml config parsing: {}", e);
			}
		}

		// The layout arguments pass through unchanged; only the row count, the two maps and the
		// three switches come from the XML.
		TimelineAlertZoneConfigModel configModel = new TimelineAlertZoneConfigModel(x, y, width, height, opaque, font, labelText, numerOfRows, channelMap, displayAlertCategories, displayFlags, displayTimer, displayStepStatus);
		return configModel;
	}
}
