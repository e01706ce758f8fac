/*
 * On each resize of the log scroll pane, runs the panel's resizeComponents once if the panel
 * listener raised autoResized, then scrolls to one end.
 */
package fr.fenvavio.ui.eventlogs.controller;

import fr.fenvavio.ui.eventlogs.view.EventLogZonePanel;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class EventLogZoneScrollPaneSizeListener implements ComponentListener {

	private EventLogZonePanel eventLogZonePanel;
	
	public EventLogZoneScrollPaneSizeListener(EventLogZonePanel eventLogZonePanel) {
		this.eventLogZonePanel = eventLogZonePanel;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		if (eventLogZonePanel.isAutoResized()) {
			// Cleared first, so resizes the panel listener did not trigger skip resizeComponents.
			eventLogZonePanel.setAutoResized(false);
			eventLogZonePanel.resizeComponents();
		}
		// Direction 0 moves to the top; any other value moves to the scroll bar's maximum.
		if (eventLogZonePanel.getEventLogZoneModel().getDirection() == 0) {
			eventLogZonePanel.getScrollBar().setValue(0);
		}
		else {
			eventLogZonePanel.getScrollBar().setValue(eventLogZonePanel.getScrollBar().getMaximum());
		}
	}

	@Override
	public void componentHidden(ComponentEvent e) {
        
	}

	@Override
	public void componentMoved(ComponentEvent e) {
        
	}

	@Override
	public void componentShown(ComponentEvent e) {
        
	}

}
