/*
 * Holds the fixed settings for one event-group summary board: bounds, opacity, font, footer text,
 * the groups to show, the status whose counts fill the gauges, and a time window given as lower
 * and upper offsets in one unit around a referenced field. The constructor sets every value, and
 * the getters only read them. getTimeWindowString turns the window into localized footer text by
 * looking up resource keys in the shared bundle.
 */
package fr.fenvavio.ui.eventgroupsummaries.model.config;

import fr.fenvavio.ui.predictif.PredictifObjectTextBundle;

import java.awt.Font;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class EventGroupSummariesConfigModel {

    /**
     * Resolved once for the default locale when the class loads. Both the unit keys and the field
     * reference are looked up here, so a key missing from the bundle makes getString throw
     * MissingResourceException.
     */
    private static final ResourceBundle lang = ResourceBundle.getBundle(PredictifObjectTextBundle.class.getName(),
            Locale.getDefault());

    /**
     * Codes stored in timeWindowUnit. Any other value, zero included, is treated as months.
     */
    public static final int TIME_WINDOW_UNIT_MINUTES = 10;
    public static final int TIME_WINDOW_UNIT_HOURS = 11;
    public static final int TIME_WINDOW_UNIT_DAYS = 12;
    public static final int TIME_WINDOW_UNIT_WEEKS = 13;

    private int x;
    private int y;
    private int width;
    private int height;
    private boolean opaque;

    private Font font;
    private String labelText;

    private String timeWindowFieldReference;
    private boolean slidingTimeWindow;
    /**
     * Printed after a leading minus sign, so a positive value reads as an offset before the
     * reference; the upper bound is printed as is.
     */
    private int timeWindowInf;
    private int timeWindowSup;
    private int timeWindowUnit;

    private String statusId;
    /**
     * Reference kept as given, so later changes the caller makes to the list show through the
     * getter.
     */
    private List<EventGroupModel> eventGroupModelList;

    public EventGroupSummariesConfigModel(
            int x,
            int y,
            int width,
            int height,
            boolean opaque,
            Font font,
            String labelText,
            String timeWindowFieldReference,
            boolean slidingTimeWindow,
            int timeWindowInf,
            int timeWindowSup,
            int timeWindowUnit,
            String statusId,
            List<EventGroupModel> eventGroupModelList) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.opaque = opaque;
        this.font = font;
        this.labelText = labelText;
        this.timeWindowFieldReference = timeWindowFieldReference;
        this.slidingTimeWindow = slidingTimeWindow;
        this.timeWindowInf = timeWindowInf;
        this.timeWindowSup = timeWindowSup;
        this.timeWindowUnit = timeWindowUnit;
        this.statusId = statusId;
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

    public String getTimeWindowFieldReference() {
        return timeWindowFieldReference;
    }

    public boolean isSlidingTimeWindow() {
        return slidingTimeWindow;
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

    public String getStatusId() {
        return statusId;
    }

    public List<EventGroupModel> getEventGroupModelList() {
        return eventGroupModelList;
    }

    /**
     * Builds '-inf unit < reference < sup unit', with '<=' instead of '<' when the window is not
     * sliding. Example: inf 2, sup 3, unit TIME_WINDOW_UNIT_HOURS, not sliding gives '-2' +
     * text(time_hour) + '<=' + text(reference) + '<=3' + text(time_hour), where text is the bundle
     * lookup.
     */
    public String getTimeWindowString() {
        StringBuilder sb = new StringBuilder();
        sb.append("-").append(timeWindowInf).append(lang.getString(getTimeWindowUnitString())).append('<');
        if (!isSlidingTimeWindow())
            sb.append('=');
        sb.append(lang.getString(timeWindowFieldReference)).append('<');
        if (!isSlidingTimeWindow())
            sb.append('=');
        sb.append(timeWindowSup).append(lang.getString(getTimeWindowUnitString()));
        return sb.toString();
    }

    /**
     * The default branch makes months the fallback for every unrecognized code.
     */
    private String getTimeWindowUnitString() {
        switch (getTimeWindowUnit()) {
            case EventGroupSummariesConfigModel.TIME_WINDOW_UNIT_MINUTES:
                return "time_minute";
            case EventGroupSummariesConfigModel.TIME_WINDOW_UNIT_HOURS:
                return "time_hour";
            case EventGroupSummariesConfigModel.TIME_WINDOW_UNIT_DAYS:
                return "time_day";
            case EventGroupSummariesConfigModel.TIME_WINDOW_UNIT_WEEKS:
                return "time_week";
            default:
                return "time_month";
        }
    }
}
