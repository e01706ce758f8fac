package fr.fenvavio.ui.train.controller;

/**
 * Classe définissant les modes d'exécution autorisée dans le dispatching de
 * commandes d'animations.
 */
public enum AnimationExecutionMode {
	/**
	 * Attend la fin d'exécution de la commande avant de la transmettre au
	 * successeur
	 */
	SERIAL, 
	/** Transmet immédiatement la commande au successeur */
	PARALLEL;
}
