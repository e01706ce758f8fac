package fr.fenvavio.ui.eventlogs.model;

/**
 * A field of a log event: the text of one cell of its pattern, with its own colours (#RRGGBBAA) or null for the cell's.
 */
public class EventLogField {

	private final String id;
	private final String text;
	private final String background;
	private final String foreground;

	public EventLogField(String id, String text, String background, String foreground) {
		this.id = id;
		this.text = text;
		this.background = background;
		this.foreground = foreground;
	}

	public String getText() {
		return text;
	}

	public String getBackground() {
		return background;
	}

	public String getForeground() {
		return foreground;
	}
}
