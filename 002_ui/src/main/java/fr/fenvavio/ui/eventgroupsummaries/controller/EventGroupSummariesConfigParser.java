/*
 * Turns an optional XML string into an EventGroupSummariesConfigModel, passing the layout
 * arguments through as given and filling the time window, status and event group list from the
 * XML. Each value starts at a default and is overwritten only as far as parsing gets. A null or
 * unreadable document therefore yields a model of defaults, and a bad number in one place leaves
 * the other parsed values in place. Parse and number errors are logged, not thrown.
 */
package fr.fenvavio.ui.eventgroupsummaries.controller;

import java.awt.Font;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import fr.fenvavio.ui.eventgroupsummaries.model.config.EventGroupModel;
import fr.fenvavio.ui.eventgroupsummaries.model.config.EventGroupSummariesConfigModel;
import fr.fenvavio.common.Xml2Utils;

/**
 * Reads the configuration of an event group summaries zone:
 * {@code <configuration timeWindowFieldReference slidingTimeWindow timeWindowInf timeWindowSup timeWindowUnit statusId/>}
 * and {@code <eventGroups><eventGroup id name/></eventGroups>}.
 */
public class EventGroupSummariesConfigParser {

	private static final Logger LOGGER = LoggerFactory.getLogger(EventGroupSummariesConfigParser.class);

	/**
	 * Defaults are an empty reference and status, no sliding window, inf and sup of 1 in hours,
	 * and no groups.
	 */
	public EventGroupSummariesConfigModel parseConfig(int x, int y, int width, int height, boolean opaque, Font font, String labelText, String xml) {
		String timeWindowFieldReference = "";
		boolean slidingTimeWindow = false;
		int timeWindowInf = 1;
		int timeWindowSup = 1;
		int timeWindowUnit = EventGroupSummariesConfigModel.TIME_WINDOW_UNIT_HOURS;
		String statusId = "";
		List<EventGroupModel> eventGroupModelList = new ArrayList<>();

		if (xml != null) {
			try {
				Element root = Xml2Utils.getRootElement(xml);
				Element configuration = root.getChild("configuration");
				// A missing attribute replaces the empty default with null, unlike the numeric
				// attributes below, which keep their defaults.
				timeWindowFieldReference = configuration.getAttributeValue("timeWindowFieldReference");
				// parseBoolean gives false for a missing attribute and for any text other than
				// true, ignoring case.
				slidingTimeWindow = Boolean.parseBoolean(configuration.getAttributeValue("slidingTimeWindow"));
				// A missing or non-numeric value throws NumberFormatException. The two are parsed
				// in order, so if timeWindowInf fails, timeWindowSup is never read and both stay
				// 1; inf=3 with sup=x gives 3 and 1.
				try {
					timeWindowInf = Integer.parseInt(configuration.getAttributeValue("timeWindowInf"));
					timeWindowSup = Integer.parseInt(configuration.getAttributeValue("timeWindowSup"));
				} catch (NumberFormatException exception) {
					LOGGER.error("EventGroupSummaries config parsing (time window)", exception);
				}
				// A missing unit counts as hours.
				String unit = configuration.getAttributeValue("timeWindowUnit", "hours");
				switch (unit) {
				case "minutes":
					timeWindowUnit = EventGroupSummariesConfigModel.TIME_WINDOW_UNIT_MINUTES;
					break;
				case "hours":
					timeWindowUnit = EventGroupSummariesConfigModel.TIME_WINDOW_UNIT_HOURS;
					break;
				case "days":
					timeWindowUnit = EventGroupSummariesConfigModel.TIME_WINDOW_UNIT_DAYS;
					break;
				case "weeks":
					timeWindowUnit = EventGroupSummariesConfigModel.TIME_WINDOW_UNIT_WEEKS;
					break;
				// Any other text, including a different case such as Hours, reaches this branch.
				default:
					timeWindowUnit = EventGroupSummariesConfigModel.TIME_WINDOW_UNIT_WEEKS + 1;
				}
				statusId = configuration.getAttributeValue("statusId");

				Element eventGroupsElement = root.getChild("eventGroups");
				if (eventGroupsElement != null) {
					// Each group is parsed on its own: a missing or non-numeric id drops and logs
					// just that group, so ids 1, x, 3 give groups 1 and 3 in document order.
					for (Element eventGroupElement : eventGroupsElement.getChildren("eventGroup")) {
						try {
							EventGroupModel eventGroupModel = new EventGroupModel();
							eventGroupModel.setId(Integer.parseInt(eventGroupElement.getAttributeValue("id")));
							eventGroupModel.setName(eventGroupElement.getAttributeValue("name"));
							eventGroupModelList.add(eventGroupModel);
						} catch (NumberFormatException exception) {
							LOGGER.error("EventGroupSummaries config parsing (event group id)", exception);
						}
					}
				}
			} catch (IOException | JDOMException exception) {
				// The root is read first, so when the XML cannot be read every value keeps its
				// default.
				LOGGER.error("EventGroupSummaries config parsing", exception);
			}
		}
		return new EventGroupSummariesConfigModel(x, y, width, height, opaque, font, labelText, timeWindowFieldReference,
				slidingTimeWindow, timeWindowInf, timeWindowSup, timeWindowUnit, statusId, eventGroupModelList);
	}
}
