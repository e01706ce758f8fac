package fr.fenvavio.ui.eventboard.model.config;

/**
 * A group of events that a board shows: its id in the events' data, and its name.
 */
public class EventGroupModel {

	private Integer id;
	private String name;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
