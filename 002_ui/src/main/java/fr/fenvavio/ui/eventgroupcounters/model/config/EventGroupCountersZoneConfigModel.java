/*
 * A counters-zone configuration built on the summaries-zone configuration, with exactly one event
 * group. That group is wrapped in a one-element list so the inherited group list always holds it
 * at index 0. The counters are stored beside the inherited settings.
 */
package fr.fenvavio.ui.eventgroupcounters.model.config;

import java.awt.Font;
import java.util.Collections;
import java.util.Set;

import fr.fenvavio.ui.eventgroupsummaries.model.config.EventGroupModel;
import fr.fenvavio.ui.eventgroupsummaries.model.config.EventGroupSummariesConfigModel;

/**
 * The configuration of an event group counters zone: the zone and time window of a summaries zone,
 * over one event group, with its counters.
 */
public class EventGroupCountersZoneConfigModel extends EventGroupSummariesConfigModel {

	private final Set<EventGroupCounterModel> counters;

	public EventGroupCountersZoneConfigModel(int x, int y, int width, int height, Font font, boolean opaque, String labelText,
			String timeWindowFieldReference, boolean slidingTimeWindow, int timeWindowInf, int timeWindowSup, int timeWindowUnit,
			String statusId, int eventGroupId, String eventGroupName, Set<EventGroupCounterModel> counters) {
		// The parent takes opaque before font, the reverse of this constructor's order.
		super(x, y, width, height, opaque, font, labelText, timeWindowFieldReference, slidingTimeWindow, timeWindowInf, timeWindowSup,
				timeWindowUnit, statusId, Collections.singletonList(eventGroup(eventGroupId, eventGroupName)));
		// The counter set is kept as given, so the caller and this model share it.
		this.counters = counters;
	}

	private static EventGroupModel eventGroup(int id, String name) {
		EventGroupModel eventGroup = new EventGroupModel();
		eventGroup.setId(id);
		eventGroup.setName(name);
		return eventGroup;
	}

	/**
	 * Index 0 is always the single group created in the constructor.
	 */
	public Integer getEventGroupId() {
		return getEventGroupModelList().get(0).getId();
	}

	public String getEventGroupName() {
		return getEventGroupModelList().get(0).getName();
	}

	public Set<EventGroupCounterModel> getCounters() {
		return counters;
	}
}
