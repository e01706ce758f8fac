/*
 * Callback that SingleValueChartModel calls on each setValue or fireValueChanged.
 */
package fr.fenvavio.ui.models;

import java.util.EventListener;

public interface ValueListener extends EventListener {
	public void valueChanged(ValueChangedEvent event);	
}
