/*
 * Plain holder for one named band of a chart, bounded by low and high, with a colour string like
 * the default "#000000".
 */
package fr.fenvavio.ui.models;

public class Subrange {
	
	public Double _low = 0.0;
	public Double _high = 0.0;
	public String _color = "#000000";
	public String _name = "";
	
	public Subrange(String name, Double low, Double high, String color) {
		_name = name;
		_low = low;
		_high = high;
		_color = color;
	}

	public String get_color() {
		return _color;
	}

	public void set_color(String color) {
		this._color = color;
	}
}
