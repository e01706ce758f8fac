/*
 * Shows a JXMapViewer map, centred on 46.6, 2.4 at zoom 7, and adds each waypoint's Swing
 * component as a child of the map. On each paint, the WaypointPainter's renderer only moves each
 * component so that its centre lies on its waypoint's pixel. addWaypoint adds a component and
 * refits the view. The waypoint set passed in is kept and changed in place.
 */
package fr.fenvavio.ui.map;

import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;

import org.jxmapviewer.JXMapViewer;
import org.jxmapviewer.OSMTileFactoryInfo;
import org.jxmapviewer.viewer.DefaultTileFactory;
import org.jxmapviewer.viewer.GeoPosition;
import org.jxmapviewer.viewer.WaypointPainter;

/**
 * An OpenStreetMap zone: the map, with each waypoint's component placed at its position.
 * The tiles come from the server that the nds.osm.tiles property names (OpenStreetMap's by default);
 * without it the map is empty and the waypoints still show.
 */
public class OSMapComponent extends JXMapViewer {
	private static final long serialVersionUID = 1L;

	private final Set<JComponentWaypoint> waypoints;
	private final WaypointPainter<JComponentWaypoint> painter = new WaypointPainter<>();

	public OSMapComponent(Set<JComponentWaypoint> waypoints) {
		this.waypoints = waypoints;
		setTileFactory(new DefaultTileFactory(
				new OSMTileFactoryInfo("OpenStreetMap", System.getProperty("nds.osm.tiles", "https://tile.openstreetmap.org"))));
		setZoom(7);
		setAddressLocation(new GeoPosition(46.6, 2.4));
		painter.setRenderer((g, map, waypoint) -> {
			Point2D point = map.getTileFactory().geoToPixel(waypoint.getPosition(), map.getZoom());
			Rectangle viewport = map.getViewportBounds();
			JComponent component = waypoint.getComponent();
			// The map pixel is offset by the viewport's origin to give coordinates inside this
			// component, then by half the component's size to centre it.
			component.setLocation((int) point.getX() - viewport.x - component.getWidth() / 2,
					(int) point.getY() - viewport.y - component.getHeight() / 2);
		});
		setOverlayPainter(painter);
		for (JComponentWaypoint waypoint : waypoints) {
			add(waypoint.getComponent());
		}
		painter.setWaypoints(waypoints);
	}

	public void addWaypoint(JComponentWaypoint waypoint) {
		waypoints.add(waypoint);
		add(waypoint.getComponent());
		painter.setWaypoints(waypoints);
		Set<GeoPosition> positions = new HashSet<>();
		for (JComponentWaypoint w : waypoints) {
			positions.add(w.getPosition());
		}
		// Distinct positions decide the view: two or more are zoomed to fit. A single one, or
		// several waypoints at the same place, just becomes the centre.
		if (positions.size() > 1) {
			zoomToBestFit(positions, 0.7);
		} else {
			setAddressLocation(waypoint.getPosition());
		}
		repaint();
	}

	public void setNewPosition(JComponentWaypoint waypoint, GeoPosition position) {
		waypoint.setPosition(position);
		repaint();
	}
}
