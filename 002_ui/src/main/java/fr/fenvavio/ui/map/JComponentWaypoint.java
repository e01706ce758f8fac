package fr.fenvavio.ui.map;

import javax.swing.JComponent;

import org.jxmapviewer.viewer.DefaultWaypoint;
import org.jxmapviewer.viewer.GeoPosition;

/**
 * A waypoint of the map shown by a component (a RECT of the view) instead of a pin.
 */
public class JComponentWaypoint extends DefaultWaypoint {

	private final JComponent component;

	public JComponentWaypoint(JComponent component, GeoPosition position) {
		super(position);
		this.component = component;
	}

	public JComponent getComponent() {
		return component;
	}
}
