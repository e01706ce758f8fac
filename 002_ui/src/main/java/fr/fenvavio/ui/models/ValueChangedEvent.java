/*
 * Event sent by SingleValueChartModel, carrying the model as source and its value after the
 * change.
 */
package fr.fenvavio.ui.models;

import java.util.EventObject;

public class ValueChangedEvent extends EventObject {
	private Double newValue;
	
	public ValueChangedEvent(Object source, Double newValue) {
		super(source);
		this.newValue = newValue;
	}
	 
	public Double getNewValue() {
		return newValue;
	}
}
