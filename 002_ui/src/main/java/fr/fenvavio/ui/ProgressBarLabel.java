/*
 * A JLabel that first paints a filled bar for value / maximum across its width, then paints its
 * text over that bar. Every setter stores its value and asks for a repaint. The first bounds ever
 * set are kept so callers can get back the starting placement.
 */
package fr.fenvavio.ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * A label drawn over a progress bar: the part value / maximum is filled with the progress colour,
 * or with a vertical gradient when both gradient colours are set.
 */
public class ProgressBarLabel extends JLabel {
	private static final long serialVersionUID = 318L;

	private int value = 0;
	private int maximum = 100;
	private Color backColor = null;
	private Color progressColor = Color.GRAY;
	private Color gradientColor1 = null;
	private Color gradientColor2 = null;
	private Rectangle originalBounds = null;

	public void setValue(int value) {
		this.value = value;
		repaint();
	}

	public void setMaximum(int maximum) {
		this.maximum = maximum;
		repaint();
	}

	public void setBackColor(Color backColor) {
		this.backColor = backColor;
		repaint();
	}

	public void setProgressColor(Color progressColor) {
		this.progressColor = progressColor;
		repaint();
	}

	public void setGradientColor1(Color gradientColor1) {
		this.gradientColor1 = gradientColor1;
		repaint();
	}

	public void setGradientColor2(Color gradientColor2) {
		this.gradientColor2 = gradientColor2;
		repaint();
	}

	/** The first bounds the label was given. */
	public Rectangle getOriginalBounds() {
		return originalBounds;
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Only the first call records bounds; later moves and resizes leave originalBounds
		// unchanged.
		if (originalBounds == null) {
			originalBounds = new Rectangle(x, y, width, height);
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		// The back colour is painted only when the label is opaque and a colour is set; otherwise
		// whatever lies behind shows through.
		if (isOpaque() && backColor != null) {
			g2.setColor(backColor);
			g2.fillRect(0, 0, getWidth(), getHeight());
		}
		// Value is clamped to 0..maximum, and the long cast keeps width * value from overflowing
		// int. Width 200, value 30, maximum 100 gives 60 px; value 150 gives 200; a maximum of 0
		// or less gives no bar.
		int filled = maximum > 0 ? (int) ((long) getWidth() * Math.max(0, Math.min(value, maximum)) / maximum) : 0;
		// The gradient runs top to bottom and is used only when both colours are set; with just
		// one set, the plain progress colour is used.
		if (gradientColor1 != null && gradientColor2 != null) {
			g2.setPaint(new GradientPaint(0, 0, gradientColor1, 0, getHeight(), gradientColor2));
		} else {
			g2.setColor(progressColor);
		}
		g2.fillRect(0, 0, filled, getHeight());
		g2.dispose();
		// JLabel's own painting would fill an opaque background over the bar, so opacity is turned
		// off while the text is painted and then restored.
		boolean opaque = isOpaque();
		setOpaque(false);
		super.paintComponent(g);
		setOpaque(opaque);
	}
}
