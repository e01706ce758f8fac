/*
 * Projects time onto a distance along a hyperbola through (0, 0) and (maxTime, maxDistance) whose
 * slope at the origin is originSlope.
 */
package fr.fenvavio.ui.timeline.view;

public class HyperbolicTimeProjector implements TimeProjector {

	private float maxTime;
	private float maxDistance;
	private float originSlope;
	private float a, K;

	public HyperbolicTimeProjector(float maxTime, float maxDistance, float originSlope) {
		this.maxTime = maxTime;
		this.maxDistance = maxDistance;
		this.originSlope = originSlope;
		computeCoeff();
	}

	private void computeCoeff() {
		// The hyperbola is d = K·t/(t − a), and these coefficients fix its end point and its slope
		// at zero. Example: maxTime 10, maxDistance 5, originSlope 1 gives a = −10 and K = 10.
		a = maxDistance * maxTime / (maxDistance - originSlope*maxTime);
		K = - a * originSlope;
	}

	@Override
	public float toDistance(float t) {
		// With a = −10 and K = 10, t = 10 gives 10·(1 − 1/2) = 5, which is maxDistance.
		if (t > a)
			return K*(1 + 1/(t/a -1));
		else
			return 0;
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

	public float getOriginSlope() {
		return originSlope;
	}
}
