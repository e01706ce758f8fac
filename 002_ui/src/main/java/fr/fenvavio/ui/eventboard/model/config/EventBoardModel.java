/*
 * Holds one event board's configuration: placement and size, font, headers, sorting, grid size,
 * severity, purge, rotation, time window bounds, and the lists of field and group models. Every
 * value is set once by the constructor and read back through getters, and no setters are shown.
 * getTimeWindowString builds a readable range label from the time window fields. It looks up unit
 * names and the field reference in a resource bundle shared by the whole class.
 */
package fr.fenvavio.ui.eventboard.model.config;

import fr.fenvavio.ui.eventboard.model.config.fields.AbstractEventBoardFieldModel;
import fr.fenvavio.ui.predictif.PredictifObjectTextBundle;

import java.awt.Font;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class EventBoardModel {
	
	/**
	 * Loaded once when the class initialises, using the default locale at that moment, so a later
	 * locale change does not affect labels.
	 */
	private static final ResourceBundle lang = ResourceBundle.getBundle(PredictifObjectTextBundle.class.getName(), Locale.getDefault());

	/**
	 * Rotation modes stored in the rotation field, with NO_ROTATION at -1 kept apart from
	 * MANUAL_ROTATION at 0.
	 */
	public static final int NO_ROTATION = -1;
	public static final int MANUAL_ROTATION = 0;
	public static final int SLOW_AUTO_ROTATION = 1;
	public static final int FAST_AUTO_ROTATION = 2;
	
	/**
	 * Unit codes 10 to 13 are mapped to bundle keys by getTimeWindowUnitString; any other stored
	 * value is read as months.
	 */
	public static final int TIME_WINDOW_UNIT_MINUTES = 10;
	public static final int TIME_WINDOW_UNIT_HOURS = 11;
	public static final int TIME_WINDOW_UNIT_DAYS = 12;
	public static final int TIME_WINDOW_UNIT_WEEKS = 13;
	
	/**
	 * Signed so that 1 means ascending and -1 means descending in eventSortingMode.
	 */
	public static final int EVENT_SORTING_MODE_ASC = 1;
	public static final int EVENT_SORTING_MODE_DESC = -1;
	
	private int x;
	private int y;
	private int width;
	private int height;
	private boolean opaque;
	private Font font;
	private String labelText;
	private boolean displayHeaders;
	private boolean eventGroupSorting;
	private int eventSortingMode;
	private String fieldForSorting;
	private int numberOfColumns;
	private int numberOfRows;
	private int severity;
	private String fieldForLevel;
	private int purgeAfter;
	private String purgeTimeLimitFieldReference;
	private int rotation;
	private String timeWindowFieldReference;
	private boolean slidingTimeWindow;
	private int timeWindowInf;
	private int timeWindowSup;
	private int timeWindowUnit;
	private List<AbstractEventBoardFieldModel> eventBoardFieldModelList;
	private List<EventGroupModel> eventGroupModelList;

	/**
	 * The two lists are kept as the same references the caller passed, so later changes to them by
	 * the caller show through the getters.
	 */
	public EventBoardModel(int x, int y, int width, int height,
			boolean opaque, Font font, String labelText,
			boolean displayHeaders, boolean eventGroupSorting,
			int eventSortingMode,
			String fieldForSorting,
			int numberOfColumns,
			int numberOfRows, 
			int severity, String fieldForLevel, int purgeAfter, String purgeTimeLimitFieldReference,
			int rotation, String timeWindowFieldReference, boolean slidingTimeWindow, int timeWindowInf, int timeWindowSup,
			int timeWindowUnit, List<AbstractEventBoardFieldModel> eventBoardFieldModelList,
			List<EventGroupModel> eventGroupModelList) {
		super();
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.opaque = opaque;
		this.font = font;
		this.labelText = labelText;
		this.displayHeaders = displayHeaders;
		this.eventGroupSorting = eventGroupSorting;
		this.eventSortingMode = eventSortingMode;
		this.fieldForSorting = fieldForSorting;
		this.numberOfColumns = numberOfColumns;
		this.numberOfRows = numberOfRows;
		this.severity = severity;
		this.fieldForLevel = fieldForLevel;
		this.purgeAfter = purgeAfter;
		this.purgeTimeLimitFieldReference = purgeTimeLimitFieldReference;
		this.rotation = rotation;
		this.timeWindowFieldReference = timeWindowFieldReference;
		this.slidingTimeWindow = slidingTimeWindow;
		this.timeWindowInf = timeWindowInf;
		this.timeWindowSup = timeWindowSup;
		this.timeWindowUnit = timeWindowUnit;
		this.eventBoardFieldModelList = eventBoardFieldModelList;
		this.eventGroupModelList = eventGroupModelList;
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

	public boolean isDisplayHeaders() {
		return displayHeaders;
	}

	public boolean isEventGroupSorting() {
		return eventGroupSorting;
	}

	public String getFieldForSorting() {
		return fieldForSorting;
	}

	public int getNumberOfColumns() {
		return numberOfColumns;
	}

	public int getNumberOfRows() {
		return numberOfRows;
	}

	public int getSeverity() {
		return severity;
	}

	public String getFieldForLevel() {
		return fieldForLevel;
	}

	public int getPurgeAfter() {
		return purgeAfter;
	}

	public String getPurgeTimeLimitFieldReference() {
		return purgeTimeLimitFieldReference;
	}

	public int getRotation() {
		return rotation;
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

	/**
	 * Returns the stored eventBoardFieldModelList itself, not a copy, despite the differing getter
	 * name.
	 */
	public List<AbstractEventBoardFieldModel> getEventFieldList() {
		return eventBoardFieldModelList;
	}
	
	public List<EventGroupModel> getEventGroupList() {
		return eventGroupModelList;
	}

	public int getEventSortingMode() {
		return eventSortingMode;
	}

	public String getTimeWindowFieldReference() {
		return timeWindowFieldReference;
	}

	public boolean isSlidingTimeWindow() {
		return slidingTimeWindow;
	}

	/**
	 * With inf 2, sup 0, hours and a non-sliding window, it yields "-2", the hour text, "<=", the
	 * field text, "<=", "0" and the hour text. A sliding window uses "<" instead. Only the lower
	 * bound gets the minus sign.
	 */
	public String getTimeWindowString() {
		StringBuilder sb = new StringBuilder();
		// The unit key is resolved twice, once for each bound; a key missing from the bundle makes
		// getString throw MissingResourceException.
		sb.append("-").append(timeWindowInf).append(lang.getString(getTimeWindowUnitString())).append('<');
		if (!isSlidingTimeWindow()) {
			sb.append('=');
		}
		// timeWindowFieldReference is used directly as a bundle key, so it must name an entry in
		// the bundle.
		sb.append(lang.getString(timeWindowFieldReference)).append('<');
		if (!isSlidingTimeWindow()) {
			sb.append('=');
		}
		sb.append(timeWindowSup).append(lang.getString(getTimeWindowUnitString()));
		return sb.toString();
	}

	private String getTimeWindowUnitString() {
		switch (getTimeWindowUnit()) {
		case EventBoardModel.TIME_WINDOW_UNIT_MINUTES: return "time_minute"; 
		case EventBoardModel.TIME_WINDOW_UNIT_HOURS: return "time_hour"; 
		case EventBoardModel.TIME_WINDOW_UNIT_DAYS: return "time_day"; 
		case EventBoardModel.TIME_WINDOW_UNIT_WEEKS: return "time_week";
		// Catches every unlisted unit code, for example 14 or 0, and returns "time_month".
		default: return "time_month";
		}
	}
}
