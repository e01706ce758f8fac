/*
 * Holds one race of a meeting as read-only data (number, specialty, discipline, distance, short
 * name); only getters exist, so nothing in this class sets the fields.
 */
package fr.sollafen.hipponet;

/**
 * A race of a meeting.
 */
public class HipponetRace {

	private int number;
	private String specialty;
	private String discipline;
	private int distance;
	private String shortName;

	public int getNumber() {
		return number;
	}

	public String getSpecialty() {
		return specialty;
	}

	public String getDiscipline() {
		return discipline;
	}

	public int getDistance() {
		return distance;
	}

	public String getShortName() {
		return shortName;
	}
}
