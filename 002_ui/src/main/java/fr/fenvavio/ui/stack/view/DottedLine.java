/*
 * Paints a light grey dotted line between two points in its own coordinates. The constructor and
 * each point setter go through setPoints, which stores the four coordinates and repaints.
 */
package fr.fenvavio.ui.stack.view;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * A dotted line between two points of its parent, that it covers: it links an element that moves to the stack it leaves.
 */
public class DottedLine extends JComponent {
	private static final long serialVersionUID = 1L;

	/**
	 * The dash pattern draws 2 pixels and skips 4. With round caps on a 2-pixel stroke, the dashes
	 * show as dots.
	 */
	private static final float[] DOTS = { 2f, 4f };

	private int x1;
	private int y1;
	private int x2;
	private int y2;

	public DottedLine(int x1, int y1, int x2, int y2) {
		setPoints(x1, y1, x2, y2);
	}

	public int getX1() {
		return x1;
	}

	public int getX2() {
		return x2;
	}

	public void setStartPoint(int x1, int y1) {
		setPoints(x1, y1, x2, y2);
	}

	public void setEndPoint(int x2, int y2) {
		setPoints(x1, y1, x2, y2);
	}

	public void setPoints(int x1, int y1, int x2, int y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(Color.LIGHT_GRAY);
		g2.setStroke(new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, DOTS, 0f));
		// Only the line is painted. The caller sets the bounds, and any part outside them is
		// clipped.
		g2.drawLine(x1, y1, x2, y2);
		g2.dispose();
	}
}
