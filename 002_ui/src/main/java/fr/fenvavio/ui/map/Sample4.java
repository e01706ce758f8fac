/*
 * Shows a map window that gains coloured, labelled waypoints one at a time and refits the view
 * after each. main adds the first waypoint on the Swing event thread, then a background thread
 * sleeps between steps and posts four more through invokeLater. Each addNewWaypoint call records
 * the point in both the waypoint set and the track list, then refresh hands the set back to the
 * overlay painter and zooms to fit the track positions.
 */
package fr.fenvavio.ui.map;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jxmapviewer.VirtualEarthTileFactoryInfo;
import org.jxmapviewer.input.CenterMapListener;
import org.jxmapviewer.input.PanKeyListener;
import org.jxmapviewer.input.PanMouseInputListener;
import org.jxmapviewer.input.ZoomMouseWheelListenerCenter;
import org.jxmapviewer.viewer.DefaultTileFactory;
import org.jxmapviewer.viewer.GeoPosition;
import org.jxmapviewer.viewer.LocalResponseCache;
import org.jxmapviewer.viewer.TileFactoryInfo;
import org.jxmapviewer.viewer.WaypointPainter;

public class Sample4 extends MyJXMapViewer {
	
	private static final long serialVersionUID = -3196173742120867574L;

	/**
	 * The painter reads this set when drawing; track keeps every position in insertion order for
	 * fitting the view.
	 */
	Set<MyWaypoint> waypoints = new HashSet<MyWaypoint>();
	List<GeoPosition> track=new ArrayList<GeoPosition>();
		
	WaypointPainter<MyWaypoint> waypointPainter;
		
	public static void main(String[] args) throws InterruptedException
	{

		final GeoPosition frankfurt = new GeoPosition(47.563056, -1.039444);
		final GeoPosition wiesbaden = new GeoPosition(47.634444, -1.048333);
		final GeoPosition mainz = new GeoPosition(47.634444, -1.058333);
		final GeoPosition darmstadt = new GeoPosition(47.634444, -1.068333);
		final GeoPosition offenbach = new GeoPosition(47.634444, -1.078333);
	
		final Sample4 s = new Sample4();

		JFrame frame = new JFrame("JXMapviewer2 Example 4");
		frame.getContentPane().add(s);
		frame.setSize(800, 600);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
		
		
		// Swing components are touched only on the event thread, hence invokeLater here and in the
		// worker thread.
		SwingUtilities.invokeLater(() -> s.addNewWaypoint("F", Color.ORANGE, frankfurt));
		// wait 5 seconds
		
		new Thread(() -> {
			try {
				// Waypoints arrive about 5, 7, 9 and 11 seconds after start; an interrupted sleep
				// is caught below and ends the remaining additions.
				Thread.sleep(5000);
				javax.swing.SwingUtilities.invokeLater(() -> s.addNewWaypoint("W", Color.CYAN, wiesbaden));
				Thread.sleep(2000);
				javax.swing.SwingUtilities.invokeLater(() -> s.addNewWaypoint("M", Color.CYAN, mainz));
				Thread.sleep(2000);
				javax.swing.SwingUtilities.invokeLater(() -> s.addNewWaypoint("D", Color.CYAN, darmstadt));
				Thread.sleep(2000);
				javax.swing.SwingUtilities.invokeLater(() -> s.addNewWaypoint("O", Color.CYAN, offenbach));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}
	
	public Sample4() {
		TileFactoryInfo info = new VirtualEarthTileFactoryInfo(VirtualEarthTileFactoryInfo.MAP);
		DefaultTileFactory tileFactory = new DefaultTileFactory(info);
		// Use 8 threads in parallel to load the tiles
		tileFactory.setThreadPoolSize(8);

		// Tiles fetched from the factory's base URL are cached on disk under .jxmapviewer2 in the
		// user's home directory.
		File cacheDir = new File(System.getProperty("user.home") + File.separator + ".jxmapviewer2");
		LocalResponseCache.installResponseCache(info.getBaseURL(), cacheDir, false);

		setTileFactory(tileFactory);

		PanMouseInputListener listener=new PanMouseInputListener(this);
		// Panning needs both press and drag events, so the same listener is registered as mouse
		// and motion listener.
		addMouseListener(listener);
		addMouseMotionListener(listener);

		addMouseListener(new CenterMapListener(this));

		addMouseWheelListener(new ZoomMouseWheelListenerCenter(this));

		addKeyListener(new PanKeyListener(this));
		
		waypointPainter = new WaypointPainter<MyWaypoint>();
		waypointPainter.setWaypoints(waypoints);
		waypointPainter.setRenderer(new FancyWaypointRenderer());
		setOverlayPainter(waypointPainter);		
	}
	
	public void refresh(){
		waypointPainter.setWaypoints(waypoints);
		// Fits the view to the track positions with 0.7 as the maximum fraction; with fewer than
		// two waypoints the zoom is then forced to level 2.
		zoomToBestFit(new HashSet<GeoPosition>(track), 0.7);
		
		if (waypoints.size()<2) {
			setZoom(2);
		}
	}
	
	public void addNewWaypoint(String label, Color color, GeoPosition gp) {
		waypoints.add(new MyWaypoint(label, color, gp));
		track.add(gp);
		refresh();
	}
	
}
