/*
 * Carries a timeline alerts zone's settings, all set once in the constructor and read through
 * getters. The two maps are stored and returned as given, so later changes by their owner show
 * through.
 */
package fr.fenvavio.ui.timeline_alerts.model;

import java.awt.Font;
import java.util.Map;

/**
 * The configuration of a timeline alerts zone: its place, its rows, the alerts shown per channel and per category,
 * and what each alert shows (flags, timer, step status).
 */
public class TimelineAlertZoneConfigModel {

	private final int x;
	private final int y;
	private final int width;
	private final int height;
	private final boolean opaque;
	private final Font font;
	private final String labelText;
	/**
	 * Taken as given, with no range check, like the position and size fields.
	 */
	private final int numberOfRows;
	private final Map<String, ChannelModel> channelMap;
	/**
	 * Stored as passed, like channelMap: it is not copied, and a null map stays null.
	 */
	private final Map<String, DisplayAlertsConditionOnCategory> displayAlertCategories;
	/**
	 * The three display flags are fixed at construction; no setter changes them.
	 */
	private final boolean displayFlags;
	private final boolean displayTimer;
	private final boolean displayStepStatus;

	public TimelineAlertZoneConfigModel(int x, int y, int width, int height, boolean opaque, Font font, String labelText, int numberOfRows,
			Map<String, ChannelModel> channelMap, Map<String, DisplayAlertsConditionOnCategory> displayAlertCategories, boolean displayFlags,
			boolean displayTimer, boolean displayStepStatus) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.opaque = opaque;
		this.font = font;
		this.labelText = labelText;
		this.numberOfRows = numberOfRows;
		this.channelMap = channelMap;
		this.displayAlertCategories = displayAlertCategories;
		this.displayFlags = displayFlags;
		this.displayTimer = displayTimer;
		this.displayStepStatus = displayStepStatus;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isOpaque() {
		return opaque;
	}

	public Font getFont() {
		return font;
	}

	public String getLabelText() {
		return labelText;
	}

	public int getNumberOfRows() {
		return numberOfRows;
	}

	public Map<String, ChannelModel> getChannelMap() {
		return channelMap;
	}

	public Map<String, DisplayAlertsConditionOnCategory> getDisplayAlertCategories() {
		return displayAlertCategories;
	}

	public boolean isDisplayFlags() {
		return displayFlags;
	}

	public boolean isDisplayTimer() {
		return displayTimer;
	}

	public boolean isDisplayStepStatus() {
		return displayStepStatus;
	}
}
