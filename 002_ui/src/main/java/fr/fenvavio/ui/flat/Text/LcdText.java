/*
 * Paints its text in a bold monospaced font, scaled to fit both the height and the width, and
 * centred on both axes. The setters store the colour or the text and request a repaint.
 */
package fr.fenvavio.ui.flat.Text;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * A text drawn in one colour, as large as the component allows, centred.
 */
public class LcdText extends JComponent {
	private static final long serialVersionUID = 325L;

	private Color color = Color.GREEN;
	private String text = "";

	public void setColor(Color color) {
		this.color = color;
		repaint();
	}

	public void setText(String text) {
		this.text = text;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (text.isEmpty() || getHeight() <= 0) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		Font font = new Font(Font.MONOSPACED, Font.BOLD, getHeight());
		FontMetrics fm = g2.getFontMetrics(font);
		// Starts from a font as tall as the component and keeps the smaller of two scalings.
		// Height 40, width 100, line height 50 and string width 200 give min(32, 20) = 20.
		float size = Math.min(getHeight() * (float) getHeight() / fm.getHeight(), getHeight() * (float) getWidth() / fm.stringWidth(text));
		g2.setFont(font.deriveFont(size));
		fm = g2.getFontMetrics();
		g2.setColor(color);
		g2.drawString(text, (getWidth() - fm.stringWidth(text)) / 2, (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
		g2.dispose();
	}
}
