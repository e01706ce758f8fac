/*
 * Holds one category's display settings for EventCategoryConfiguration: colour, whether alerts are
 * shown, the alert window in hours and the row name, all fixed at construction except the window,
 * which setTimeLimitToDisplayAlerts can change.
 */
package fr.fenvavio.ui.timeline.model.event;

import java.awt.Color;

/**
 * Item for EventCategoryConfiguration class
 *
 */
public class EventConfigurationItem {
    private Color color;
    private boolean displayAlerts;
    /**
     * Hours before an event's start within which alerts show; a negative value means no limit.
     */
    private int timeLimitToDisplayAlerts;
    private String rowName;

    public EventConfigurationItem(Color color, boolean displayAlerts, int timeLimitToDisplayAlerts, String rowName){
        this.color = color;
        this.displayAlerts = displayAlerts;
        this.timeLimitToDisplayAlerts = timeLimitToDisplayAlerts;
        this.rowName = rowName;
    }
    public Color getColor() {
        return color;
    }
    public boolean isDisplayAlerts() {
        return displayAlerts;
    }
    public int getTimeLimitToDisplayAlerts() {
        return timeLimitToDisplayAlerts;
    }
    public void setTimeLimitToDisplayAlerts(int timeLimitToDisplayAlerts) {
        this.timeLimitToDisplayAlerts = timeLimitToDisplayAlerts;
    }
    public String getRowName() {
        return rowName;
    }


}
