/*
 * Splits its area between two SimpleCircleGauge children, with a null layout and an overridden
 * setBounds giving each one half. The unit, range and animation setters go to both children, while
 * each value or colour setter reaches only one.
 */
package fr.fenvavio.ui.flat.SimpleGauge;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * Two circle gauges side by side sharing one unit and range: the left value (in, say) and the right value (out).
 */
public class SimpleDoubleCircleGauge extends JComponent {
	private static final long serialVersionUID = 329L;

	private final SimpleCircleGauge left = new SimpleCircleGauge();
	private final SimpleCircleGauge right = new SimpleCircleGauge();

	public SimpleDoubleCircleGauge() {
		setLayout(null);
		add(left);
		add(right);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Each child gets width / 2, so with an odd width such as 101 both get 50 and the last
		// pixel column stays empty.
		left.setBounds(0, 0, width / 2, height);
		right.setBounds(width / 2, 0, width / 2, height);
	}

	public void setUnit(String unit) {
		left.setUnit(unit);
		right.setUnit(unit);
	}

	public void setMin(int min) {
		left.setMin(min);
		right.setMin(min);
	}

	public void setMax(int max) {
		left.setMax(max);
		right.setMax(max);
	}

	public void setAnimated(boolean animated) {
		left.setAnimated(animated);
		right.setAnimated(animated);
	}

	public void setLeftValue(double value) {
		left.setValue(value);
	}

	public void setRightValue(double value) {
		right.setValue(value);
	}

	public void setLeftColor(Color color) {
		left.setColor(color);
	}

	public void setRightColor(Color color) {
		right.setColor(color);
	}
}
