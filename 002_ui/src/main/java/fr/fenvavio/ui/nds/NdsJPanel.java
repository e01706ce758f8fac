package fr.fenvavio.ui.nds;

import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * Classe mère des panels du style Nds
 */
public abstract class NdsJPanel extends JPanel {
	private static final long serialVersionUID = 315L;
	private Rectangle originalBounds = null;

	/**
	 * Set les dimensions initiales du panel
	 */
	public void setOriginalBounds(Rectangle originalBounds) {
		this.originalBounds = originalBounds;
	}

	/**
	 * Get les dimensions initiales du panel
	 */
	public Rectangle getOriginalBounds() {
		return originalBounds;
	}
}
