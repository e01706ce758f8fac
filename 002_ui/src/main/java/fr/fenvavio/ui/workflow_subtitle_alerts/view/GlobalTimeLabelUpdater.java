package fr.fenvavio.ui.workflow_subtitle_alerts.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Semaphore;

import javax.swing.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** singleton to factorize label-updates global event that can be observed by controller. it is used to know when
 * an element reaches its limit time and then, reshapes the panel.
 */

public class GlobalTimeLabelUpdater extends Observable 
{
	private static final Logger LOGGER = LoggerFactory.getLogger(GlobalTimeLabelUpdater.class);
	
	/**  singleton */
	private static volatile GlobalTimeLabelUpdater instance;
	
	private Timer timer;
	
	/** maintain link with panels to rebuild them when timeout. The panel auto controls its label countdown. */
	private List<WorkflowSubtitleAlertElementPanel> workflowSubtitleAlertPanelList;
	
	private Semaphore semaphore;
	
	/** singleton */
	public static GlobalTimeLabelUpdater getInstance() {

        if (instance == null) {
        	/* update every 1s */
            instance = new GlobalTimeLabelUpdater(1000);
        }

        return instance;
    }

	private GlobalTimeLabelUpdater(int delay) {
		this.workflowSubtitleAlertPanelList = new ArrayList<>();
		this.semaphore = new Semaphore(1);
		
		this.timer = new Timer(delay, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean notifyController = false;
				
				long time = System.currentTimeMillis();
				
				try {
					semaphore.acquire();
					
					/* avoid ConcurrentModificationException: work on a list clone */
					List<WorkflowSubtitleAlertElementPanel> workflowSubtitleAlertPanelListCopy = 
						new ArrayList<>(workflowSubtitleAlertPanelList);
					
					semaphore.release();
					
					/* update labels of all cells but the ones that have reached their limit time */
					for (WorkflowSubtitleAlertElementPanel workflowSubtitleAlertPanel: workflowSubtitleAlertPanelListCopy) {
						long remainingTime = workflowSubtitleAlertPanel.getLimitDate().getTime() - time;
						
						if (remainingTime < 0) {
							/* if a cell reached its limit time, tell the controller to rebuild the cells. 
							 * Don't immediately rebuild the panel to avoid ConcurrentModificationException */
							notifyController = true;
						} else {
							workflowSubtitleAlertPanel.setRemainingTime(remainingTime);
						}
					}
					
					if (notifyController) {
						setChanged();
						notifyObservers();
					}

				} catch (InterruptedException ie) {
					LOGGER.error("Error in GlobalTimeLabelUpdater.timer.actionPerformed(): {}", ie);
				}
			}
        });
	}
	
	public void addLabel(WorkflowSubtitleAlertElementPanel workflowSubtitleAlertPanel) {
		try {
			semaphore.acquire();
			if (!this.workflowSubtitleAlertPanelList.contains(workflowSubtitleAlertPanel)) {
				this.workflowSubtitleAlertPanelList.add(workflowSubtitleAlertPanel);
			}
			semaphore.release();
		} catch (InterruptedException e) {
			LOGGER.error("Error in GlobalTimeLabelUpdater.addLabel(): {}", e);
		}
		
		/* start the timer once there is a panel to update */
		if (!this.timer.isRunning()) {
			this.timer.start();
		}
	}
	
	public void removeLabel(WorkflowSubtitleAlertElementPanel workflowSubtitleAlertPanel) {
		try {
			semaphore.acquire();
			this.workflowSubtitleAlertPanelList.remove(workflowSubtitleAlertPanel);
			semaphore.release();
		} catch (InterruptedException e) {
			LOGGER.error("Error in GlobalTimeLabelUpdater.removeLabel(): {}", e);
		}
		
		if (this.workflowSubtitleAlertPanelList.isEmpty()) {
			this.timer.stop();
		}
	}
}
