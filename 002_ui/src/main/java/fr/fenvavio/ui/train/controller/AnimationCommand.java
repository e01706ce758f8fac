/*
 * Bundles one animation instruction with routing data for the handler chain: whether to forward
 * it, when to forward it (parallel or serial), and an optional JSON payload. All values are set
 * only in the constructor.
 */
package fr.fenvavio.ui.train.controller;

import org.json.JSONObject;

/**
 * Classe qui modélise une commande d'animation.
 */
public class AnimationCommand {
	/**
	 * Must not be null, because the handler unboxes it when deciding whether to forward.
	 */
	private Boolean followToSuccessor;
	/**
	 * PARALLEL forwards on receipt and SERIAL after this handler's task is done; must not be null.
	 */
	private AnimationExecutionMode interExecutionMode;
	private AnimationInstruction instruction;
	private JSONObject jsonMessage;

	AnimationCommand(Boolean followToSuccessor,
	                 AnimationExecutionMode interExecutionMode, AnimationInstruction instruction, JSONObject jsonMessage) {

		this.followToSuccessor = followToSuccessor;
		this.interExecutionMode = interExecutionMode;
		this.instruction = instruction;
		this.jsonMessage = jsonMessage;
	}

	Boolean mustBeFollowedToSuccessor() {
		return followToSuccessor;
	}

	AnimationExecutionMode getInterExecutionMode() {
		return interExecutionMode;
	}

	AnimationInstruction getInstruction() {
		return instruction;
	}

	JSONObject getJsonMessage() {
		return jsonMessage;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(instruction).append(" followToSuccessor: ").append(followToSuccessor)
				.append(" interExecutionMode: ").append(interExecutionMode);
		// The payload is optional, so a null one is left out.
		if (jsonMessage != null) sb.append(" jsonMessage: ").append(jsonMessage);
		return sb.toString();
	}
}
