/*
 * Holds one numeric value for a chart together with its bounds, unit, title and an ordered list of
 * named coloured subranges. Only setValue notifies ValueListeners; the bounds, unit and title
 * setters change state silently, and the value is not clamped to the bounds.
 */
package fr.fenvavio.ui.models;

import java.util.ArrayList;
import java.util.Iterator;

public class SingleValueChartModel {
	
		private Double _value = 0.0;
		private Double _minimum = 0.0;
		private Double _maximum = 0.0;

		private String _unit = "";
		private String _title = "";
		private ArrayList<Subrange> subranges = null;
		
		private ArrayList<ValueListener> listeners = null;
		
		// constructeur par défaut
		public SingleValueChartModel() {
			// Chains to the one-argument constructor, which creates the subrange and listener
			// lists; without it they would stay null.
			this(0.0);
		}
		
		public SingleValueChartModel(Double value) {
			_value = value;
			subranges = new ArrayList<Subrange>();
			listeners = new ArrayList<ValueListener>();
		}
		
		public void setSubrange(int range, String name, Double low, Double high, String color) {
			// Inserts at the given index and shifts later entries up rather than replacing one;
			// the index must lie from 0 to the current size.
			subranges.add(range, new Subrange(name, low, high, color));
		}
		
		public void removeSubrange(int range) {
			subranges.remove(range);
		}
		
		public ArrayList<Subrange> getSubranges() {
			// Returns the live list, so callers' edits change the model.
			return subranges;
		}

		public Double getValue() {
			return _value;
		}

		public void setValue(Double value) {
			this._value = value;
			fireValueChanged();
		}

		public Double getMinimum() {
			return _minimum;
		}

		public void setMinimum(Double minimum) {
			this._minimum = minimum;
		}

		public Double getMaximum() {
			return _maximum;
		}

		public void setMaximum(Double maximum) {
			this._maximum = maximum;
		}
		
		public String getUnit() {
			return _unit;
		}

		public void setUnit(String unit) {
			this._unit = unit;
		}

		public String getTitle() {
			return _title;
		}

		public void setTitle(String title) {
			this._title = title;
		}
		
		/*
		 * les evenements sur la valeur
		 */
		public void addValueListener(ValueListener listener) {
			this.listeners.add(listener);
		}

		public void removeValueListener(ValueListener l) {
			this.listeners.remove(l);
		}

		public void fireValueChanged() {
		    Iterator<ValueListener> itr = this.listeners.iterator();
		    while(itr.hasNext()) {
		    	// A fresh event carrying the current value is built for each listener, in
		    	// registration order.
		    	itr.next().valueChanged(new ValueChangedEvent(this, getValue()));
		    }
		}
}
