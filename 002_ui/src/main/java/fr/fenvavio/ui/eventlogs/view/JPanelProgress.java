/*
 * Spins a light grey 270-degree arc at the panel's centre. A Swing timer, started in the
 * constructor, moves the arc's start angle every 50 ms and repaints, until interrupt stops the
 * timer.
 */
package fr.fenvavio.ui.eventlogs.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Animation d'attente affichée jusqu'aux premiers évènements : un arc qui tourne au milieu du panneau.
 */
public class JPanelProgress extends JPanel {
	private static final long serialVersionUID = 1L;

	private int angle = 0;
	private final Timer timer = new Timer(50, e -> {
		// Each tick adds 15 degrees, so a full turn takes 24 ticks, about 1.2 s. The modulo keeps
		// angle between 0 and 345.
		angle = (angle + 15) % 360;
		repaint();
	});

	public JPanelProgress() {
		setOpaque(false);
		timer.start();
	}

	/** Arrête l'animation. */
	public void interrupt() {
		timer.stop();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int size = Math.min(getWidth(), getHeight()) / 4;
		g2.setStroke(new BasicStroke(Math.max(2, size / 8f)));
		g2.setColor(Color.LIGHT_GRAY);
		g2.drawArc((getWidth() - size) / 2, (getHeight() - size) / 2, size, size, angle, 270);
		g2.dispose();
	}
}
