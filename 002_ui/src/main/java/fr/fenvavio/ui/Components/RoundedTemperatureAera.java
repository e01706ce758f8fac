/*
 * Replaces the rectangular area with a rounded one whose corner arc is half the smaller side, 20
 * for a 100 × 40 area.
 */
package fr.fenvavio.ui.Components;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

/**
 * Zone de température aux coins arrondis.
 */
public class RoundedTemperatureAera extends TemperatureAera {
	private static final long serialVersionUID = 332L;

	@Override
	protected Shape getArea() {
		int arc = Math.min(getWidth(), getHeight()) / 2;
		return new RoundRectangle2D.Double(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
	}
}
