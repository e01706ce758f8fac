package fr.fenvavio.ui.agenda.model;

/**
 * A participant of an appointment of the agenda.
 */
public class ParticipantModel {

	private final String name;
	private final String email;

	public ParticipantModel(String name, String email) {
		this.name = name;
		this.email = email;
	}
}
