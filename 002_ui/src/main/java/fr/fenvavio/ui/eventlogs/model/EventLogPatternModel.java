package fr.fenvavio.ui.eventlogs.model;

import java.util.List;

/**
 * Motif d'évènements du journal : les lignes de cellules sur lesquelles s'affiche un évènement de ce motif.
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
