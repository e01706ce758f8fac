package fr.sollafen.hipponet;

/**
 * A race file of Hipponet, as Gson reads it: one meeting.
 */
public class HipponetModelJSON {

	private HipponetMeeting meeting;

	public HipponetMeeting getMeeting() {
		return meeting;
	}
}
