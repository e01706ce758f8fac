package fr.fenvavio.ui.eventgroupcounters.model.config;

import java.awt.Color;
import java.util.Set;
import java.util.TreeSet;

/**
 * A counter of an event group counters zone: how many events of the group have one of its levels.
 */
public class EventGroupCounterModel {

	private Integer id;
	private String label;
	private Color color;
	private Set<Integer> levels = new TreeSet<>();
	private int counter = 0;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Set<Integer> getLevels() {
		return levels;
	}

	public void setLevels(Set<Integer> levels) {
		this.levels = levels;
	}

	public int getCounter() {
		return counter;
	}

	public void resetCounter() {
		counter = 0;
	}

	public void incrementCounter() {
		counter++;
	}
}
