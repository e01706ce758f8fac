/*
 * Projects time onto distance by piecewise-linear interpolation over a list of (time, distance)
 * points kept sorted by time. Outside the first and last points, the result is clamped to the end
 * values.
 */
package fr.fenvavio.ui.timeline.view;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LinearTimeProjector implements TimeProjector {

	private List<Point2D> pts = new ArrayList<>();
	private float maxTime;
	private float maxDistance;

	public LinearTimeProjector(float maxTime, float maxDistance) {
		this.maxDistance = maxDistance;
		this.maxTime = maxTime;
		// These seed points make the curve run from (0, 0) to (maxTime, maxDistance) before any
		// extra point is added.
		pts.add(new Point2D.Float(0, 0));
		pts.add(new Point2D.Float(maxTime, maxDistance));
	}

	public void addPoint(float time, float dist) {
		pts.add(new Point2D.Float(time, dist));
		// Re-sorting after each insertion keeps times ascending, and the scan in toDistance relies
		// on that order.
		sort();
	}

	private void sort() {
		Collections.sort(pts, new PointsComparator());
	}

	@Override
	public float toDistance(float t) {
		int i;
		// Stops at the first point whose time is strictly greater than t, so pts[i-1].x ≤ t <
		// pts[i].x and the slope denominator can't be zero.
		for (i = 0; i < pts.size(); i++) {
			if (t < pts.get(i).getX())
				break;
		}
		if (i == 0)
			return (float) pts.get(0).getY();
		if (i == pts.size())
			return (float) pts.get(pts.size() - 1).getY();

		// interpolation
		Point2D pt1 = pts.get(i - 1);
		Point2D pt2 = pts.get(i);
		// Example with points (0, 0) and (10, 100): t = 4 stops at i = 1, the slope is 10, and the
		// result is 40.
		float slope = (float) ((pt2.getY() - pt1.getY()) / (pt2.getX() - pt1.getX()));
		return (float) (pt1.getY() + slope * (t - pt1.getX()));
	}

	class PointsComparator implements Comparator<Point2D> {
		@Override
		public int compare(Point2D arg0, Point2D arg1) {
			double delta = arg0.getX() - arg1.getX();
			if (delta > 0)
				return 1;
			if (delta < 0)
				return -1;
			return 0;
		}
	}

	@Override
	public float toTime(float distance) {
		return 0;
	}

	@Override
	public float getMaxTime() {
		return maxTime;
	}

	@Override
	public float getMaxDistance() {
		return maxDistance;
	}
}
