/*
 * Holds the state of one monitoring instance: its id, start and update times, active and restarted
 * flags, and two concurrent maps of hosts and host groups keyed by element UUID. It can be written
 * out in two ways: through the JAXB annotations, or through toXml, which builds a JDOM "instance"
 * element and appends each group's and host's own XML. setProgram_start_time compares the new time
 * with the stored one to set program_restarted, so each status update's start time should go
 * through that setter. The maps are ConcurrentHashMaps, so entries can be added and read from
 * several threads without outside locking.
 */
package fr.fenvavio.com.nds.collectors.nagios;

import fr.fenvavio.com.nds.collectors.ElementModel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.jdom2.Element;

@SuppressWarnings("restriction")
@XmlRootElement(name="instance")
@XmlAccessorType(XmlAccessType.NONE)
public class NagiosInstanceModel extends ElementModel implements Serializable{

	private static final long serialVersionUID = 1L;

	protected String instanceId;

	/**
	 * Both dates stay null until set, and toXml leaves out the matching attribute while they are
	 * null.
	 */
	protected Date status_update_time=null;
	protected Date	program_start_time=null;

	protected boolean active=true;
	/**
	 * Starts true, and the first call to setProgram_start_time also sets it true, because no
	 * earlier start time exists to match.
	 */
	protected boolean	program_restarted = true;

	/**
	 * XmlAccessType.NONE means only annotated members are bound, so these maps are bound through
	 * their field annotations.
	 */
	@XmlElement(name="host")
	protected final ConcurrentMap<String,NagiosHostModel> hosts = new ConcurrentHashMap<String,NagiosHostModel>();
	@XmlElement(name="hostgroup")
	protected final ConcurrentMap<String,NagiosHostGroupModel> hostgroups = new ConcurrentHashMap<String,NagiosHostGroupModel>();

	public NagiosInstanceModel(){
		super();
	}

	public NagiosInstanceModel(String uuid) {
		super(CollectorModelType.NAGIOS,uuid);
	}

	@XmlAttribute
	public String getInstanceId() {
		return instanceId;
	}
	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	@XmlAttribute
	public Date getStatus_update_time() {
		return status_update_time;
	}
	public void setStatus_update_time(Date status_update_time) {
		this.status_update_time = status_update_time;
	}

	@XmlAttribute
	public Date getProgram_start_time() {
		return program_start_time;
	}
	public void setProgram_start_time(Date program_start_time) {
		// For example, stored 10:00 and new 10:00 gives false; stored 10:00 and new 10:05, or
		// nothing stored yet, gives true; a null new value against a stored time also gives true.
		if (this.program_start_time!=null && this.program_start_time.equals(program_start_time)){
			this.setProgram_restarted(false);
		} else {
			this.setProgram_restarted(true);
		}
		// The comparison above must run before this assignment, or it would always compare the
		// value with itself.
		this.program_start_time = program_start_time;
	}

	@XmlAttribute
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}

	public Collection<NagiosHostModel> getHostsValues() {
		return hosts.values();
	}
	/**
	 * Adds or replaces entries by each host's UUID and never removes existing ones; with a
	 * duplicate UUID the last one wins, and a null collection throws NullPointerException.
	 */
	public void setHostsValues(Collection<NagiosHostModel> values) {
		for (NagiosHostModel value:values){
			this.hosts.put(value.getElementUUID(), value);
		}
	}
	/**
	 * Returns the live map, so callers' changes alter this instance directly.
	 */
	public ConcurrentMap<String, NagiosHostModel> getHosts() {
		return hosts;
	}
	public NagiosHostModel getHost(String uuid) {
		return hosts.get(uuid);
	}

	public Collection<NagiosHostGroupModel> getHostgroupsValues() {
		return hostgroups.values();
	}
	public void setHostgroupsValues(Collection<NagiosHostGroupModel> values) {
		for (NagiosHostGroupModel value:values){
			this.hostgroups.put(value.getElementUUID(), value);
		}
	}
	public ConcurrentMap<String, NagiosHostGroupModel> getHostgroups() {
		return hostgroups;
	}

	@Override
	public Element toXml() {
		// Built on every call, because a SimpleDateFormat instance is not thread-safe and must not
		// be shared between concurrent calls.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Times are written in GMT as yyyy-MM-dd HH:mm:ss with " GMT" appended, whatever the JVM's
		// default zone.
		format.setTimeZone(TimeZone.getTimeZone("GMT"));

		Element xml = new Element("instance");
		xml.setAttribute("id", this.elementUUID);
		xml.setAttribute("name", this.name);
		xml.setAttribute("alias", this.alias);

		xml.setAttribute("active", Boolean.toString(this.active));
		if (this.program_start_time!=null) xml.setAttribute("program_start_time", format.format(this.program_start_time)+" GMT");
		if (this.status_update_time!=null) xml.setAttribute("status_update_time", format.format(this.status_update_time)+" GMT");


		// Host groups are appended before hosts; within each map the order follows
		// ConcurrentHashMap iteration, which is not defined.
		for (NagiosHostGroupModel nhgm : this.hostgroups.values()) {
			xml.addContent(nhgm.toXml());
		}

		for (NagiosHostModel nhm : this.hosts.values()) {
			xml.addContent(nhm.toXml());
		}

		return xml;
	}

	@XmlAttribute
	public boolean isProgram_restarted() {
		return program_restarted;
	}

	public void setProgram_restarted(boolean program_restarted) {
		this.program_restarted = program_restarted;
	}

}
