/*
 * When the event-log zone panel is resized, sizes its title to the panel width and the configured
 * title height, and sizes its scroll pane to the height that remains. It then revalidates the
 * panel later on the event thread. It also raises the panel's autoResized flag, which the scroll
 * pane's resize listener reads and clears.
 */
package fr.fenvavio.ui.eventlogs.controller;

import fr.fenvavio.ui.eventlogs.view.EventLogZonePanel;

import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.SwingUtilities;

public class EventLogZonePanelSizeListener implements ComponentListener {

	private EventLogZonePanel eventLogZonePanel;
	
	public EventLogZonePanelSizeListener(EventLogZonePanel eventLogZonePanel) {
		this.eventLogZonePanel = eventLogZonePanel;
	}

    @Override
    public void componentResized(ComponentEvent e) {
        // Set before the scroll pane is resized, so the scroll pane's listener sees the flag and
        // calls resizeComponents.
        eventLogZonePanel.setAutoResized(true);
        eventLogZonePanel.getTitleLabel().
            setPreferredSize(new Dimension(eventLogZonePanel.getWidth(), eventLogZonePanel.getEventLogZoneModel().getTitleHeight()));
        // Panel height minus the title's current height and the border on both sides, for example
        // 300 - 30 - 2*5 = 260.
        eventLogZonePanel.getScrollPane()
                .setPreferredSize(new Dimension(
                        eventLogZonePanel.getWidth(),
                        eventLogZonePanel.getHeight() - eventLogZonePanel.getTitleLabel().getHeight() - (eventLogZonePanel.getEventLogZoneModel().getBorderSize() * 2)));
        eventLogZonePanel.getScrollPane()
                .setSize(new Dimension(
                        eventLogZonePanel.getWidth(),
                        eventLogZonePanel.getHeight() - eventLogZonePanel.getTitleLabel().getHeight() - (eventLogZonePanel.getEventLogZoneModel().getBorderSize() * 2)));
        // Validation is deferred until the current event has been processed.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                eventLogZonePanel.synchronizedValidateTree();
            }
        });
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
