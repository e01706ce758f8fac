/*
 * Drives a once-per-second refresh of timeline countdown panels and a blink of subtitle flag
 * borders from one shared Swing timer. The add and remove methods register and unregister panels
 * and labels. They start the timer on a registration and stop it once both lists are empty. On
 * each tick the panel list is copied under the semaphore, and every panel gets the milliseconds
 * left until its limit date. Observers are notified when any limit date has already passed.
 */
package fr.fenvavio.ui.timeline_alerts.controller;

import fr.fenvavio.ui.timeline_alerts.views.FlagLabel;
import fr.fenvavio.ui.timeline_alerts.views.TimelineAlertDetailCellPanel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Semaphore;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GlobalTimeLabelUpdater extends Observable {

	private static final Logger LOGGER = LoggerFactory.getLogger(GlobalTimeLabelUpdater.class);
	/**
	 * Fully transparent colour used for the "off" half of the blink.
	 */
	private static final Color TRANSPARENT = new Color(0, 0, 0, 0);
	private static volatile GlobalTimeLabelUpdater instance = null;
	
	private Timer timer;
	private List<TimelineAlertDetailCellPanel> timelineAlertDetailCellPanels = new ArrayList<TimelineAlertDetailCellPanel>();
	private List<FlagLabel> subtitleLabels = new ArrayList<FlagLabel>();
	/**
	 * A single permit, so it works as a mutex around changes to the registration lists.
	 */
	private Semaphore semaphore = new Semaphore(1);
	/**
	 * Current blink colour, carried from one tick to the next; null only before the first tick.
	 */
	private Color errorColor = null;
	
	/*
	 * Singleton: a single shared timer updates all registered labels
	 */
	public static GlobalTimeLabelUpdater getInstance() {
		// Created lazily on the first call with a 1000 ms delay, so countdowns advance once per
		// second.
		if (instance == null) {
			instance = new GlobalTimeLabelUpdater(1000);
		}
		return instance;
	}

	private GlobalTimeLabelUpdater(int delay) {
		// A Swing timer fires its listener on the event dispatch thread, so the panel updates
		// below run on that thread.
		timer = new Timer(delay,
				new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean notifyController = false;
				long time = System.currentTimeMillis();
				try {
					// Update all text elements
					semaphore.acquire();
					
					// The copy lets the loop run without holding the permit, so add and remove
					// calls made meanwhile do not wait for the whole tick.
					List<TimelineAlertDetailCellPanel> timelineAlertDetailCellPanelListCopy= new ArrayList<TimelineAlertDetailCellPanel>(timelineAlertDetailCellPanels);
					semaphore.release();
					
					for (final TimelineAlertDetailCellPanel timelineAlertDetailCellPanel : timelineAlertDetailCellPanelListCopy) {
						// Example: a limit date 90000 ms after now gives 90000; a limit date
						// already passed gives a negative value.
						final long remainingTime = timelineAlertDetailCellPanel.getLimitDate().getTime() - time;
						// Expired panels keep their last shown value and only raise the flag, so
						// observers are told again on every tick while such a panel stays
						// registered.
						if (remainingTime < 0) {
							notifyController = true;
							continue; 
						}
						timelineAlertDetailCellPanel.setRemainingTime(remainingTime);
					}

					// Blink all subtitle labels
					if (errorColor != null && !errorColor.equals(Color.RED)) {
						errorColor = Color.RED;
					} else {
						errorColor = TRANSPARENT;
					}

					for (final FlagLabel subtitleLabel : subtitleLabels) {
						subtitleLabel.setBorderColor(errorColor);
						// The repaint is queued behind the current event rather than done inside
						// the tick.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								subtitleLabel.repaint();
							}
						});
					}

					// Notify the controller if the limit date of one of the labels has passed
					if (notifyController) {
						// Observable skips notifyObservers unless setChanged was called first;
						// observers receive no argument.
						setChanged();
						notifyObservers();
					}
				} catch (InterruptedException ie) {
					LOGGER.error("Error in GlobalTimeLabelUpdater.timer.actionPerformed(): {}", ie);
				}
			}
		});
	}
	
	public void addLabel(TimelineAlertDetailCellPanel timelineAlertCellPanel) {
		try {
			semaphore.acquire();
			// Duplicates are not checked, so a panel added twice is updated twice per tick until
			// it is removed twice.
			timelineAlertDetailCellPanels.add(timelineAlertCellPanel);
			semaphore.release();
		} catch (InterruptedException e) {
			LOGGER.error("Error in GlobalTimeLabelUpdater.addLabel(): {}", e);
		}
		if (! timer.isRunning()) {
			timer.start();
		}
	}
	
	public void removeLabel(TimelineAlertDetailCellPanel timelineAlertCellPanel) {
		try {
			semaphore.acquire();
			// ArrayList.remove takes off only the first matching occurrence; a panel that was
			// never added is ignored.
			if (timelineAlertDetailCellPanels.contains(timelineAlertCellPanel)) {
				timelineAlertDetailCellPanels.remove(timelineAlertCellPanel);
			}
			semaphore.release();
		} catch (InterruptedException e) {
			LOGGER.error("Error in GlobalTimeLabelUpdater.removeLabel(): {}", e);
		}
		// The timer stops only when neither panels nor subtitle labels remain; a later add starts
		// it again.
		if (timelineAlertDetailCellPanels.isEmpty() && subtitleLabels.isEmpty()) {
			timer.stop();
		}
	}

	public void addSubtitleDetailPanel(FlagLabel subtitleLabel) {
		try {
			semaphore.acquire();
			subtitleLabels.add(subtitleLabel);
			semaphore.release();
		} catch (InterruptedException e) {
			LOGGER.error("Error in GlobalTimeLabelUpdater.addSubtitleDetailPanel(): {}", e);
		}
		if (! timer.isRunning()) {
			timer.start();
		}
	}

	public void removeSubtitleDetailPanel(FlagLabel subtitleLabel) {
		try {
			semaphore.acquire();
			if (subtitleLabels.contains(subtitleLabel)) {
				subtitleLabels.remove(subtitleLabel);
				// Clearing the border colour and repainting removes any blink frame the label was
				// showing when it was unregistered.
				subtitleLabel.setBorderColor(null);
				subtitleLabel.repaint();
			}
			semaphore.release();
		} catch (InterruptedException e) {
			LOGGER.error("Error in GlobalTimeLabelUpdater.removeSubtitleDetailPanel(): {}", e);
		}
		if (timelineAlertDetailCellPanels.isEmpty() && subtitleLabels.isEmpty()) {
			timer.stop();
		}
	}
}
