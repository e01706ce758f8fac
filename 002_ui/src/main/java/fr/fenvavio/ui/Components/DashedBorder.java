/*
 * Paints a rectangle of the given width twice on the same path, a solid pass in the first colour
 * and then a dashed pass in the second. That width is reserved as insets on every side.
 */
package fr.fenvavio.ui.Components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * Bordure de deux couleurs : les tirets de la seconde couleur tracés sur une ligne de la première.
 */
public class DashedBorder extends AbstractBorder {
	private static final long serialVersionUID = 322L;

	private final int size;
	private final Color color;
	private final Color dashColor;
	private final float[] dash;

	public DashedBorder(int size, Color color, Color dashColor, float[] dash) {
		this.size = size;
		this.color = color;
		this.dashColor = dashColor;
		this.dash = dash;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Graphics2D g2 = (Graphics2D) g.create();
		float half = size / 2f;
		g2.setColor(color);
		g2.setStroke(new BasicStroke(size));
		// A stroke is centred on its path, so the rectangle is inset by half the width to keep the
		// line inside the insets: with size 4 it runs along x+2 and covers x to x+4.
		g2.drawRect((int) (x + half), (int) (y + half), width - size, height - size);
		g2.setColor(dashColor);
		g2.setStroke(new BasicStroke(size, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f));
		g2.drawRect((int) (x + half), (int) (y + half), width - size, height - size);
		g2.dispose();
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(size, size, size, size);
	}
}
