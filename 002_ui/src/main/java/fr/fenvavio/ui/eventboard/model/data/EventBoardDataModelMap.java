/*
 * Holds event models in sets keyed by an integer group id, and answers queries on them: one
 * group's set, a sorted union of all groups, and per-group totals and per-status counts. Sets are
 * stored by reference, not copied, so the map and its callers share them. Removing or clearing a
 * group empties the set itself before dropping the key, and callers still holding that set see it
 * empty. purgeOutDatedData filters every group in place, using a time window around the current
 * time and a per-event age limit.
 */
package fr.fenvavio.ui.eventboard.model.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.DateTime;

public class EventBoardDataModelMap {

    private Map<Integer, Set<EventModel>> eventModelSetMap;

    public EventBoardDataModelMap() {

        eventModelSetMap = new HashMap<Integer, Set<EventModel>>();
    }

    /**
     * Returns null when no set is stored for the id, as HashMap.get does.
     */
    public Set<EventModel> getEventModelGroupSubSet(Integer eventGroupId) {
        return eventModelSetMap.get(eventGroupId);
    }

    public Set<EventModel> getEventModelMixedSubSet() {

        // A TreeSet orders by EventModel's natural ordering, so events that compare equal across
        // groups collapse into one entry.
        Set<EventModel> eventModelMixedSubSet = new TreeSet<>();

        for (Integer eventGroupId : eventModelSetMap.keySet()) {
            eventModelMixedSubSet.addAll(eventModelSetMap.get(eventGroupId));
        }
        return eventModelMixedSubSet;
    }

    public void putEventModelSet(Integer eventGroupId, Set<EventModel> eventModelSet) {

        eventModelSetMap.put(eventGroupId, eventModelSet);
    }

    public void putAllEventModelSet(Map<Integer, Set<EventModel>> eventModelSetMap) {

        this.eventModelSetMap.putAll(eventModelSetMap);
    }

    /**
     * Returns 0 when the group existed and was removed, and 1 when the id was unknown.
     */
    public int removeEventModelSet(Integer eventGroupId) {

        int errorCode;
        if (eventModelSetMap.containsKey(eventGroupId)) {
            errorCode = 0;
            // Clearing before removal empties the shared set for anyone else holding it, not just
            // this map.
            eventModelSetMap.get(eventGroupId).clear();
            eventModelSetMap.remove(eventGroupId);
        } else {
            errorCode = 1;
        }
        return errorCode;
    }

    public void clearMap() {

        for (Integer eventGroupId : eventModelSetMap.keySet()) {
            eventModelSetMap.get(eventGroupId).clear();
        }
        eventModelSetMap.clear();
    }

    /**
     * Replaces all groups: the old sets are emptied, then the new map's sets are adopted by
     * reference.
     */
    public void update(Map<Integer, Set<EventModel>> eventModelSetMap) {

        clearMap();
        putAllEventModelSet(eventModelSetMap);
    }

    /**
     * Bounds are cut to the start of the current hour (unit 11 and default) or to midnight (12,
     * 13). For example, at 14:37 with unit 11, inf 2 and sup 3, events are kept only between 12:00
     * and 17:00 inclusive.
     */
    public void purgeOutDatedData(int timeWindowUnit, int timeWindowInf, int timeWindowSup, String fieldForSorting, int purgeAfter, String purgeTimeLimitFieldReference) {

        DateTime currentDateTime = new DateTime(System.currentTimeMillis());
        DateTime minDateTime = null;
        DateTime maxDateTime = null;

        // Window bounds: 11 = hours, 12 = days, 13 = weeks, otherwise hours
        switch (timeWindowUnit) {
            case 11:
                minDateTime = new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(), currentDateTime.getHourOfDay(), 0).minusHours(timeWindowInf);
                maxDateTime = new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(), currentDateTime.getHourOfDay(), 0).plusHours(timeWindowSup);
                break;
            case 12:
                minDateTime = new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(), 0, 0).minusDays(timeWindowInf);
                maxDateTime = new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(), 0, 0).plusDays(timeWindowSup);
                break;
            case 13:
                minDateTime = new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(), 0, 0).minusWeeks(timeWindowInf);
                maxDateTime = new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(), 0, 0).plusWeeks(timeWindowSup);
                break;
            default:
                minDateTime = new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(), currentDateTime.getHourOfDay(), 0).minusHours(timeWindowInf);
                maxDateTime = new DateTime(currentDateTime.getYear(), currentDateTime.getMonthOfYear(), currentDateTime.getDayOfMonth(), currentDateTime.getHourOfDay(), 0).plusHours(timeWindowSup);
                break;
        }

        for (Integer eventGroupId : eventModelSetMap.keySet()) {

            // Removals are collected and applied after the loop, because changing a set while
            // iterating over it would throw ConcurrentModificationException.
            List<EventModel> eventModelsToRemove = new ArrayList<EventModel>();

            for (EventModel eventModel : eventModelSetMap.get(eventGroupId)) {

                // Events whose sort field is not a timestamp are never purged, and their age limit
                // is not checked.
                if (eventModel.getEventFieldMap().get(fieldForSorting) instanceof TimestampEventFieldModel) {

                    long timestamp = ((TimestampEventFieldModel) eventModel.getEventFieldMap().get(fieldForSorting)).getValue();
                    
                    long timestampMin = minDateTime.getMillis();
                    long timestampMax = maxDateTime.getMillis();
                    
                    boolean purgeTimeLimitExceeded = isPurgeTimeLimitExceeded(eventModel, purgeTimeLimitFieldReference, purgeAfter, currentDateTime.getMillis());
                     
                    if (timestamp < timestampMin || timestamp > timestampMax || purgeTimeLimitExceeded) {
                        eventModelsToRemove.add(eventModel);
                    }
                }
            }
            eventModelSetMap.get(eventGroupId).removeIf(eventModelsToRemove::contains);
        }
    }

    
    /**
     * Precondition: the event must carry a TimestampEventFieldModel under
     * purgeTimeLimitFieldReference, since the cast below is unconditional.
     */
    public boolean isPurgeTimeLimitExceeded(EventModel eventModel, String purgeTimeLimitFieldReference, int purgeAfter, long currentTimestamp) {

        long timestamp = ((TimestampEventFieldModel) eventModel.getEventFieldMap().get(purgeTimeLimitFieldReference)).getValue();
        
        // purgeAfter is in minutes
        if (purgeAfter >= 0 && timestamp != 0) {
            // The 60L makes the product a long. For example, purgeAfter 30 gives 1,800,000 ms. A
            // negative purgeAfter or a zero timestamp disables the limit.
            return currentTimestamp - timestamp >= purgeAfter * 60L * 1000;
        } else {
            return false;
        }
    }
    
    /**
     * The group id must be present, since the set is used without a null check.
     */
    public int getTotalEventModelNumberInGroup(int eventGroupId) {
        return getEventModelGroupSubSet(eventGroupId).size();
    }
    
    public Map<Integer, Integer> getEventModelNumberInGroupInStatusMap(int eventGroupId, String statusFieldId) {
        
        // Keys -1 to 6 are seeded with zero, so every status in that range appears even when no
        // event has it. The capacity of 7 is only a sizing hint.
        Map<Integer, Integer> counters = new HashMap<Integer, Integer>(7);
        
        for(int i = -1; i < 7; i++) {
            counters.put(i, 0);
        }
        
        for(EventModel event : getEventModelGroupSubSet(eventGroupId)) {
            // Each status value must fall within -1 to 6, because counters.get returns null for
            // any other key and unboxing it fails.
            Integer status = ((StatusEventFieldModel) event.getEventFieldMap().get(statusFieldId)).getValue();
            counters.put(status, counters.get(status) + 1);
        }
        
        return counters;
    }
}
