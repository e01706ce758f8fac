/*
 * Holds one performance metric: its name, unit, current value, warning and critical thresholds,
 * and minimum and maximum. The JAXB mapping puts value in the element text and the other fields in
 * attributes. toXml instead writes all seven as attributes of a "metric" element, so the two
 * outputs differ in shape.
 */
package fr.fenvavio.com.nds.collectors.nagios;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

import org.jdom2.Element;

@SuppressWarnings("restriction")
@XmlAccessorType(XmlAccessType.NONE)
public class NagiosMetricModel implements Serializable{

	private static final long serialVersionUID = 1L;

	protected String name;
	protected String unit;
	/**
	 * The double fields default to 0.0, so any threshold never set appears as "0.0" in both
	 * outputs.
	 */
	protected double value;
	protected double warning;
	protected double critical;
	protected double minimum;
	protected double maximum;
	
	@XmlAttribute
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@XmlValue
	public double getValue() {
		return value;
	}
	public void setValue(double value) {
		this.value = value;
	}
	@XmlAttribute
	public double getWarning() {
		return warning;
	}
	public void setWarning(double warning) {
		this.warning = warning;
	}
	@XmlAttribute
	public double getCritical() {
		return critical;
	}
	public void setCritical(double critical) {
		this.critical = critical;
	}
	@XmlAttribute
	public double getMinimum() {
		return minimum;
	}
	public void setMinimum(double minimum) {
		this.minimum = minimum;
	}
	@XmlAttribute
	public double getMaximum() {
		return maximum;
	}
	public void setMaximum(double maximum) {
		this.maximum = maximum;
	}
	@XmlAttribute
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public Element toXml() {
		Element xml = new Element("metric");
		// Double.toString always keeps a decimal part, so 90 becomes "90.0" and 85.5 stays "85.5".
		xml.setAttribute("minimum", Double.toString(this.minimum));
		xml.setAttribute("maximum", Double.toString(this.maximum));
		xml.setAttribute("warning", Double.toString(this.warning));
		xml.setAttribute("critical", Double.toString(this.critical));
		// Here value is an attribute, unlike the JAXB mapping, where it is the element text.
		xml.setAttribute("value", Double.toString(this.value));
		xml.setAttribute("name", this.name);
		xml.setAttribute("unit", this.unit);
		
		return xml;
	}
}
