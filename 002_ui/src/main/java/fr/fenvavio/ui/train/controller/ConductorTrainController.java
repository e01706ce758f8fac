/*
 * Shows one conductor (a rundown of stories) in a NewsPanel and keeps the panel in step with
 * incoming animation commands. updateData takes in a buffered model. The start, stop, as-run and
 * file-size handlers change story or timing state, set the updateViewRequested flag and redraw
 * through updateView. Train entry, train exit and scrollbar realignment are animated by Swing
 * timers with a cosine ease curve. Each handler reports completion with setTaskDone(true), either
 * at once or when its animation timer expires. While the conductor is performing at position 0, a
 * one-second timer refreshes the panel and blinks its border.
 */
package fr.fenvavio.ui.train.controller;

import fr.fenvavio.ui.train.model.AdaptedConductor;
import fr.fenvavio.ui.train.model.AsRunLogMosart;
import fr.fenvavio.ui.train.model.Commutation;
import fr.fenvavio.ui.train.model.ZoneConfigModel;
import fr.fenvavio.ui.train.view.NewsPanel;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConductorTrainController extends AnimationCommandHandler {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ConductorTrainController.class);
	
	private NewsPanel view;
	private ZoneConfigModel configModel;
	private AdaptedConductor conductorModel;
	/**
	 * Model staged by setConductorModelBuffer and copied into conductorModel on the next
	 * updateData. handleRemoveTrainIfExists compares its label with the train currently shown.
	 */
	private AdaptedConductor conductorModelBuffer;
	private Timer timer;
	/**
	 * Label of the conductor whose entry animation has completed. It stays empty until the first
	 * handleInitTrain finishes.
	 */
	private String currentConductorLabel;
	/**
	 * Passed to view.updateData along with the model. Setting it to "" forces the scrollbar to be
	 * realigned on the next redraw.
	 */
	private String lastKnownCurrentStoryLabel;
	/**
	 * Wagon position last returned by view.updateData, used as the scroll target.
	 */
	private int scrollBarRequestedPosition;
	private Timer autoReajustScrollBarPositionTimer;
	/**
	 * True while a realign animation runs. It stops a second animation from starting and makes the
	 * scroll listener ignore the animation's own value changes.
	 */
	private boolean reajustScrollBarPositionRequested;
	/**
	 * True during the entry slide, so the one-second timer does not redraw at position 0 while the
	 * train is still moving in.
	 */
	private boolean xPositionInitRequested;
	private Color appliedBorderColor;
	/**
	 * One-shot dirty flag: updateView draws only when it is set, and clears it before drawing.
	 */
	private boolean updateViewRequested;
	
	ConductorTrainController(ZoneConfigModel configModel) {
		super();
		this.configModel = configModel;
		this.appliedBorderColor = configModel.getBorderColor();
		view = new NewsPanel(configModel);
		currentConductorLabel = "";
		lastKnownCurrentStoryLabel = "";
		scrollBarRequestedPosition = 0;
		reajustScrollBarPositionRequested = false;
		xPositionInitRequested = false;
		updateViewRequested = false;
		
		// Single-shot ten-second delay after a manual scroll, after which the view is scrolled
		// back to the requested position.
		autoReajustScrollBarPositionTimer = new Timer(1000*10, event ->reajustScrollBarPosition());
		autoReajustScrollBarPositionTimer.setRepeats(false);
		
		// Each user scroll away from the target restarts the countdown. For example, with the
		// target at 120, dragging to 300 restarts it, and after ten idle seconds a realign is
		// issued. A value of 0 and changes made during an animation are ignored.
		view.getScrollBar().addAdjustmentListener(event -> {
			if(event.getValue() != 0 && !reajustScrollBarPositionRequested) {
				if(autoReajustScrollBarPositionTimer.isRunning()) {
					autoReajustScrollBarPositionTimer.stop();
				}
				if(this.getScrollBarRequestedPosition() != this.getView().getScrollBar().getValue()) {
					autoReajustScrollBarPositionTimer.start();
				}
			}
		});
	}
	
	/**
	 * Replaces any running ticker. The current story label is read before updateView and stored
	 * after it, so the view still receives the previous label and can detect a change.
	 */
	private void startTimer() {
		stopTimerIfExistsAndRunning();
		timer = new javax.swing.Timer(1000, event ->{
			if(conductorModel != null && !isXPositionInitRequested()) {
				String currentStoryLabel = conductorModel.findCurrentStoryLabel();
				setUpdateViewRequested(true);
				updateView(0);
				lastKnownCurrentStoryLabel = currentStoryLabel;
			}
			view.updateTimeLabel(conductorModel);
			// Alternates between red and the configured color on each tick. If the configured
			// color is red, the border stays red.
			if(appliedBorderColor.equals(Color.RED)){
				appliedBorderColor = configModel.getBorderColor();
			} else {
				appliedBorderColor =Color.RED;
			}
			getView().setBorder(BorderFactory.createLineBorder(appliedBorderColor,configModel.getBorderThickness()));
		});
		timer.start();
	}
	void stopTimerIfExistsAndRunning() {
		if(timer != null && timer.isRunning()) {
			timer.stop();
		}
	}
	void updateConfigModel(ZoneConfigModel configModel) {
		this.configModel = configModel;
		view.updateConfig(configModel);
	}
	void setConductorModelBuffer(AdaptedConductor model) {
		this.conductorModelBuffer = model;
	}

	@Override
	public void updateData(AnimationCommand command) {
		// Acts only when the buffered conductor is the one already shown; a new conductor is
		// brought in by handleInitTrain. A non-performing conductor is only marked dirty here and
		// is redrawn by a later updateView call.
		conductorModel = conductorModelBuffer;
		if(conductorModel != null && currentConductorLabel.equals(conductorModel.getLabel())) {
			if(configModel.getConductorPosition() == 0 && conductorModel.isPerforming()) {
				if(timer == null || !timer.isRunning()) {
					startTimer();
				}
			} else {
				lastKnownCurrentStoryLabel = "";
				setUpdateViewRequested(true);
			}
		}
		setTaskDone(true);
	}
	
	@Override
	void handleNewsStartSignal(AnimationCommand command) {
		Commutation commutation = new Commutation(command.getJsonMessage());
		// Only position 0 tracks live commutations. startTimer stops any existing ticker first, so
		// the ticker never runs twice.
		if(configModel.getConductorPosition() == 0 && conductorModel != null) {
			conductorModel.addCommutation(commutation);
			if(conductorModel.isPending()) {
				conductorModel.setPerformedStartInstant(commutation.getInstant());		
				startTimer();
			}
		}
		setTaskDone(true);
	}

	@Override
	void handleNewsStopSignal(AnimationCommand command) {
		Commutation commutation = new Commutation(command.getJsonMessage());
		if(configModel.getConductorPosition() == 0 && conductorModel != null) {
			conductorModel.addCommutation(commutation);
			// Ending a performance stops the blinking and restores the configured border. The view
			// is redrawn whether or not the conductor was performing.
			if(conductorModel.isPerforming()) {
				conductorModel.setPerformedEndInstant(commutation.getInstant());		
				stopTimerIfExistsAndRunning();
				getView().setBorder(BorderFactory.createLineBorder(configModel.getBorderColor(),configModel.getBorderThickness()));
				appliedBorderColor = configModel.getBorderColor();
			}
			setUpdateViewRequested(true);
			updateView(0);
		}
		setTaskDone(true);
	}
	
	@Override
	void handleAsrunMessage(AnimationCommand command) {
		try {
			AsRunLogMosart asRunLog = new AsRunLogMosart(command.getJsonMessage());
			// As-run data is applied only to the same rundown and date, and only after a start
			// instant has been recorded.
			if(conductorModel != null
					&& conductorModel.getRundownId().equals(asRunLog.getRundownId())
					&& conductorModel.getConductorDate().equals(asRunLog.getConductorDate())
					&& conductorModel.getPerformedStartInstant() != null) {
				// Every story whose label matches is updated, so duplicate labels all receive the
				// same timing.
				conductorModel.getStories().forEach(story -> {
					if(story.getLabel().equals(asRunLog.getStoryLabel())) {
						story.setPerformedStartInstant(asRunLog.getStoryPerformedStartInstant());
						story.setPerformedDuration(asRunLog.getStoryPerformedDuration());
						story.setRun(true);
						setUpdateViewRequested(true);
					}
				});
				// When the ticker runs, its next tick redraws; otherwise the view is redrawn now.
				if(timer == null || !timer.isRunning()) {
					lastKnownCurrentStoryLabel = ""; // force le recalage du scrollbar
					updateView(0);
				}
			}
		} catch (JSONException e) {
			LOGGER.error("Error parsing Asrun message: {}", command.getJsonMessage(), e);
		}			
		setTaskDone(true);
	}
	
	@Override
	void handleAirspeedFileSizeUpdate(AnimationCommand command) {
		try {
			String resourceId = command.getJsonMessage().getString("resource_id");
			Long fileSize = command.getJsonMessage().getLong("file_size");
			if(conductorModel != null) {
				conductorModel.getStories().forEach(story -> {
					if(story.getResourceId().equals(resourceId)) {
						// A size of zero or less marks the resource unavailable.
						story.setResourceAvailable(fileSize > 0);
						setUpdateViewRequested(true);
					}
				});								
			}
			if(timer == null || !timer.isRunning()) {
				lastKnownCurrentStoryLabel = ""; // force le recalage du scrollbar
				updateView(0);
			}
		} catch (JSONException e) {
			LOGGER.error("Error parsing AirspeedFileSizeUpdate message: {}", command.getJsonMessage(), e);
		}			
		setTaskDone(true);
	}

	@Override
	void handleSimpleTrainUpdate(AnimationCommand command) {
		updateView(0);
		setTaskDone(true);
	}

	/**
	 * Synchronized because it is called from several timers and handlers. When the conductor is
	 * not finished and the wagon position has moved, the new target is stored and a realign is
	 * issued. A finished conductor keeps its scroll position.
	 */
	private synchronized void updateView(int trainPosition) {
		if(isUpdateViewRequested()) {
			setUpdateViewRequested(false);
			int currentWagonPosition = view.updateData(conductorModel, lastKnownCurrentStoryLabel,trainPosition);
			if(!conductorModel.isFinished() && currentWagonPosition != scrollBarRequestedPosition){ // if the conductor is finished, scrollbar position is not reset
				setScrollBarRequestedPosition(currentWagonPosition);
				reajustScrollBarPosition();
			}
		}
	}

	public NewsPanel getView() {
		return view;
	}

	/**
	 * Returns 0 when the model exists but is not performing. Otherwise the target is clamped, so a
	 * target of 900 with a maximum of 600 gives 600.
	 */
	private int getScrollBarRequestedPosition() {
		if(conductorModel != null && !conductorModel.isPerforming()) {
			return 0;
		}
		return Math.min(scrollBarRequestedPosition, this.getView().getScrollBar().getMaximum());
	}

	private void setScrollBarRequestedPosition(int scrollBarRequestedPosition) {
		this.scrollBarRequestedPosition = scrollBarRequestedPosition;
	}

	private void reajustScrollBarPosition() {
		// Issues a RESET_CURSOR command through the inherited handleCommand rather than scrolling
		// directly.
		handleCommand(new AnimationCommand(false, AnimationExecutionMode.PARALLEL, AnimationInstruction.RESET_CURSOR, null));
	}
	
	@Override
	void reajustScrollBarPosition(AnimationCommand command) {
		if(!reajustScrollBarPositionRequested) {
			reajustScrollBarPositionRequested = true;
			int scrollBarInitialPosition = this.getView().getScrollBar().getValue();
			int scrollBarFinalPosition = Math.min(this.getScrollBarRequestedPosition(), this.getView().getScrollBar().getMaximum());
			// There is nothing to animate if the scrollbar is already at the target or the target
			// is -1.
			if(scrollBarFinalPosition == -1 || scrollBarInitialPosition == scrollBarFinalPosition) {
				reajustScrollBarPositionRequested = false;
				setTaskDone(true);
			} else {
				int delay = 40;
				long t0 = System.currentTimeMillis();
				int animationDuration = 3000;//ms
			    Timer timer = new Timer(delay, event -> {
			    	long time = System.currentTimeMillis() - t0;
			    	if(time<=animationDuration) {
			    		// Eases from a to b as (a+b-(b-a)cos(πt/T))/2. With a=0, b=200 and T=3000,
			    		// the value at t=1500 is 100. The timer fires every 40 ms, about 75 steps.
			    		int scrollBarPosition = (int)((scrollBarInitialPosition + scrollBarFinalPosition - (scrollBarFinalPosition - scrollBarInitialPosition)*Math.cos((Math.PI*time)/animationDuration))/2.0);
			    		SwingUtilities.invokeLater(()->this.getView().getScrollBar().setValue(scrollBarPosition));
			    	} else {
			    		reajustScrollBarPositionRequested = false;
			    		// Sets the exact final value, because the last eased step can stop short
			    		// of it.
			    		this.getView().getScrollBar().setValue(scrollBarFinalPosition);
			    		((Timer) event.getSource()).stop();
			    		setTaskDone(true);
			    	}
			    });
			    timer.setInitialDelay(0);
			    timer.start();
			}
		}
	}
	
	@Override
	void handleRemoveTrainIfExists(AnimationCommand command) {
		// Slides out only a train that is on screen and is being replaced by a different buffered
		// conductor. This requires conductorModelBuffer to be non-null once a label is set.
		if(!currentConductorLabel.isEmpty() && !currentConductorLabel.equals(conductorModelBuffer.getLabel())) {
			setUpdateViewRequested(true);
			int xEnd = -view.getTrainPanelWidth();
			int delay = 40;
			long t0 = System.currentTimeMillis();
			int animationDuration = 5000;//ms
		    Timer animationTimer = new Timer(delay, event -> {
		    	long time = System.currentTimeMillis() - t0;
		    	if(time<=animationDuration) {
		    		// Moves from 0 to -width. With a width of 800, the position at t=2500 is -400.
		    		int trainPosition = (int)((xEnd - xEnd*Math.cos((Math.PI*time)/animationDuration))/2.0);
		    		setUpdateViewRequested(true);
		    		updateView(trainPosition);
		    	} else {
		    		((Timer) event.getSource()).stop();
		    		setTaskDone(true);
		    	}
		    });
		    animationTimer.setInitialDelay(0);
		    animationTimer.start();
		} else {
			setTaskDone(true);
		}
	}

	@Override
	void handleInitTrain(AnimationCommand command) {
		// Requires conductorModel to be set. The slide runs only for a conductor not yet shown,
		// and the scroll target is reset to 0 first.
		if(!currentConductorLabel.equals(conductorModel.getLabel())) {
			setUpdateViewRequested(true);
			setXPositionInitRequested(true);	
			setScrollBarRequestedPosition(0);
			int xInit = view.getScrollViewWidth();
			int delay = 40;
			long t0 = System.currentTimeMillis();
			int animationDuration = 5000;//ms
		    Timer animationTimer = new Timer(delay, event -> {
		    	long time = System.currentTimeMillis() - t0;
		    	int trainPosition=0;
		    	if(time<=animationDuration) {
		    		// Moves from the scroll-view width to 0. With a width of 1000, the position at
		    		// t=2500 is 500.
		    		trainPosition = (int)((xInit + xInit*Math.cos((Math.PI*time)/animationDuration))/2.0);
		    		setUpdateViewRequested(true);
		    	} else {
		    		((Timer) event.getSource()).stop();
		    		// At the end, either the ticker starts or the view is marked dirty. Then the
		    		// label is recorded and the init flag cleared, so the ticker may draw. The
		    		// updateView call below then draws at position 0.
		    		if(configModel.getConductorPosition() == 0 && conductorModel.isPerforming()) {
		    			if(timer == null || !timer.isRunning()) {
		    				startTimer();
		    			}
		    		} else {
		    			lastKnownCurrentStoryLabel = "";
		    			setUpdateViewRequested(true);
		    		}
		    		currentConductorLabel = conductorModel.getLabel();	 
		    		setXPositionInitRequested(false);
		    		setTaskDone(true);
		    	}
		    	updateView(trainPosition);
		    });
		    animationTimer.setInitialDelay(0);
		    animationTimer.start();
		} else {
			setTaskDone(true);
		}
	}

	/**
	 * Start/stop signals and the ticker are acted on only when this value is 0.
	 */
	int getConductorPosition() {
		return configModel.getConductorPosition();		
	}
	
	boolean isXPositionInitRequested() {
		return xPositionInitRequested;
	}

	private void setUpdateViewRequested(boolean updateViewRequested) {
		this.updateViewRequested = updateViewRequested;
	}

	private boolean isUpdateViewRequested() {
		return updateViewRequested;
	}

	private void setXPositionInitRequested(boolean xPositionInitRequested) {
		this.xPositionInitRequested = xPositionInitRequested;
	}

	@Override
	String getName() {
		// The configured label text distinguishes several controllers in logs.
		return "ConductorTrainController " + configModel.getLabelText();
	}	
}
