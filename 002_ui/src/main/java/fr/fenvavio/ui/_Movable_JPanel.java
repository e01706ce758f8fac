package fr.fenvavio.ui;

import fr.fenvavio.ui.nds.NdsJPanel;

/**
 * Base of the panels placed on a view: keeps the bounds given by the server (NdsJPanel).
 */
public abstract class _Movable_JPanel extends NdsJPanel {
	/**
	 * Fixed so serialized panels keep the same class version.
	 */
	private static final long serialVersionUID = 317L;
}
