/*
 * Paints a thermometer whose fill comes from value and from the public range and threshold fields.
 * setValue only stores and repaints, while setValueAndColor first picks green, orange or red from
 * the thresholds. paintComponent reads value, colour, title and unit on each repaint.
 */
package fr.fenvavio.ui.graphs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;

/**
 * A thermometer: a tube over a bulb, filled up to the value between the minimum and the maximum,
 * with the title above and the value with its unit below.
 * Its colour follows the thresholds, as BatteryCapacityPanel's does.
 */
public class ThermometerComponent extends JComponent {
	private static final long serialVersionUID = 330L;

	public Double _level_critical = 90D;
	public Double _level_warning = 75D;
	public Double _maximum = 100D;
	public Double _minimum = 0D;
	public String _unit = "°C";

	private Double value = 0D;
	private String title = "";
	private Color color = Color.GREEN;

	public void setTitle(String title) {
		this.title = title == null ? "" : title;
		repaint();
	}

	public void setValue(Double value) {
		this.value = value;
		repaint();
	}

	/** Sets the value and the colour that its thresholds give: green, orange past warning, red past critical. */
	public void setValueAndColor(Double value) {
		// The thresholds set the direction: with warning below critical, larger values are worse,
		// otherwise smaller ones are. With 75 and 90, 80 gives orange and 95 red. Swapped to 25
		// and 10, 20 gives orange and 5 red, and a value equal to a threshold keeps the milder
		// colour.
		boolean rising = _level_warning < _level_critical;
		if (rising ? value > _level_critical : value < _level_critical) {
			color = Color.RED;
		} else if (rising ? value > _level_warning : value < _level_warning) {
			color = Color.ORANGE;
		} else {
			color = Color.GREEN;
		}
		setValue(value);
	}

	public void setColor(Color color) {
		this.color = color;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setFont(getFont());
		FontMetrics fm = g2.getFontMetrics();
		int textHeight = fm.getHeight();
		int top = textHeight + 4;
		int bottom = getHeight() - textHeight - 4;
		// The bulb is a third of the width or of the space between the two text lines, whichever
		// is smaller, but at least 8 pixels. The tube is half as wide.
		int bulb = Math.max(8, Math.min(getWidth() / 3, (bottom - top) / 3));
		int tube = bulb / 2;
		int centerX = getWidth() / 2;
		int tubeTop = top + tube / 2;
		int tubeBottom = bottom - bulb / 2;

		double range = _maximum - _minimum;
		// The ratio is clamped to 0..1, so out-of-range values show an empty or a full tube, and a
		// zero range gives 0. For example, 45 on 0..100 fills 45 percent of the tube.
		double ratio = range == 0 ? 0 : Math.max(0, Math.min(1, (value - _minimum) / range));
		int level = (int) (tubeBottom - ratio * (tubeBottom - tubeTop));

		g2.setColor(color);
		g2.fillRect(centerX - tube / 2 + 2, level, tube - 4, tubeBottom - level + 1);
		g2.fillOval(centerX - bulb / 2, bottom - bulb, bulb, bulb);

		g2.setColor(Color.LIGHT_GRAY);
		g2.setStroke(new BasicStroke(2f));
		g2.draw(new RoundRectangle2D.Double(centerX - tube / 2, top, tube, tubeBottom - top, tube, tube));
		g2.drawOval(centerX - bulb / 2, bottom - bulb, bulb, bulb);
		// Five ticks divide the tube into quarters, from its bottom to its top.
		for (int i = 0; i <= 4; i++) {
			int y = tubeBottom - i * (tubeBottom - tubeTop) / 4;
			g2.drawLine(centerX + tube / 2 + 2, y, centerX + tube / 2 + 6, y);
		}

		g2.setColor(getForeground());
		g2.drawString(title, (getWidth() - fm.stringWidth(title)) / 2, fm.getAscent());
		String text = String.format("%.1f%s", value, _unit);
		g2.drawString(text, (getWidth() - fm.stringWidth(text)) / 2, getHeight() - fm.getDescent());
		g2.dispose();
	}
}
