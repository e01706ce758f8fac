/*
 * Represents one monitoring program instance with its hosts and host groups, and renders the whole
 * tree as an XML instance element. toXml first replaces any missing map with an empty one. It then
 * calls computeFields, which asks every host and host group to recompute its figures, and only
 * after that writes the instance attributes followed by each host group and each host element. The
 * program start time setter also tracks whether the program restarted, by comparing the new start
 * time with the one already held. Hosts and host groups are keyed by their ids in concurrent maps
 * that the getters expose directly.
 */
package fr.fenvavio.ndo2nds.models;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import fr.pelsator.nds.annotations.NDS;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XStreamAlias("instance")
public class InstanceModel extends AbstractElementModel {
	private static final Logger _log = LoggerFactory.getLogger(InstanceModel.class);

	private static final long serialVersionUID = 1L;

	@XStreamAsAttribute
	@NDS(name="id")
	protected String instanceId;

	@XStreamAsAttribute
	@NDS(name="status_update_time")
	protected ZonedDateTime statusUpdateTime = null;

	@XStreamAsAttribute
	@NDS(name="program_start_time")
	protected ZonedDateTime programStartTime = null;
	
	@XStreamAsAttribute
	@NDS(name="active")
	protected boolean active = true;

	/**
	 * Starts true and is recomputed on each setProgramStartTime call.
	 */
	@XStreamAsAttribute
	protected boolean programRestarted = true;

	@XStreamAsAttribute
	protected boolean notificationsEnabled = false;

	/**
	 * Not final, since toXml replaces either map with an empty one when it is null.
	 */
	private ConcurrentMap<String, HostModel> hosts = new ConcurrentHashMap<String, HostModel>(1);
	private ConcurrentMap<String, HostGroupModel> hostgroups = new ConcurrentHashMap<String, HostGroupModel>(1);

	/**
	 * Uses the NAGIOS collector type by default.
	 */
	public InstanceModel(String uuid) {
		super(CollectorModelType.NAGIOS, uuid);
	}

	public InstanceModel(CollectorModelType type, String uuid) {
		super(type, uuid);
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public ZonedDateTime getStatusUpdateTime() {
		return statusUpdateTime;
	}

	public void setStatusUpdateTime(ZonedDateTime statusUpdateTime) {
		this.statusUpdateTime = statusUpdateTime;
	}

	public ZonedDateTime getProgramStartTime() {
		return programStartTime;
	}

	/**
	 * Restarted is true when no start time was held or the new one differs. ZonedDateTime.equals
	 * also compares zones, so the same instant given in another zone counts as a restart. For
	 * example, null then t1 gives true, t1 again gives false, and t2 after that gives true.
	 */
	public void setProgramStartTime(ZonedDateTime programStartTime) {
		setProgramRestarted ((this.programStartTime == null) || ((this.programStartTime != null) && !this.programStartTime.equals(programStartTime)));
		this.programStartTime = programStartTime;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Collection<HostModel> getHostsValues() {
		return hosts.values();
	}

	/**
	 * Adds or replaces hosts by id; hosts not in values are kept.
	 */
	public void setHostsValues(Collection<HostModel> values) {
		for (HostModel value: values) {
			hosts.put(value.getId(), value);
		}
	}

	public ConcurrentMap<String, HostModel> getHosts() {
		return hosts;
	}

	public HostModel getHost(String uuid) {
		return hosts.get(uuid);
	}

	public Collection<HostGroupModel> getHostgroupsValues() {
		return hostgroups.values();
	}

	public void setHostgroupsValues(Collection<HostGroupModel> values) {
		for (HostGroupModel value: values) {
			hostgroups.put(value.getId(), value);
		}
	}

	public ConcurrentMap<String, HostGroupModel> getHostgroups() {
		return hostgroups;
	}
	
	public boolean isProgramRestarted() {
		return programRestarted;
	}

	public void setProgramRestarted(boolean programRestarted) {
		this.programRestarted = programRestarted;
	}

	public boolean isNotificationsEnabled() {
		return notificationsEnabled;
	}

	public void setNotificationsEnabled(boolean notificationsEnabled) {
		this.notificationsEnabled = notificationsEnabled;
	}

	/**
	 * This pattern has no zone field; toXml appends " GMT" as text after the formatted local date
	 * and time.
	 */
	private final static DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public void computeFields() {
		for(HostModel h : getHosts().values()) {
			h.computeFields();
		}
		for (HostGroupModel hg : getHostgroups().values()) {
			hg.computeFields();
		}
	}

	@Override
	public Element toXml() {
		if(hostgroups == null)
			hostgroups = new ConcurrentHashMap<String, HostGroupModel>(1);

		if(hosts == null)
			hosts = new ConcurrentHashMap<String, HostModel>(1);

		// Recomputing here means the written host figures are current without the caller running
		// computeFields first.
		computeFields();

		Element xml = new Element("instance");

		xml.setAttribute("id", getId());
		xml.setAttribute("name", name);
		xml.setAttribute("alias", alias == null ? "" : alias);
		xml.setAttribute("active", Boolean.toString(active));
		// Both times must be set before toXml, because DateTimeFormatter.format throws
		// NullPointerException on null.
		xml.setAttribute("program_start_time", formatter.format(programStartTime)+" GMT");
		xml.setAttribute("status_update_time", formatter.format(statusUpdateTime)+" GMT");

		if(hostgroups == null)
			hostgroups = new ConcurrentHashMap<String, HostGroupModel>(1);

		if(hosts == null)
			hosts = new ConcurrentHashMap<String, HostModel>(1);

		// Host groups are written before hosts; a child that fails is logged and skipped so the
		// others still appear.
		for (HostGroupModel nhgm : hostgroups.values()) {
			if (nhgm != null) {
				try {
					xml.addContent(nhgm.toXml());	
				} catch (Exception e) {
					_log.error("Can't create {}", nhgm.getId(), e);
				}
			} else {
				_log.error("Cannot add an HostGroupModel to {}", getName());
			}
		}

		for (HostModel nhm : hosts.values()) {
			if (nhm != null) {
				try {
					xml.addContent(nhm.toXml());
				} catch (Exception e) {
					_log.error("Can't create {}", nhm.getId(), e);
				}
			} else {
				_log.error("Cannot add an HostModel to {}", getName());
			}
		}

		return xml;
	}
}
