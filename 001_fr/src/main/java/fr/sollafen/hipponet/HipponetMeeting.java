package fr.sollafen.hipponet;

import java.util.List;

/**
 * A race meeting: when and where it is, its number in the day, its races.
 */
public class HipponetMeeting {

	private String dateTime;
	private String trackName;
	private int number;
	private List<HipponetRace> races;

	public String getDateTime() {
		return dateTime;
	}

	public String getTrackName() {
		return trackName;
	}

	public int getNumber() {
		return number;
	}

	public List<HipponetRace> getRaces() {
		return races;
	}
}
