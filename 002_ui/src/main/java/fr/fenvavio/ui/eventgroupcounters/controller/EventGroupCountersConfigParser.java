/*
 * Turns an XML configuration string into an event group counters zone model, filling in defaults
 * for anything that is absent or cannot be parsed. It reads the time window and status attributes
 * from the configuration child, the id and name from the eventGroup child, and one counter per
 * child of the counters element. Each counter carries its own set of level ids. Geometry, font,
 * opacity and label text are passed straight through to the model.
 */
package fr.fenvavio.ui.eventgroupcounters.controller;

import fr.fenvavio.common.Tools;
import fr.fenvavio.common.Xml2Utils;
import fr.fenvavio.ui.eventgroupcounters.model.config.EventGroupCounterModel;
import fr.fenvavio.ui.eventgroupcounters.model.config.EventGroupCountersZoneConfigModel;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventGroupCountersConfigParser {

	private static final Logger LOGGER = LoggerFactory.getLogger(EventGroupCountersConfigParser.class);

	public EventGroupCountersConfigParser() {
	}

	/**
	 * Only the xml argument is parsed; every other argument reaches the returned model unchanged.
	 */
	public EventGroupCountersZoneConfigModel parseConfig(int x, int y, int width, int height, Font font, boolean opaque, String labelText, String xml) {

		String timeWindowFieldReference = "";
		boolean slidingTimeWindow = false;
		// These defaults give a one-to-one window in hours, and eventGroupId -1, whenever xml is
		// null or its root cannot be read.
		int timeWindowInf = 1;
		int timeWindowSup = 1;
		// time unit codes: 10 minutes, 11 hours, 12 days, 13 any other unit
		int timeWindowUnit = 11;
		String statusId = "";
		int eventGroupId = -1;
		String eventGroupName = "";
		// Counters are ordered by id, and a later counter whose id is already present is dropped.
		// For example, ids 3, 1, 3 give the set {1, 3}, holding the first counter with id 3.
		Set<EventGroupCounterModel> counters = new TreeSet<EventGroupCounterModel>(new Comparator<EventGroupCounterModel>() {
			@Override
			public int compare(EventGroupCounterModel o1, EventGroupCounterModel o2) {
				return o1.getId() > o2.getId() ? +1 : o1.getId() < o2.getId() ? -1 : 0;
			}
		});

		// A null xml skips all parsing, so the model is built from the defaults above.
		if (xml != null) {
			try {
				Element eventGroupCountersElement = Xml2Utils.getRootElement(xml);
				Element configuration = eventGroupCountersElement.getChild("configuration");

				timeWindowFieldReference = configuration.getAttributeValue("timeWindowFieldReference");
				try {
					// parseBoolean does not throw: a missing value, or any text other than "true"
					// in any case, yields false.
					slidingTimeWindow = Boolean.parseBoolean(configuration.getAttributeValue("slidingTimeWindow"));
				} catch (Exception exception) {
					LOGGER.error("EventGroupCounters config parsing (slidingTimeWindow): {}", configuration.getAttributeValue("slidingTimeWindow"), exception);
				}
				try {
					// A missing or non-numeric value is logged, and the default of 1 is kept.
					timeWindowInf = Integer.parseInt(configuration.getAttributeValue("timeWindowInf"));
				} catch (Exception exception) {
					LOGGER.error("EventGroupCounters config parsing (timeWindowInf): {}", configuration.getAttributeValue("timeWindowInf"), exception);
				}
				try {
					timeWindowSup = Integer.parseInt(configuration.getAttributeValue("timeWindowSup"));
				} catch (Exception exception) {
					LOGGER.error("EventGroupCounters config parsing (timeWindowSup):{}", configuration.getAttributeValue("timeWindowSup"), exception);
				}
				try {
					// A missing attribute makes equals throw a NullPointerException, which is
					// caught so the unit stays at 11. Unrecognised text such as "weeks" maps to
					// 13.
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
				} catch (Exception exception) {
					LOGGER.error("EventGroupCounters config parsing (timeWindowUnit): {}", configuration.getAttributeValue("timeWindowUnit"), exception);
				}
				statusId = configuration.getAttributeValue("statusId");

				Element eventGroupElement = eventGroupCountersElement.getChild("eventGroup");
				eventGroupId = Integer.parseInt(eventGroupElement.getAttributeValue("id"));
				eventGroupName = eventGroupElement.getAttributeValue("name");

				Element countersElement = eventGroupCountersElement.getChild("counters");
				// An absent or empty counters element leaves the counter set empty.
				if ((countersElement != null) && (countersElement.getChildren().isEmpty() == false)) {
					Iterator<Element> counterElementIterator = countersElement.getChildren().iterator();
					while (counterElementIterator.hasNext()) {
						Element counterElement = counterElementIterator.next();
						// A bad counter id or any bad level id skips only this counter; the
						// remaining counters are still read.
						try {
							Integer id = Integer.parseInt(counterElement.getAttributeValue("id"));
							String name = counterElement.getAttributeValue("label");
							Color color = Tools.getColor(counterElement.getAttributeValue("color"));

							// Level ids come out sorted and without duplicates: ids 5, 2, 5 give
							// {2, 5}.
							Set<Integer> levels = new TreeSet<Integer>();
							if ((counterElement.getChild("levels") != null) && (counterElement.getChild("levels").getChildren().isEmpty() == false)) {
								Iterator<Element> levelElementIterator = counterElement.getChild("levels").getChildren().iterator();
								while (levelElementIterator.hasNext()) {
									Element level = levelElementIterator.next();
									levels.add(Integer.parseInt(level.getAttributeValue("id")));
								}
							}

							EventGroupCounterModel eventGroupCounterModel = new EventGroupCounterModel();

							eventGroupCounterModel.setId(id);
							eventGroupCounterModel.setLabel(name);
							eventGroupCounterModel.setColor(color);
							eventGroupCounterModel.setLevels(levels);

							counters.add(eventGroupCounterModel);
						} catch (NumberFormatException exception) {
							LOGGER.error("EventGroupCounters config parsing (event group id): {}", counterElement.getAttributeValue("id"), exception);
						}
					}
				}
			} catch (IOException exception) {
				LOGGER.error("EventGroupCounters config parsing", exception);
			} catch (JDOMException exception) {
				LOGGER.error("EventGroupCounters config parsing", exception);
			}
		}

		return new EventGroupCountersZoneConfigModel(x, y, width, height, font, opaque, labelText, timeWindowFieldReference, slidingTimeWindow, timeWindowInf, timeWindowSup, timeWindowUnit, statusId, eventGroupId, eventGroupName, counters);
	}
}
