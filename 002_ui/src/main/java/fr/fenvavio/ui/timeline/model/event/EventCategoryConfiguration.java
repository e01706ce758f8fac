/*
 * Maps event category names to display settings: colour, alert flag, alert time window in hours
 * and row name. These are held as EventConfigurationItem entries in one map. Callers register
 * categories with put, drop them with remove and query them by name. Colour and row lookups fall
 * back to the values set through putDefault when a category is absent, while the alert check falls
 * back to the entry registered under the category name "defaultCategory".
 */
package fr.fenvavio.ui.timeline.model.event;

import java.awt.Color;
import java.util.Date;
import java.util.HashMap;

/**
 * Configuration for event categories
 *
 */
public class EventCategoryConfiguration {
    private HashMap<String, EventConfigurationItem> config =new HashMap<>();
    private Color defaultColor = new Color(0, 0, 0);
    private String defaultRowName = "";

    /**
     * Only getColor and getRowName read these defaults; isDisplayAlerts does not.
     */
    public void putDefault(Color color, String row){
        defaultColor = color;
        defaultRowName = row;
    }
    /**
     * Replaces any entry already stored for the category; a negative timeLimitToDisplayAlerts
     * lifts the time window in isDisplayAlerts.
     */
    public void put(String category, Color color, boolean alert, int timeLimitToDisplayAlerts, String row){
        if(config.containsKey(category)){
            config.remove(category);
        }
        config.put(category, new EventConfigurationItem(color, alert, timeLimitToDisplayAlerts, row));
    }
    public void remove(String category){
        if(config.containsKey(category)){
            config.remove(category);
        }
    }
    public void get(String category, Color color, String row){
        if(config.containsKey(category)){
            EventConfigurationItem item = config.get(category);
            // récupération des informations
            color = item.getColor();
            row = item.getRowName();
        }
    }
    public Color getColor(String category){
        if(config.containsKey(category)){
            EventConfigurationItem item = config.get(category);
            // récupération des informations
            return item.getColor();
        }
        return defaultColor;
    }
    public boolean isDisplayAlerts(String category, Date startDate, Date dateNow){
        if(config.containsKey(category)){
            EventConfigurationItem item = config.get(category);
            // récupération des informations
            long nbHoursBeforeStartDate = (startDate.getTime()-dateNow.getTime())/1000/3600;
            return item.isDisplayAlerts() && (item.getTimeLimitToDisplayAlerts()<0 || nbHoursBeforeStartDate<item.getTimeLimitToDisplayAlerts());
        }
        // default
        EventConfigurationItem item = config.get("defaultCategory");
        // récupération des informations
        long nbHoursBeforeStartDate = (startDate.getTime()-dateNow.getTime())/1000/3600;
        return item.isDisplayAlerts() && (item.getTimeLimitToDisplayAlerts()<0 || nbHoursBeforeStartDate<item.getTimeLimitToDisplayAlerts());
    }
    public String getRowName(String category){
        if(config.containsKey(category)){
            EventConfigurationItem item = config.get(category);
            // récupération des informations
            return item.getRowName();
        }
        return defaultRowName;
    }
}
