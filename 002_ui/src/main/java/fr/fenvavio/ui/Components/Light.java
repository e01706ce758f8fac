/*
 * Draws a round light with no icon through AnimatedPanel's fading. A brightness from 0 to 100
 * becomes the opacity, so 50 gives 0.5, and values outside that range are clamped.
 */
package fr.fenvavio.ui.Components;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;

import fr.fenvavio.ui.AnimatedPanel;

/**
 * Voyant rond d'une couleur, avec une luminosité, qui s'allume et s'éteint en fondu.
 */
public class Light extends AnimatedPanel {
	private static final long serialVersionUID = 321L;

	private Color color = Color.GRAY;

	public Light() {
		super(null, 1f);
	}

	public void set_color(Color color) {
		this.color = color;
		repaint();
	}

	/** @param brightness de 0 à 100 */
	public void set_brightness(int brightness) {
		setAlpha(brightness / 100f);
	}

	@Override
	protected void paintContent(Graphics2D g2) {
		// One pixel less than the smaller side, so the outline's right and bottom edges fit.
		int size = Math.min(getWidth(), getHeight()) - 1;
		if (size <= 0) {
			return;
		}
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		float radius = size / 2f;
		// The gradient's centre sits up and left of the disc's middle, at (7, 7) with radius 13
		// for size 20, which gives the light a highlight.
		g2.setPaint(new RadialGradientPaint(radius * 0.7f, radius * 0.7f, radius * 1.3f, new float[] { 0f, 1f },
				new Color[] { color.brighter(), color.darker() }));
		g2.fillOval(0, 0, size, size);
		g2.setColor(color.darker().darker());
		g2.drawOval(0, 0, size, size);
	}
}
