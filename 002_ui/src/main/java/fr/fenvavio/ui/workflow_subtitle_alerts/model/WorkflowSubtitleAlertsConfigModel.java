/*
 * Holds the layout, font, label, row count, sorting mode, indicator id, time window, alert
 * thresholds and display switches for a subtitle alerts view. All of them are set once in the
 * constructor and read back through getters, since the class has no setters. The constants give
 * the codes for the time window unit and the event sorting mode.
 */
package fr.fenvavio.ui.workflow_subtitle_alerts.model;

import java.awt.Font;

public class WorkflowSubtitleAlertsConfigModel
{
	/**
	 * The unit codes run from 10 to 13, so they never match either sorting code. The constructor
	 * stores whatever unit it is given without checking it against them.
	 */
	public static final int TIME_WINDOW_UNIT_MINUTES	= 10;
	public static final int TIME_WINDOW_UNIT_HOURS		= 11;
	public static final int TIME_WINDOW_UNIT_DAYS		= 12;
	public static final int TIME_WINDOW_UNIT_WEEKS		= 13;
	
	/**
	 * The two sorting modes are opposite in sign, 1 and -1, and nothing in this class rejects
	 * other values.
	 */
	public static final int SORTING_MODE_ASC			= 1;
	public static final int SORTING_MODE_DESC			= -1;
	
	private int x;
	private int y;
	private int width;
	private int height;
	private boolean opaque;
	
	private Font font;
	private String labelText;
	private int numberOfRows;
	
	private int eventSortingMode;
	
	private String indicatorId;
	
	/**
	 * Lower and upper bounds of the window, counted in timeWindowUnit. The constructor does not
	 * check that the lower bound is below the upper one.
	 */
	private int timeWindowInf;
	private int timeWindowSup;
	private int timeWindowUnit;
	
	/** used to set the background color of  cells when contained events reach a time limit (defined in hours) before their
	 * time out date */
	private int warningLimit;
	/**
	 * Threshold that sits beside warningLimit; no order between the two is enforced here.
	 */
	private int criticalLimit;
	
	private boolean displayFlags;
	private boolean displayCountDowns;
	
	/**
	 * Copies each argument straight into its field, so a null font, label text or indicator id
	 * stays null and its getter returns it as is.
	 */
	public WorkflowSubtitleAlertsConfigModel(int x, int y, int width, int height, boolean opaque, Font font,
		String labelText, int numberOfRows, int eventSortingMode, String indicatorId,
		int timeWindowInf, int timeWindowSup, int timeWindowUnit,
		int warningLimit, int criticalLimit, boolean displayFlags, boolean displayCountDowns) {
		super();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.opaque = opaque;
		
		this.font = font;
		this.labelText = labelText;
		this.numberOfRows = numberOfRows;
		
		this.eventSortingMode = eventSortingMode;
		this.indicatorId = indicatorId;
		
		this.timeWindowInf = timeWindowInf;
		this.timeWindowSup = timeWindowSup;
		this.timeWindowUnit = timeWindowUnit;
		
		this.warningLimit = warningLimit;
		this.criticalLimit = criticalLimit;
		
		this.displayFlags = displayFlags;
		this.displayCountDowns = displayCountDowns;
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

	public int getEventSortingMode() {
		return eventSortingMode;
	}

	public String getIndicatorId() {
		return indicatorId;
	}

	public int getTimeWindowInf() {
		return timeWindowInf;
	}

	public int getTimeWindowSup() {
		return timeWindowSup;
	}

	public int getTimeWindowUnit() {
		return timeWindowUnit;
	}

	public int getWarningLimit() {
		return warningLimit;
	}

	public int getCriticalLimit() {
		return criticalLimit;
	}

	public boolean isDisplayFlags() {
		return displayFlags;
	}

	public boolean isDisplayCountDowns() {
		return displayCountDowns;
	}
}
