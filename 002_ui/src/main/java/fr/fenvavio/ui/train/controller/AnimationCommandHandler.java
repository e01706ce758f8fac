/*
 * Base for a chain of handlers that queue animation commands and run them one at a time on a
 * background thread, with subclasses supplying the per-instruction work. handleCommand forwards
 * PARALLEL commands to the successor at once, then enqueues them. The worker dispatches each
 * command, polls every 200 ms until setTaskDone(true) or a stop request, then forwards SERIAL
 * ones.
 */
package fr.fenvavio.ui.train.controller;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe donnant les bases pour filtrer et executer des comandes d'animations
 * dans une interface graphique.
 */
abstract class AnimationCommandHandler {
	private static final Logger LOGGER = LoggerFactory.getLogger(AnimationCommandHandler.class);
	private AnimationCommandHandler successor;
	/**
	 * A concurrent queue, because callers add commands while the worker thread polls them.
	 */
	private Queue<AnimationCommand> commandQueue = new ConcurrentLinkedQueue<AnimationCommand>();
	private Thread eventLoop;
	/**
	 * Shared with subclasses, which must call setTaskDone(true) when their work ends, or the
	 * worker waits until a stop is requested.
	 */
	private Boolean taskDone = false;
	private Boolean eventLoopStopRequested;

	void setSuccessor(AnimationCommandHandler successor) {
		this.successor = successor;
	}

	/**
	 * Synchronized so the enqueue and the liveness check cannot interleave between two callers and
	 * start two workers.
	 */
	synchronized void handleCommand(AnimationCommand command) {
		if (command.getInterExecutionMode().equals(AnimationExecutionMode.PARALLEL)) {
			followToSuccessor(command);
		}

		addCommand(command);
	}

	private void addCommand(AnimationCommand command) {
		commandQueue.add(command);

		// A new worker starts only if none exists or the last one exited, for example after
		// draining the queue.
		if (eventLoop == null || !eventLoop.isAlive()) {
			startEventLoop();
		}
	}

	private void startEventLoop() {
		// Reset so a stop requested for an earlier loop does not halt this one.
		eventLoopStopRequested = false;
		eventLoop = new Thread(() -> {
			try {
				// Cycle de vie du thread
				while (!commandQueue.isEmpty() && !eventLoopStopRequested) {
					// Cleared before dispatch so a flag left over from the previous command cannot
					// end this wait early.
					setTaskDone(false);
					AnimationCommand command = commandQueue.poll();

					// Executer la command
					LOGGER.debug(getName() + " starts to process " + command.toString());
					processCommand(command);

					// Attendre la fin de la command (mode sérialisé pour le
					// successeur)
					while (!isTaskDone() && !eventLoopStopRequested) {
						// A stop request also ends the wait, and a SERIAL command is still
						// forwarded afterwards.
						Thread.sleep(200);
					}

					// PARALLEL commands were already forwarded in handleCommand.
					if (command.getInterExecutionMode().equals(AnimationExecutionMode.SERIAL)) {
						followToSuccessor(command);
					}
					LOGGER.debug(getName() + " finished to process " + command.toString());
				}
			} catch (InterruptedException e) {
				// Interruption ends the loop; leftover commands run once the next addCommand
				// starts a worker.
				LOGGER.error("Error in command handler event loop", e);
			}
		});

		eventLoop.start();
	}

	void requestEventLoopStop() {
		// Checked only between commands and during waits, so a running processCommand is not cut
		// short.
		eventLoopStopRequested = true;
	}

	private void processCommand(AnimationCommand command) {
		switch (command.getInstruction()) {
		case INIT_TRAIN:
			handleInitTrain(command);
			break;
		case REMOVE_TRAIN:
			handleRemoveTrainIfExists(command);
			break;
		case ASRUNLOG_UPDATE:
			handleAsrunMessage(command);
			break;
		case AIRSPEED_UPDATE:
			handleAirspeedFileSizeUpdate(command);
			break;
		case START_TRAIN:
			handleNewsStartSignal(command);
			break;
		case STOP_TRAIN:
			handleNewsStopSignal(command);
			break;
		case RESET_CURSOR:
			reajustScrollBarPosition(command);
			break;
		case SIMPLE_TRAIN_UPDATE:
			handleSimpleTrainUpdate(command);
			break;
		case UPDATE_DATA:
			updateData(command);
			break;
		// Unhandled instructions do nothing, yet the loop still waits for taskDone.
		default:
			break;
		}
	}

	private void followToSuccessor(AnimationCommand command) {
		// The last handler in the chain, which has no successor, drops the command.
		if (command.mustBeFollowedToSuccessor() && successor != null) successor.handleCommand(command);
	}

	abstract void handleInitTrain(AnimationCommand command);
	abstract void handleRemoveTrainIfExists(AnimationCommand command);
	abstract void handleAsrunMessage(AnimationCommand command);
	abstract void handleAirspeedFileSizeUpdate(AnimationCommand command);
	abstract void handleNewsStartSignal(AnimationCommand command);
	abstract void handleNewsStopSignal(AnimationCommand command);
	abstract void handleSimpleTrainUpdate(AnimationCommand command);
	abstract void updateData(AnimationCommand command);
	abstract void reajustScrollBarPosition(AnimationCommand command);

	private Boolean isTaskDone() {
		return taskDone;
	}

	void setTaskDone(Boolean taskDone) {
		this.taskDone = taskDone;
	}
	
	abstract String getName();
}
