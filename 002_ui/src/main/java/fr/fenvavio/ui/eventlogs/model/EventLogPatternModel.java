package fr.fenvavio.ui.eventlogs.model;

import java.util.List;

/**
 * A pattern of log events: the lines of cells that an event of this pattern is shown on.
 */
public class EventLogPatternModel {

	private final String id;
	private final String name;
	private final List<EventLogLineModel> eventLogLines;

	public EventLogPatternModel(String id, String name, List<EventLogLineModel> eventLogLines) {
		this.id = id;
		this.name = name;
		this.eventLogLines = eventLogLines;
	}

	public List<EventLogLineModel> getEventLogLines() {
		return eventLogLines;
	}
}
