package fr.fenvavio.ui.eventboard.view.cell;

import fr.fenvavio.ui.eventboard.view.EventBoardPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Timer;

public class GlobalTimer implements ActionListener {

	private static volatile GlobalTimer instance = null;

	public static GlobalTimer getInstance() {
		if (instance == null) {
			instance = new GlobalTimer();
		}
		return instance;
	}

	private static final ActionEvent FLIP_EVENT = new ActionEvent("flip", ActionEvent.ACTION_PERFORMED, "flip");
	private static final ActionEvent FLIP_SEQUENCE_EVENT = new ActionEvent("flipSequence", ActionEvent.ACTION_PERFORMED, "flipSequence");
	
	private Timer flipTimer = new Timer(10, this);
	private Timer flipSequenceTimer = new Timer(10, this);
	private int currentSequence = 0;
	
	private EventBoardPanel eventBoardPanel;
	
	private boolean allCharReached = true;

	// Use a Set which can not have duplicate elements
	private Set<AbstractGlobalTimedFlipChar> componentSet = new HashSet<AbstractGlobalTimedFlipChar>();
	

	private GlobalTimer() {
	}

	public void startFlipTimer() {
		flipTimer.start();
	}
	
	public void stopTimers() {
		flipTimer.stop();
		flipSequenceTimer.stop();
	}

	// Thread safe add
	public synchronized void addComponent(AbstractGlobalTimedFlipChar component) {
		this.componentSet.add(component);
	}

	// Thread safe remove
	public synchronized void removeComponent(AbstractGlobalTimedFlipChar component) {
		this.componentSet.remove(component);
	}
	
	public void setEventBoardPanel(EventBoardPanel eventBoardPanel) {
		this.eventBoardPanel = eventBoardPanel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (event.getSource().equals(flipTimer)) {
			// Issue the flip event
			for (AbstractGlobalTimedFlipChar component : componentSet) {
				component.updateFlip(GlobalTimer.FLIP_EVENT);
			}
			// Start the flip sequence timer
			flipSequenceTimer.start();
			// And stop the flipTimer
			flipTimer.stop();
		}
		if (event.getSource().equals(flipSequenceTimer)) {
			// If the flipSequence reached the end, reset it count and stop it
			if (currentSequence == 6) {
				currentSequence = 0;
				flipSequenceTimer.stop();
				flipTimer.start();
			}
			
			// Issue a flipSequence event
			for (AbstractGlobalTimedFlipChar component : componentSet) {
				component.updateFlip(GlobalTimer.FLIP_SEQUENCE_EVENT);
			}
			currentSequence++;
		}
		
		// Launch the validate/repaint operation
		if (!allCharReached && eventBoardPanel != null && !componentSet.isEmpty()) {
			eventBoardPanel.refresh();
		}
		

		// Check if the component has reached his targeted char
		for (AbstractGlobalTimedFlipChar component : componentSet) {
			if (!component.isReachedChar()) {
				allCharReached = false;
				break;
			}
		}
		
	}

}
