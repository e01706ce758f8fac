/*
 * Turns an XML document of event groups into a map from group id to a sorted set of events, and
 * keeps only the events that pass three filters. parse streams the XML with StAX and builds each
 * event's typed fields. At each closing event tag it calls isAcceptedLevel, then one of the two
 * time-window checks, then isPurgeTimeLimitExceeded. All of them judge the event against one
 * timestamp taken at the start of the parse. printData dumps a result map to standard output.
 */
package fr.fenvavio.ui.eventboard.controller;

import fr.fenvavio.ui.eventboard.model.config.EventBoardModel;
import fr.fenvavio.ui.eventboard.model.data.AbstractEventFieldModel;
import fr.fenvavio.ui.eventboard.model.data.BooleanEventFieldModel;
import fr.fenvavio.ui.eventboard.model.data.EventModel;
import fr.fenvavio.ui.eventboard.model.data.IntegerEventFieldModel;
import fr.fenvavio.ui.eventboard.model.data.StatusEventFieldModel;
import fr.fenvavio.ui.eventboard.model.data.TextEventFieldModel;
import fr.fenvavio.ui.eventboard.model.data.TimestampEventFieldModel;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventBoardDataParser {

	/**
	 * Written to only when parse receives null or empty XML.
	 */
	private static final Logger _log = LoggerFactory.getLogger(EventBoardDataParser.class);

	/**
	 * Parse XML data into event sets keyed by event group id.
	 * @throws XMLStreamException 
	 */
	public Map<Integer, Set<EventModel>> parse(
			String xml,
			String fieldForSorting,
			int eventSortingMode,
			int severity,
			String fieldForLevel,
			String timeWindowFieldReference,
			boolean slidingTimeWindow,
			int timeWindowUnit,
			int timeWindowInf,
			int timeWindowSup,
			int purgeAfter,
			String purgeTimeLimitFieldReference) throws XMLStreamException {

		// Returned empty, never null, when the input is null or empty.
		Map<Integer, Set<EventModel>> dataMap = new HashMap<Integer, Set<EventModel>>();

		if (xml != null && !xml.isEmpty()) {

			// Get XML reader
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// External entity support is turned off so that entity references in the input are not
			// resolved against outside resources.
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLStreamReader reader = factory.createXMLStreamReader(new BufferedReader(new StringReader(xml)));

			boolean inEventGroups = false;
			boolean inEventGroup = false;
			boolean inEvent = false;
			boolean inField = false;

			Integer eventGroupId = -1;
			// Each opening event tag replaces this instance; this first value is only a
			// placeholder.
			EventModel eventModel = new EventModel(fieldForSorting, eventSortingMode);
			Set<EventModel> eventModelSet = null;
			Map<String, AbstractEventFieldModel> eventFieldModelMap = null;

			// Taken once, so every event in the document is filtered against the same instant.
			long currentTimestamp = System.currentTimeMillis();

			while (reader.hasNext()) {
				reader.next();
				if (reader.getEventType() == XMLStreamReader.START_ELEMENT && reader.getLocalName().equals("eventGroups")) {
					inEventGroups = true;
				}
				if (reader.getEventType() == XMLStreamReader.END_ELEMENT && reader.getLocalName().equals("eventGroups")) {
					inEventGroups = false;
				}
				if (inEventGroups && reader.getEventType() == XMLStreamReader.START_ELEMENT && reader.getLocalName().equals("eventGroup")) {
					inEventGroup = true;
					eventGroupId = Integer.parseInt(reader.getAttributeValue(null, "id"));
					// A TreeSet orders events by EventModel's natural ordering, and it drops an
					// event that compares equal to one already in the set.
					eventModelSet = new TreeSet<EventModel>();
				}
				if (inEventGroups && inEventGroup && reader.getEventType() == XMLStreamReader.END_ELEMENT && reader.getLocalName().equals("eventGroup")) {
					inEventGroup = false;
					// The set goes into the map only when its group closes. A second group with
					// the same id replaces the earlier set.
					dataMap.put(eventGroupId, eventModelSet);
				}				
				if (inEventGroups && inEventGroup && reader.getEventType() == XMLStreamReader.START_ELEMENT && reader.getLocalName().equals("event")) {
					inEvent = true;
					eventModel = new EventModel(fieldForSorting, eventSortingMode);
					eventFieldModelMap = new HashMap<String, AbstractEventFieldModel>();
				}
				if (inEventGroups && inEventGroup && inEvent && reader.getEventType() == XMLStreamReader.END_ELEMENT && reader.getLocalName().equals("event")) {
					inEvent = false;
					eventModel.setEventFieldMap(eventFieldModelMap);
					// Filters run in order: level first, then the time window chosen by
					// slidingTimeWindow, then the purge limit. An event is kept only if its level
					// is accepted, it is inside the window, and the purge limit is not exceeded.
					if (isAcceptedLevel(eventModel, fieldForLevel, severity)) {
						boolean inTimeWindow = false;
						if (slidingTimeWindow) {
							inTimeWindow = eventModelIsInSlidingTimeWindow(eventModel, timeWindowFieldReference, timeWindowUnit, timeWindowInf, timeWindowSup, currentTimestamp);
						} else {
							inTimeWindow = eventModelIsInStaticTimeWindow(eventModel, timeWindowFieldReference, timeWindowUnit, timeWindowInf, timeWindowSup, currentTimestamp);
						}
						boolean purgeTimeLimitExceeded = isPurgeTimeLimitExceeded(eventModel, purgeTimeLimitFieldReference, purgeAfter, currentTimestamp);
						if (inTimeWindow && !purgeTimeLimitExceeded) {	
							eventModelSet.add(eventModel);
						}
					}
				}				
				if (inEventGroups && inEventGroup && inEvent
						&& reader.getEventType() == XMLStreamReader.START_ELEMENT
						&& reader.getLocalName().equals("field")) {
					inField = true;
					String fieldId = reader.getAttributeValue(null, "id");
					String fieldType = reader.getAttributeValue(null, "type");
					// getElementText reads up to the field's closing tag. That means the
					// END_ELEMENT check below fires in this same loop pass and resets inField.
					String fieldText = reader.getElementText();
					// Fields with empty text, or without a type attribute, are skipped, and so are
					// unknown types. A repeated field id within one event replaces the earlier
					// value.
					if (fieldText != null && !fieldText.isEmpty() && fieldType != null && !fieldType.isEmpty()) {
						if (fieldType.equals("text")) {
							eventFieldModelMap.put(fieldId, new TextEventFieldModel(fieldId, fieldText));
						} else if (fieldType.equals("int")) {
							eventFieldModelMap.put(fieldId, new IntegerEventFieldModel(fieldId, Integer.parseInt(fieldText)));
						} else if (fieldType.equals("boolean")) {
							eventFieldModelMap.put(fieldId, new BooleanEventFieldModel(fieldId, Boolean.parseBoolean(fieldText)));
						} else if (fieldType.equals("timestamp")) {
							eventFieldModelMap.put(fieldId, new TimestampEventFieldModel(fieldId, Long.parseLong(fieldText)));
						} else if (fieldType.equals("status")) {
							eventFieldModelMap.put(fieldId, new StatusEventFieldModel(fieldId, Integer.parseInt(fieldText)));
						}
					}					
				}
				if (inEventGroups && inEventGroup && inEvent && inField
						&& reader.getEventType() == XMLStreamReader.END_ELEMENT
						&& reader.getLocalName().equals("field")) {
					inField = false;
				}
			}

			reader.close();
		} else {
			_log.info("No xml returned after channels request");
		}

		return dataMap;
	}

	/**
	 * Prints each group id with its event count, then each event's field ids and values indented
	 * beneath it. Groups appear in HashMap iteration order.
	 */
	public void printData(Map<Integer, Set<EventModel>> dataMap) {
		for (Integer eventGroupId : dataMap.keySet()) {
			System.out.println("EventGroupId:" + eventGroupId + "(size="+dataMap.get(eventGroupId).size()+")");
			Iterator<EventModel> iterator = dataMap.get(eventGroupId).iterator();
			while (iterator.hasNext()) {
				EventModel event = iterator.next();
				System.out.println("\tEvent:");
				for (String fieldId : event.getEventFieldMap().keySet()) {
					System.out.println("\t\t" + event.getEventFieldMap().get(fieldId).getId() + " - " + event.getEventFieldMap().get(fieldId).getValue());
				}
				System.out.println();
			}
		}
	}

	/**
	 * Builds the window from the current time truncated to the start of its unit, not from the
	 * exact instant. For example, at 14:37:25 with hours, inf 2 and sup 1, the window is 12:00 to
	 * 15:00. With days, inf 1 and sup 0, it is yesterday 00:00 to today 00:00, so events later
	 * today fall outside. Weeks also truncate only to midnight. Both bounds are inclusive, and the
	 * truncated times use the default time zone.
	 */
	public boolean eventModelIsInStaticTimeWindow(EventModel eventModel, String timeWindowFieldReference, int timeWindowUnit, int timeWindowInf, int timeWindowSup, long currentTimestamp) {
		if (eventModel.getEventFieldMap().get(timeWindowFieldReference) instanceof TimestampEventFieldModel) {
			long timestamp = ((TimestampEventFieldModel) eventModel.getEventFieldMap().get(timeWindowFieldReference)).getValue();
			DateTime currentDateTime = new DateTime(currentTimestamp);
			DateTime minDateTime = null;
			DateTime maxDateTime = null;
			switch (timeWindowUnit) {
			case EventBoardModel.TIME_WINDOW_UNIT_MINUTES:
				minDateTime = new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(), currentDateTime.getHourOfDay(), currentDateTime.getMinuteOfHour()).minusMinutes(timeWindowInf); 
				maxDateTime = new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(), currentDateTime.getHourOfDay(), currentDateTime.getMinuteOfHour()).plusMinutes(timeWindowSup); 
				break;
			case EventBoardModel.TIME_WINDOW_UNIT_HOURS:
				minDateTime = new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(), currentDateTime.getHourOfDay(), 0).minusHours(timeWindowInf); 
				maxDateTime = new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(), currentDateTime.getHourOfDay(), 0).plusHours(timeWindowSup); 
				break;
			case EventBoardModel.TIME_WINDOW_UNIT_DAYS:
				minDateTime = new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(), 0, 0).minusDays(timeWindowInf); 
				maxDateTime = new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(), 0, 0).plusDays(timeWindowSup); 
				break;
			case EventBoardModel.TIME_WINDOW_UNIT_WEEKS:
				minDateTime = new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(), 0, 0).minusWeeks(timeWindowInf); 
				maxDateTime = new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(), 0, 0).plusWeeks(timeWindowSup); 
				break;
			// Any unrecognised unit is handled like hours here.
			default:
				minDateTime = new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(), currentDateTime.getHourOfDay(), 0).minusHours(timeWindowInf); 
				maxDateTime = new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(), currentDateTime.getHourOfDay(), 0).plusHours(timeWindowSup); 
				break;
			}	
			long timestampMin = minDateTime.getMillis();
			long timestampMax = maxDateTime.getMillis();
			return timestamp >=  timestampMin && timestamp <= timestampMax;
		}
		// Events without a timestamp field under the given reference are rejected.
		return false;
	}
	
	/**
	 * Shifts the exact current time by whole units, with inclusive bounds. For example, with
	 * hours, inf 2 and sup 1, the window is [now − 7,200,000 ms, now + 3,600,000 ms].
	 */
	public boolean eventModelIsInSlidingTimeWindow(EventModel eventModel, String timeWindowFieldReference, int timeWindowUnit, int timeWindowInf, int timeWindowSup, long currentTimestamp) {
		if (eventModel.getEventFieldMap().get(timeWindowFieldReference) instanceof TimestampEventFieldModel) {
			// Left at one minute when the unit matches no case.
			long timeMultiplier = 60000;
			switch (timeWindowUnit) {
			case EventBoardModel.TIME_WINDOW_UNIT_MINUTES: timeMultiplier = 60000; break;
			case EventBoardModel.TIME_WINDOW_UNIT_HOURS: timeMultiplier = 3600000; break;
			case EventBoardModel.TIME_WINDOW_UNIT_DAYS: timeMultiplier = 86400000; break;
			case EventBoardModel.TIME_WINDOW_UNIT_WEEKS: timeMultiplier = 604800000; break;
			}
			long timestamp = ((TimestampEventFieldModel) eventModel.getEventFieldMap().get(timeWindowFieldReference)).getValue();
			// timeWindowInf is widened to long before the multiply, because timeMultiplier is
			// long.
			long timestampMin = currentTimestamp - timeWindowInf*timeMultiplier;
			long timestampMax = currentTimestamp + timeWindowSup*timeMultiplier;
			return timestamp >=  timestampMin && timestamp <= timestampMax;
		}
		return false;
	}


	/**
	 * Accepts an event whose status field under fieldForLevel is at least severity. For example,
	 * severity 2 accepts status 2 or 3 and rejects 1. An event with no status field there is
	 * rejected.
	 */
	public boolean isAcceptedLevel(EventModel eventModel, String fieldForLevel, int severity) {
		if (eventModel.getEventFieldMap().get(fieldForLevel) instanceof StatusEventFieldModel) {
			return ((StatusEventFieldModel) eventModel.getEventFieldMap().get(fieldForLevel)).getValue() >= severity;
		}
		return false;
	}

	/**
	 * Reports true when the event's timestamp is purgeAfter minutes old or older. For example,
	 * with purgeAfter 30 a 45-minute-old event is purged. A missing timestamp field, a timestamp
	 * of 0, or a negative purgeAfter all count as not exceeded.
	 */
	public boolean isPurgeTimeLimitExceeded(EventModel eventModel, String purgeTimeLimitFieldReference, int purgeAfter, long currentTimestamp) {
		if (!(eventModel.getEventFieldMap().get(purgeTimeLimitFieldReference) instanceof TimestampEventFieldModel)) {
			return false;
		}
		long timestamp = ((TimestampEventFieldModel) eventModel.getEventFieldMap().get(purgeTimeLimitFieldReference)).getValue();
		if (purgeAfter >= 0 && timestamp != 0) {
			// The 60000L literal makes the multiply long, so large minute counts do not wrap
			// around as int.
			return (currentTimestamp - timestamp >= purgeAfter*60000L);
		}
		return false;
	}

}
