/*
 * Owns one alert container panel built from a zone configuration and feeds it configuration
 * changes and sorted alert lists. The panel is created once, and later configurations go to that
 * same panel.
 */
package fr.fenvavio.ui.timeline_alerts.controller;

import fr.fenvavio.ui.timeline_alerts.model.TimelineAlertModel;
import fr.fenvavio.ui.timeline_alerts.model.TimelineAlertZoneConfigModel;
import fr.fenvavio.ui.timeline_alerts.views.TimelineAlertContainerPanel;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.SwingUtilities;

public class TimeLineAlertZoneController {

	private TimelineAlertContainerPanel timelineAlertContainerPanel;
	private TimelineAlertZoneConfigModel configModel;
	
	public TimeLineAlertZoneController(TimelineAlertZoneConfigModel configModel) {
		timelineAlertContainerPanel = new TimelineAlertContainerPanel(configModel);
		// The initial configuration goes through the same update path as later changes.
		updateConfigModel(configModel);
	}
	
	public void updateConfigModel(TimelineAlertZoneConfigModel configModel) {
		timelineAlertContainerPanel.update(configModel);
		this.configModel = configModel;
	}
	
	public void updateData(final ArrayList<TimelineAlertModel> listElements) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// The caller's list is reordered in place by the natural order of
				// TimelineAlertModel, later, on the event dispatch thread, before the panel sees
				// it.
				Collections.sort(listElements);
				timelineAlertContainerPanel.updateData(listElements);
			}
		});
	}

	public TimelineAlertContainerPanel getView() {
		return this.timelineAlertContainerPanel;
	}
	
	public TimelineAlertZoneConfigModel getConfigModel() {
		return this.configModel;
	}
	
}
