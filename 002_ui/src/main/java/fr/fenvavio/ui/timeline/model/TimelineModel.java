/*
 * Holds one timeline's events in two lists. addEventFromXml appends to a pending list, and
 * updateEvents sorts it by start date, publishes it as a new list and empties it. Readers such as
 * getTendencyLevel work on the published list only, so events are invisible until updateEvents
 * runs. The four alert flags set in the constructor decide which event conditions count as alerts.
 */
package fr.fenvavio.ui.timeline.model;

import fr.fenvavio.ui.timeline.model.event.EventCategoryConfiguration;
import fr.fenvavio.ui.timeline.model.event.LouiseEvent;
import fr.fenvavio.ui.timeline.view.Timeline;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.jdom2.Element;

/**
 * holds the events of a timeline and its alert display flags
 */
public class TimelineModel {

	/**
	 * Pending events, filled by addEventFromXml and emptied by updateEvents.
	 */
	private List<LouiseEvent> events = new ArrayList<>();
	/**
	 * Published snapshot, replaced as a whole list on each update rather than edited in place.
	 */
	private	List<LouiseEvent> copyOfEvents = new ArrayList<>();

    /**
     * Both formatters are handed to every LouiseEvent this model creates.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SS zz");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss:SS");

	private boolean backup;
	private boolean fromCache;
	private boolean upToDate;

	private Boolean displayChkAlerts;
	private Boolean displayMfAlerts;
	private Boolean displayQcAlerts;
	private Boolean displayStartModeAlerts;

    public TimelineModel(Boolean displayChkAlerts, Boolean displayMfAlerts,
    		Boolean displayQcAlerts,Boolean displayStartModeAlerts) {
	    // Only the time-only format is pinned to UTC; the date-time pattern carries its own zone
	    // field.
	    this.timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	    this.backup = false;
	    this.fromCache = false;
	    this.upToDate = false;
		this.displayChkAlerts = displayChkAlerts;
		this.displayMfAlerts = displayMfAlerts;
		this.displayQcAlerts = displayQcAlerts;
		this.displayStartModeAlerts = displayStartModeAlerts;
    }

	public class LouiseEventComparator implements Comparator<LouiseEvent>
	{
	    public int compare(LouiseEvent left, LouiseEvent right) {
	        // Orders events by ascending start date.
	        return left.getStartDate().compareTo(right.getStartDate());
	    }
	}

    public void sort(){
    	Collections.sort(events,new LouiseEventComparator());
    }

    public void logAllEvents() {
    	for(int i = 0; i < this.events.size(); i++){
    		// Prints the pending events, not the published snapshot.
    		System.out.println(this.events.get(i).toString());
    	}
    }

	public synchronized List<LouiseEvent> getSynchronizedCopyOfEventsList() {
    	// Returns the published list itself, not a copy; a caller keeps its snapshot even after a
    	// later update swaps in a new list.
    	return this.copyOfEvents;
    }

	public void clear() {
    	// Empties only the pending list; the published snapshot is kept until the next
    	// updateEvents.
    	this.events.clear();
    }

	/**
	 * Parse and add to the TimelineModel the xml describing an event.
	 * @param event Xml describing an event
	 * @throws ParseException
	 */
    public void addEventFromXml(Element event) throws ParseException {
    	// The new event is pending until updateEvents publishes it.
    	LouiseEvent louiseEvent = new LouiseEvent(event, this.dateTimeFormat, this.timeFormat);
    	this.events.add(louiseEvent);
	}

    /**
     * Sorts the pending events, publishes them as the copy returned by
     * getSynchronizedCopyOfEventsList and clears the pending list
     */
    public synchronized void updateEvents() {
    	this.sort();
    	// Shallow copy made after sorting, so readers get events in start-date order.
    	this.copyOfEvents = new ArrayList<LouiseEvent>(this.events);
    	// Each update publishes only events added since the previous one.
    	this.events.clear();
    }

	/**
	 * returns the level of tendency, 0 is no alerts, 4 is imminent errors
	 *
	 * @param extent time extent, in seconds
	 * @param timeline timeline deciding whether alerts can be displayed
	 * @param eventCategoryConfiguration category configuration of the events
	 * @param t0 reference date
	 * @return tendency
	 */
	public int getTendencyLevel(int extent, Timeline timeline, EventCategoryConfiguration eventCategoryConfiguration, Date t0) {
		// The level only rises: each branch below also requires the current level to be lower, so
		// the result is the highest level any event reaches.
		int level = 0;
		long currentTime = System.currentTimeMillis();

		for(LouiseEvent event : this.getSynchronizedCopyOfEventsList()) {
			if (timeline.canDisplayAlertsAccordingEventCategory(event, eventCategoryConfiguration, t0))
	            {
				// An event counts if any enabled condition holds; for QC the condition is that the
				// event is not a pad.
				if ((event.isFileMissing() && getDisplayMfAlerts()) ||
					(!event.isPad() && getDisplayQcAlerts()) ||
					(event.isSubtitleIsMissing() && getDisplayChkAlerts()) ||
					(event.isInManualStartMode() && getDisplayStartModeAlerts()))
					{
						// Negative for events that already started, and those always fall in the
						// highest band.
						long eventDelayInSeconds = (event.getStartDate().getTime() - currentTime) / 1000;

						// Bands are sixths of the extent with integer division: for extent 3600
						// they are below 600, 1200, 1800 and 2400 seconds, so an event 900 s away
						// gives level 3 and one 3000 s away adds nothing.
						if(eventDelayInSeconds < extent/6 && level < 4) {
							level = 4;
						} else if(eventDelayInSeconds < 2 * extent / 6 && level < 3) {
							level = 3;
						} else if(eventDelayInSeconds < 3 * extent / 6 && level < 2) {
							level = 2;
						} else if(eventDelayInSeconds < 4 * extent / 6 && level < 1) {
							level = 1;
						}
					}
				}
		}
		return level;
	}

	public void setBackup(boolean backup) {
		this.backup = backup;
	}

	public boolean isBackup() {
		return backup;
	}

	public boolean isFromCache() {
		return fromCache;
	}

	public void setFromCache(boolean fromCache) {
		this.fromCache = fromCache;
	}

	public boolean isUpToDate() {
		return upToDate;
	}

	public void setUpToDate(boolean upToDate) {
		this.upToDate = upToDate;
	}

	public Boolean getDisplayChkAlerts() {
		return displayChkAlerts;
	}

	public Boolean getDisplayMfAlerts() {
		return displayMfAlerts;
	}

	public Boolean getDisplayQcAlerts() {
		return displayQcAlerts;
	}

	public Boolean getDisplayStartModeAlerts() {
		return displayStartModeAlerts;
	}
}
