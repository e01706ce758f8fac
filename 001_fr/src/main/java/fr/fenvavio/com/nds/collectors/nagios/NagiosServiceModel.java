/*
 * Extends NagiosElementModel with one service's last-seen times for the ok, warning, unknown and
 * critical states, plus an obsess_over_service flag. toXml creates a "service" element and lets
 * the parent's addToXml fill in the inherited attributes. It then adds the four times, formatted
 * in GMT, and the flag. The JAXB getters expose the same fields as attributes.
 */
package fr.fenvavio.com.nds.collectors.nagios;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

import org.jdom2.Element;

@SuppressWarnings("restriction")
@XmlAccessorType(XmlAccessType.NONE)
public class NagiosServiceModel extends NagiosElementModel implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Each time starts at the moment the object is built, so toXml has a date to format even for a
	 * state that was never reported.
	 */
	protected Date	last_time_ok=new Date();
	protected Date	last_time_warning=new Date();
	protected Date	last_time_unknown=new Date();
	protected Date	last_time_critical=new Date();

	/**
	 * Defaults to false until a setter changes it.
	 */
	protected boolean obsess_over_service=false;

	public NagiosServiceModel() {
		super();
	}

	public NagiosServiceModel(String uuid) {
		super(uuid);
	}

	@XmlAttribute
	public Date getLast_time_ok() {
		return last_time_ok;
	}

	@XmlAttribute
	public Date getLast_time_warning() {
		return last_time_warning;
	}

	@XmlAttribute
	public Date getLast_time_unknown() {
		return last_time_unknown;
	}

	@XmlAttribute
	public Date getLast_time_critical() {
		return last_time_critical;
	}

	/**
	 * toXml formats these dates without a null check, so callers must pass non-null dates.
	 */
	public void setLast_time_ok(Date last_time_ok) {
		this.last_time_ok = last_time_ok;
	}

	public void setLast_time_warning(Date last_time_warning) {
		this.last_time_warning = last_time_warning;
	}

	public void setLast_time_unknown(Date last_time_unknown) {
		this.last_time_unknown = last_time_unknown;
	}

	public void setLast_time_critical(Date last_time_critical) {
		this.last_time_critical = last_time_critical;
	}

	@XmlAttribute
	public boolean isObsess_over_service() {
		return obsess_over_service;
	}
	public void setObsess_over_service(boolean obsess_over_service) {
		this.obsess_over_service = obsess_over_service;
	}

	@Override
    public Element toXml(){
    	// Created per call, because SimpleDateFormat is not thread-safe.
    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	format.setTimeZone(TimeZone.getTimeZone("GMT"));
    	
		Element xml = new Element("service");
		// Inherited attributes are added first; the service-specific ones follow.
		super.addToXml(xml);
		// Each time is written as yyyy-MM-dd HH:mm:ss in GMT, with " GMT" appended.
		xml.setAttribute("last_time_ok", format.format(this.last_time_ok)+" GMT");
		xml.setAttribute("last_time_warning", format.format(this.last_time_warning)+" GMT");
		xml.setAttribute("last_time_unknown", format.format(this.last_time_unknown)+" GMT");
		xml.setAttribute("last_time_critical", format.format(this.last_time_critical)+" GMT");
		xml.setAttribute("obsess_over_service", Boolean.toString(this.obsess_over_service));
		return xml;
	}
}
