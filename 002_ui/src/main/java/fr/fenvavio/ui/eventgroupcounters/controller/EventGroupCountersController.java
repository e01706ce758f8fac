/*
 * Keeps a zone's configuration and its EventGroupCountersZonePanel in step: each config change is
 * pushed to the panel, and each data update recounts the counters. The panel is created first in
 * the constructor because setConfigModel immediately calls updateView, which uses it. Counts are
 * held inside the config's EventGroupCounterModel objects, so any other holder of the same config
 * model sees them.
 */
package fr.fenvavio.ui.eventgroupcounters.controller;

import fr.fenvavio.ui.eventboard.model.data.AbstractEventFieldModel;
import fr.fenvavio.ui.eventboard.model.data.EventModel;
import fr.fenvavio.ui.eventgroupcounters.model.config.EventGroupCounterModel;
import fr.fenvavio.ui.eventgroupcounters.model.config.EventGroupCountersZoneConfigModel;
import fr.fenvavio.ui.eventgroupcounters.view.EventGroupCountersZonePanel;

import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;

/**
 * Controller-Monitor for the EventGroupCounters JPanel
 */
public class EventGroupCountersController {

	private EventGroupCountersZoneConfigModel configModel;
	private EventGroupCountersZonePanel view;

	public EventGroupCountersController(EventGroupCountersZoneConfigModel configModel) {
		view = new EventGroupCountersZonePanel(configModel);
		setConfigModel(configModel);
	}

	public EventGroupCountersZonePanel getView() {
		return view;
	}

	public void updateConfigModel(EventGroupCountersZoneConfigModel configModel) {
		setConfigModel(configModel);
	}

	public EventGroupCountersZoneConfigModel getConfigModel() {
		return configModel;
	}

	/**
	 * Only the map entry whose key equals the configured event group id is used. For that entry,
	 * each counter is reset and then incremented once per event whose statusId field value is
	 * among its levels, e.g. levels {1,2} and event statuses 2, 3, 1 give a count of 2.
	 */
	public void updateData(Map<Integer, Set<EventModel>> elementMap) {
		for (Integer eventGroupId : elementMap.keySet()) {
			if (eventGroupId.equals(configModel.getEventGroupId())) {
				// scan through counters to fill with new data
				for (EventGroupCounterModel counterModel : configModel.getCounters()) {
					counterModel.resetCounter();
					for (EventModel eventModel : elementMap.get(eventGroupId)) {
						// Each event in the matched group must have a field under the configured
						// statusId key, and that field must be an AbstractEventFieldModel.
						if (counterModel.getLevels().contains(((AbstractEventFieldModel) eventModel.getEventFieldMap().get(configModel.getStatusId())).getValue())) {
							counterModel.incrementCounter();
						}
					}
				}
			}
		}
		// Runs even when no key matched, so the view then receives the counts the counters already
		// held.
		view.updateData(configModel.getCounters());
	}

	public void updateView() {
		view.update(configModel);
	}

	public void setConfigModel(EventGroupCountersZoneConfigModel configModel) {
		this.configModel = configModel;
		updateView();
	}
}
