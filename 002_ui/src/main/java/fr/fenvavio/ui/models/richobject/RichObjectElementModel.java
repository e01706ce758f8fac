package fr.fenvavio.ui.models.richobject;

import java.util.Map;

/**
 * An element of a rich object service: its properties, by id.
 */
public class RichObjectElementModel {

	private final Map<String, String> propertyMap;

	public RichObjectElementModel(Map<String, String> propertyMap) {
		this.propertyMap = propertyMap;
	}

	public Map<String, String> getPropertyMap() {
		return propertyMap;
	}
}
