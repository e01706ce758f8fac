/*
 * A contract for converting between time and axis distance, plus both maxima.
 */
package fr.fenvavio.ui.timeline.view;

public interface TimeProjector {
	float toDistance(float t);
	float toTime(float distance);
	float getMaxTime();
	float getMaxDistance();
}
