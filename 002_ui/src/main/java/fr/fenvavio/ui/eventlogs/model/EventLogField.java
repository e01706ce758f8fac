package fr.fenvavio.ui.eventlogs.model;

/**
 * Champ d'un évènement du journal : le texte d'une cellule de son motif, avec ses propres couleurs (#RRGGBBAA), ou null pour celles de la cellule.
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
