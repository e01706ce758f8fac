/*
 * Overrides only the enabled-text painting of BasicLabelUI, so disabled text keeps its default
 * look.
 */
package fr.fenvavio.ui.Components;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Dessine le texte d'un label en dégradé vertical de la couleur de départ à la couleur de fin.
 */
public class GradientLabelUI extends BasicLabelUI {

	private Color startColor;
	private Color endColor;

	public GradientLabelUI(Color startColor, Color endColor) {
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
	protected void paintEnabledText(JLabel l, Graphics g, String s, int textX, int textY) {
		Graphics2D g2 = (Graphics2D) g;
		// The gradient runs from the text's top (baseline minus ascent) to its baseline;
		// GradientPaint keeps the end colour past that point, so descenders are drawn in the end
		// colour.
		g2.setPaint(new GradientPaint(0, textY - l.getFontMetrics(l.getFont()).getAscent(), startColor, 0, textY, endColor));
		g2.drawString(s, textX, textY);
	}
}
