package fr.fenvavio.ui.timeline_alerts.views;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * The flag of a subtitle language, framed in a colour that the GlobalTimeLabelUpdater blinks while the subtitle is missing.
 */
public class FlagLabel extends JLabel {
	private static final long serialVersionUID = 1L;

	private volatile Color borderColor = null;

	/** @param borderColor the colour of the frame, or null for none */
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Color color = borderColor;
		if (color != null) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setColor(color);
			g2.setStroke(new BasicStroke(3f));
			g2.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
			g2.dispose();
		}
	}
}
