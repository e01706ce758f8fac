/*
 * Ties a summaries zone's configuration to its panel and to the event data the panel shows. The
 * constructor builds the view and applies the configuration once. Each data update is stored in
 * the shared dataModel, and the redraw is queued on the Swing event thread.
 */
package fr.fenvavio.ui.eventgroupsummaries.controller;

import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import fr.fenvavio.ui.eventboard.model.data.EventBoardDataModelMap;
import fr.fenvavio.ui.eventboard.model.data.EventModel;
import fr.fenvavio.ui.eventgroupsummaries.model.config.EventGroupSummariesConfigModel;
import fr.fenvavio.ui.eventgroupsummaries.view.EventGroupSummariesPanel;

/**
 * Controller of an event group summaries zone: keeps the events of each group and shows their totals per status.
 */
public class EventGroupSummariesController {

	private final EventGroupSummariesConfigModel configModel;
	private final EventGroupSummariesPanel view;
	private final EventBoardDataModelMap dataModel = new EventBoardDataModelMap();

	public EventGroupSummariesController(EventGroupSummariesConfigModel configModel) {
		this.configModel = configModel;
		// The view gets this controller before update applies the configuration.
		view = new EventGroupSummariesPanel(this);
		view.update(configModel);
	}

	public EventGroupSummariesConfigModel getConfigModel() {
		return configModel;
	}

	public EventGroupSummariesPanel getView() {
		return view;
	}

	public void updateDataModel(Map<Integer, Set<EventModel>> elementMap) {
		// The model is updated on the calling thread, and only the view refresh is moved to the
		// event thread. The refresh reads the same dataModel object, so it shows whatever state
		// the model holds when the refresh task runs.
		dataModel.update(elementMap);
		SwingUtilities.invokeLater(() -> view.updateData(dataModel));
	}
}
