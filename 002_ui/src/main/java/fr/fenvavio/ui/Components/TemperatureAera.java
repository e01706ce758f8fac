package fr.fenvavio.ui.Components;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/**
 * Zone d'une salle colorée selon sa température, du bleu (froid) au rouge (chaud) en passant par le vert,
 * avec la température écrite en son milieu.
 */
public class TemperatureAera extends JComponent {
	private static final long serialVersionUID = 331L;

	/** La température la plus froide, affichée en bleu, et la plus chaude, affichée en rouge. */
	private static final float COLD = 10f;
	private static final float HOT = 35f;

	private float value = 0f;

	public void set_value(float value) {
		this.value = value;
		repaint();
	}

	/** La couleur de la température, sa teinte du bleu au rouge. */
	protected Color getTemperatureColor() {
		float ratio = Math.max(0f, Math.min(1f, (value - COLD) / (HOT - COLD)));
		return Color.getHSBColor((1f - ratio) * 2f / 3f, 0.8f, 0.9f);
	}

	/** Le contour de la zone. */
	protected Shape getArea() {
		return new Rectangle2D.Double(0, 0, getWidth() - 1, getHeight() - 1);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		Color color = getTemperatureColor();
		g2.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 160));
		g2.fill(getArea());
		g2.setColor(color.darker());
		g2.draw(getArea());
		String text = String.format("%.1f°", value);
		g2.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(8, Math.min(getHeight() / 3, getWidth() / 4))));
		FontMetrics fm = g2.getFontMetrics();
		g2.setColor(Color.WHITE);
		g2.drawString(text, (getWidth() - fm.stringWidth(text)) / 2, (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
		g2.dispose();
	}
}
