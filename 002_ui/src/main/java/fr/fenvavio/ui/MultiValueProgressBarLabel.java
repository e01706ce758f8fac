/*
 * Paints its background, then coloured bars side by side from the left, then the label's own text
 * and icon on top.
 */
package fr.fenvavio.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JLabel;

/**
 * A label drawn over a bar split in parts: one part per status, each as wide as its count out of the maximum.
 */
public class MultiValueProgressBarLabel extends JLabel {
	private static final long serialVersionUID = 319L;

	private final Map<Integer, Color> colors = new HashMap<>();
	private Map<Integer, Integer> values = new TreeMap<>();
	private int maximum = 0;

	public MultiValueProgressBarLabel(Font font, boolean opaque, Color background) {
		setFont(font);
		setOpaque(opaque);
		setBackground(background);
	}

	public void setColor(int status, Color color) {
		colors.put(status, color);
	}

	public void setMaximum(int maximum) {
		this.maximum = maximum;
		repaint();
	}

	public void setValues(Map<Integer, Integer> values) {
		// Copied into a TreeMap so the parts are drawn in ascending status order.
		this.values = new TreeMap<>(values);
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		int x = 0;
		for (Map.Entry<Integer, Integer> e : values.entrySet()) {
			if (maximum <= 0 || !colors.containsKey(e.getKey())) {
				continue;
			}
			// Computed in long so width times count cannot overflow, and rounded down: with width
			// 200 and maximum 50, a count of 10 gives 40 pixels, and the parts may leave a gap.
			int width = (int) ((long) getWidth() * e.getValue() / maximum);
			g.setColor(colors.get(e.getKey()));
			g.fillRect(x, 0, width, getHeight());
			x += width;
		}
		boolean opaque = isOpaque();
		// Cleared while the superclass paints, so it does not fill the background over the bars.
		setOpaque(false);
		super.paintComponent(g);
		setOpaque(opaque);
	}
}
