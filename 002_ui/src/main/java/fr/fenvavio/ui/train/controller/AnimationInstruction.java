package fr.fenvavio.ui.train.controller;

/**
 * Classe définissant les types d'actions/évenements autorisés dans le dispatching de commandes
 * d'animations.
 */
public enum AnimationInstruction {
	INIT_TRAIN,
	REMOVE_TRAIN,
	RESET_CURSOR,
	ASRUNLOG_UPDATE,
	AIRSPEED_UPDATE,
	START_TRAIN,
	STOP_TRAIN,
	SIMPLE_TRAIN_UPDATE,
	UPDATE_DATA;
}
