package fr.fenvavio.ui.Components;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Remplit le fond d'un label opaque d'un dégradé vertical de la couleur de départ à la couleur de fin.
 */
public class GradientBackgroundUI extends BasicLabelUI {

	private Color startColor;
	private Color endColor;

	public GradientBackgroundUI(Color startColor, Color endColor) {
		this.startColor = startColor;
		this.endColor = endColor;
	}

	public void setStartColor(Color startColor) {
		this.startColor = startColor;
	}

	public void setEndColor(Color endColor) {
		this.endColor = endColor;
	}

	@Override
	public void update(Graphics g, JComponent c) {
		if (c.isOpaque()) {
			((Graphics2D) g).setPaint(new GradientPaint(0, 0, startColor, 0, c.getHeight(), endColor));
			g.fillRect(0, 0, c.getWidth(), c.getHeight());
		}
		paint(g, c);
	}
}
