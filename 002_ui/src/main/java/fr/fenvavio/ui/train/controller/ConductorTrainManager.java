/*
 * Turns incoming news-feed messages into animation commands for a set of train display
 * controllers, one per label id. Controllers sit in a concurrent map and are linked into a chain
 * ordered by conductor position; every command enters at the head of that chain. A conductor frame
 * is parsed, each conductor is given an integer position relative to now, and that conductor is
 * buffered into the controller at the same position. A fixed sequence of refresh commands follows.
 * Signal messages start or stop the train, and a stop also schedules a delayed remap of the last
 * frame.
 */
package fr.fenvavio.ui.train.controller;

import fr.fenvavio.ui.train.model.AdaptedConductor;
import fr.fenvavio.ui.train.model.Commutation;
import fr.fenvavio.ui.train.model.ZoneConfigModel;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.swing.JComponent;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConductorTrainManager {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ConductorTrainManager.class);
	/**
	 * One minute. It is the grace period before a finished conductor counts as past, and also the
	 * delay of the remap timer, so the remap lands once the ended conductor has moved into the
	 * past group.
	 */
	private static final Integer REMAP_DELAY_AFTER_CONDUCTOR_END = 1000*60; // ms

	private ConcurrentMap<String,ConductorTrainController> conductorTrainControllerMap;
	/**
	 * The controller with the highest conductor position. It stays null until a controller exists,
	 * and while it is null sendAnimationCommand does nothing.
	 */
	private AnimationCommandHandler firstHandler;
	/**
	 * Holds the last parsed frame so the delayed remap can reuse it.
	 */
	private List<AdaptedConductor> conductorModels;
	private JsonNewsLoader loader;
	private Timer timer;
	
	public ConductorTrainManager() {
		super();
		conductorTrainControllerMap = new ConcurrentHashMap<>();
		conductorModels = new ArrayList<>();
		loader = new JsonNewsLoader();
	}
	
	/**
	 * A known label keeps its controller and view, and only its config is updated. The chain is
	 * rebuilt on every call because a config change may move the controller's position.
	 */
	public JComponent setConfigModel(String labelId, ZoneConfigModel configModel){
		if(!conductorTrainControllerMap.containsKey(labelId)) {
			ConductorTrainController ctc = new ConductorTrainController(configModel);		
			conductorTrainControllerMap.put(labelId, ctc);		
		} else {
			conductorTrainControllerMap.get(labelId).updateConfigModel(configModel);
		}
		updateHandlerChain();
		return conductorTrainControllerMap.get(labelId).getView();
	}
	
	public void handleNewsConductorData(String data) {
		// Cleared even when nothing consumes it, so a pending remap never replays a stale frame.
		conductorModels.clear();
		if(!conductorTrainControllerMap.isEmpty()) { // no need to parse data if there is no consumer
			conductorModels.addAll(loader.parseFrame(data));
			Map<Integer,AdaptedConductor> conductorMap = mapConductors(conductorModels);
			triggerUpdateData(conductorMap, conductorTrainControllerMap.values().iterator());
		}
	}

	/**
	 * Walks the controllers recursively through one shared iterator. A controller gets a buffer
	 * only if its position exists in the map and no x-position init is pending. Once the iterator
	 * is exhausted, the four commands are sent once, after every buffer has been set.
	 */
	private void triggerUpdateData(Map<Integer, AdaptedConductor> conductorMap, Iterator<ConductorTrainController> controllerIterator) {
		if(controllerIterator.hasNext()) {
			ConductorTrainController controller = controllerIterator.next();
			if(conductorMap.containsKey(controller.getConductorPosition()) && !controller.isXPositionInitRequested()) {
				controller.setConductorModelBuffer(conductorMap.get(controller.getConductorPosition()));
			}
			triggerUpdateData(conductorMap, controllerIterator); // recursive call
		} else {
			sendAnimationCommand(new AnimationCommand(true, AnimationExecutionMode.SERIAL, AnimationInstruction.REMOVE_TRAIN, null));
			sendAnimationCommand(new AnimationCommand(true, AnimationExecutionMode.SERIAL, AnimationInstruction.UPDATE_DATA, null));
			sendAnimationCommand(new AnimationCommand(true, AnimationExecutionMode.SERIAL, AnimationInstruction.INIT_TRAIN, null));
			sendAnimationCommand(new AnimationCommand(true, AnimationExecutionMode.SERIAL, AnimationInstruction.SIMPLE_TRAIN_UPDATE, null));		
		}
	}
	
	public void handleNewsSignalMessage(String message) {
		try {
			JSONObject json = new JSONObject(message);
			Commutation commutation = new Commutation(json);
			if(commutation.isActive()) {
				sendAnimationCommand(new AnimationCommand(true, AnimationExecutionMode.SERIAL, AnimationInstruction.START_TRAIN, json));
			} else {
				sendAnimationCommand(new AnimationCommand(true, AnimationExecutionMode.SERIAL, AnimationInstruction.STOP_TRAIN, json));
				// Cancelling the previous timer means only the latest stop signal's remap runs,
				// one minute after that signal.
				if(timer != null) {
					timer.cancel();
					timer.purge();
				}
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Does nothing if the last frame was empty or has been cleared.
						if(!conductorModels.isEmpty()) {
							sendAnimationCommand(new AnimationCommand(true, AnimationExecutionMode.SERIAL, AnimationInstruction.RESET_CURSOR, null));
							Map<Integer,AdaptedConductor> conductorMap = mapConductors(conductorModels);
							triggerUpdateData(conductorMap, conductorTrainControllerMap.values().iterator());
						}
					}
				}, REMAP_DELAY_AFTER_CONDUCTOR_END);
			}
		} catch (JSONException e) {
			LOGGER.error("Error parsing News signal message : {}", message, e);
		}	
	}
	
	public void handleAsrunMessage(String message) {
		try {
			sendAnimationCommand(new AnimationCommand(true, AnimationExecutionMode.SERIAL, AnimationInstruction.ASRUNLOG_UPDATE, new JSONObject(message)));
		} catch (JSONException e) {
			LOGGER.error("Error parsing Asrun message message : {}", message, e);
		}
	}
		
	public void handleAirspeedFileSizeUpdateMessage(String message) {
		try {
			sendAnimationCommand(new AnimationCommand(true, AnimationExecutionMode.SERIAL, AnimationInstruction.AIRSPEED_UPDATE, new JSONObject(message)));
		} catch (JSONException e) {
			LOGGER.error("Error parsing News AirspeedFileSizeUpdate message : {}", message, e);
		}
	}
	
	/**
	 * A conductor is upcoming if it is performing, or if its start plus its duration in ms plus
	 * one minute is still ahead; otherwise it is past. Upcoming conductors are sorted by start and
	 * take positions 0, -1, -2 and so on. Past ones are sorted by planned start, newest first, and
	 * take 1, 2 and so on. For example, past A planned 30 min ago and B 10 min ago give B=1 and
	 * A=2. Upcoming C in 5 min and D in 20 min give C=0 and D=-1.
	 */
	private Map<Integer,AdaptedConductor> mapConductors(List<AdaptedConductor> conductorList) {
		Map<Integer,AdaptedConductor> conductorMap = new HashMap<>();
		List<AdaptedConductor> prevConductorList = new ArrayList<>();
		List<AdaptedConductor> nextConductorList = new ArrayList<>();
		conductorList.forEach(cond -> {
			if(cond.getStartInstant().plusMillis(REMAP_DELAY_AFTER_CONDUCTOR_END).plusMillis(cond.getDuration()).isAfter(Instant.now()) || cond.isPerforming()) {
				nextConductorList.add(cond);
			} else {
				prevConductorList.add(cond);
			}
		});
		nextConductorList.sort(Comparator.comparing(AdaptedConductor::getStartInstant));
		prevConductorList.sort((o1,o2)-> {
			return -o1.getPlannedStartInstant().compareTo(o2.getPlannedStartInstant());
		});
		for(int i=0; i< prevConductorList.size();i++) {
			conductorMap.put(i+1, prevConductorList.get(i));
		}
		for(int i=0; i<nextConductorList.size();i++) {
			conductorMap.put(-i, nextConductorList.get(i));
		}
		return conductorMap;
	}

	/**
	 * Stops each controller's timer and event loop before dropping it.
	 */
	public void clearControllersAndModels() {
		for(ConductorTrainController controller : conductorTrainControllerMap.values()) {
			controller.stopTimerIfExistsAndRunning();
			controller.requestEventLoopStop();
		}
		conductorTrainControllerMap.clear();
		conductorModels.clear();
	}

	/**
	 * After the ascending sort, each controller's successor is the next lower position, so the
	 * chain runs from the highest position down. The lowest controller gets a null successor.
	 */
	private void updateHandlerChain() {
		List<ConductorTrainController> controllerList = new ArrayList<>(conductorTrainControllerMap.values());
		controllerList.sort(Comparator.comparing(ConductorTrainController::getConductorPosition));
		Iterator<ConductorTrainController> controllerIterator = controllerList.iterator();
		ConductorTrainController prevController = null;
		while(controllerIterator.hasNext()) {
			ConductorTrainController controller = controllerIterator.next();
			controller.setSuccessor(prevController);
			prevController = controller;
		}
		firstHandler = prevController;
	}
	
	private void sendAnimationCommand(AnimationCommand command) {
		if(firstHandler != null) {
			firstHandler.handleCommand(command);
		}
	}
}
