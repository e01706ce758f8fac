package fr.fenvavio.ui.nds;

import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Classe mère des composants du style Nds
 */
public abstract class NdsJComponent extends JComponent {
	private static final long serialVersionUID = 314L;
	private Rectangle originalBounds = null;

	/**
	 * Set les dimensions initiales du composant
	 */
	public void setOriginalBounds(Rectangle originalBounds) {
		this.originalBounds = originalBounds;
	}

	/**
	 * Get les dimensions initiales du composant
	 */
	public Rectangle getOriginalBounds() {
		return originalBounds;
	}
}
