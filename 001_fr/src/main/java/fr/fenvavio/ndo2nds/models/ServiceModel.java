/*
 * Holds the state of one monitored service on top of the shared ElementModel data, and renders it
 * as a JDOM service element. The four last-time fields start at the object's creation time.
 * XStream writes each annotated field as an attribute of a service node. computeFields works out
 * the duration from the inherited lastStateChange, while toXml only copies the stored value.
 * Callers therefore run computeFields first to get a current duration; otherwise it stays 0.
 */
package fr.fenvavio.ndo2nds.models;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import fr.pelsator.nds.annotations.NDS;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.jdom2.Element;

@XStreamAlias("service")
public class ServiceModel extends ElementModel
{
	private static final long serialVersionUID = 1L;
	
	@XStreamAsAttribute
	@NDS(name="last_time_ok")
	protected ZonedDateTime lastTimeOk = ZonedDateTime.now();
	
	@XStreamAsAttribute
	@NDS(name="last_time_warning")
	protected ZonedDateTime lastTimeWarning = ZonedDateTime.now();
	
	@XStreamAsAttribute
	@NDS(name="last_time_unknown")
	protected ZonedDateTime lastTimeUnknown = ZonedDateTime.now();
	
	@XStreamAsAttribute
	@NDS(name="last_time_critical")
	protected ZonedDateTime lastTimeCritical = ZonedDateTime.now();
	
	@XStreamAsAttribute
	@NDS(name="obsess_over_service")
	protected boolean obsessOverService = false;
	
	@XStreamAsAttribute
	@NDS(name="nds_state_duration")
	protected long nds_state_duration=0;

	public ServiceModel(String uuid)
	{
		super(uuid);
	}

	public ZonedDateTime getLastTimeOk() {
		return lastTimeOk;
	}

	public ZonedDateTime getLastTimeWarning() {
		return lastTimeWarning;
	}

	public ZonedDateTime getLastTimeUnknown() {
		return lastTimeUnknown;
	}

	public ZonedDateTime getLastTimeCritical() {
		return lastTimeCritical;
	}

	public void setLastTimeOk(ZonedDateTime lastTimeOk) {
		this.lastTimeOk = lastTimeOk;
	}

	public void setLastTimeWarning(ZonedDateTime lastTimeWarning) {
		this.lastTimeWarning = lastTimeWarning;
	}

	public void setLastTimeUnknown(ZonedDateTime lastTimeUnknown) {
		this.lastTimeUnknown = lastTimeUnknown;
	}

	public void setLastTimeCritical(ZonedDateTime lastTimeCritical) {
		this.lastTimeCritical = lastTimeCritical;
	}
	
	public boolean isObsessOverService() {
		return obsessOverService;
	}

	public void setObsessOverService(boolean obsessOverService) {
		this.obsessOverService = obsessOverService;
	}
	
	/**
	 * DateTimeFormatter is immutable, so one static instance serves every toXml call; the trailing
	 * z appends the zone's short name to each time.
	 */
	private static final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss z");
	
    /**
     * Takes the absolute gap between lastStateChange and now, so a change stamped in the future
     * still gives a positive count. getSeconds drops the fraction: a change 90.7 s ago stores 90.
     */
    public void computeFields() {
		nds_state_duration = Duration.between(lastStateChange.toInstant(), ZonedDateTime.now(ZoneId.of("UTC")).toInstant()).abs().getSeconds();
	}
    
    @Override
	public Element toXml() {
		Element xml = new Element("service");
		// Parent attributes go on first, then this class's own. Every time field is formatted
		// below, so none may be null when this runs.
		super.addToXml(xml);
		xml.setAttribute("last_time_ok",lastTimeOk.format(formatter));
		xml.setAttribute("last_time_warning",lastTimeWarning.format(formatter));
		xml.setAttribute("last_time_unknown",lastTimeUnknown.format(formatter));
		xml.setAttribute("last_time_critical",lastTimeCritical.format(formatter));
		xml.setAttribute("obsess_over_service",Boolean.toString(obsessOverService));
		xml.setAttribute("nds_state_duration",Long.toString(nds_state_duration));
		
		return xml;
	}
	

}
