/*
 * Holds one monitored host with its services and host group names, and derives per-host summary
 * figures from them for XML output. computeFields refreshes every service first, then the host's
 * own status, then recounts the service states and computes two durations in seconds. toXml writes
 * those stored figures, the host group references and each service's own XML, so computeFields
 * must run before toXml for the values to be current. The services map is keyed by each service's
 * id, and the host group map stores each group name as both key and value. Both maps are
 * concurrent and are handed out directly by their getters, so callers share and can change the
 * same instances.
 */
package fr.fenvavio.ndo2nds.models;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import fr.pelsator.nds.annotations.NDS;

import java.io.Serializable;
import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jdom2.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XStreamAlias("host")
public class HostModel extends ElementModel implements Serializable  {
	private static final Logger _log = LoggerFactory.getLogger(ElementModel.class);
	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by ServiceModel.getId(); a later service with the same id replaces the earlier one.
	 */
	private final ConcurrentMap<String, ServiceModel> services = new ConcurrentHashMap<String, ServiceModel>(1);
	/**
	 * When filled through setHostgroupsValues, each entry maps a group name to itself, so key and
	 * value match.
	 */
	private final ConcurrentMap<String, String> hostgroups = new ConcurrentHashMap<String, String>(1);

	/**
	 * The three timestamps hold the construction time until a setter replaces them.
	 */
	@XStreamAsAttribute
	@NDS(name="last_time_up")
	protected ZonedDateTime lastTimeUp = ZonedDateTime.now();
	@XStreamAsAttribute
	@NDS(name="last_time_down")
	protected ZonedDateTime lastTimeDown = ZonedDateTime.now();
	@XStreamAsAttribute
	@NDS(name="last_time_unreachable")
	protected ZonedDateTime lastTimeUnreachable = ZonedDateTime.now();
	@XStreamAsAttribute
	@NDS(name="obsessOverHost")
	protected boolean obsessOverHost = false;
	@XStreamAsAttribute
	@NDS(name="address")
	protected String address = "";

	/**
	 * The service counters are recomputed from zero on each computeFields call, so values set
	 * through the setters last only until the next call.
	 */
	@XStreamAsAttribute
	@NDS(name="nds_nb_svc_ok")
	private int nds_nb_svc_ok = 0;
	@XStreamAsAttribute
	@NDS(name="nds_nb_svc_warning")
	private int nds_nb_svc_warning = 0;
	@XStreamAsAttribute
	@NDS(name="nds_nb_svc_critical")
	private int nds_nb_svc_critical = 0;
	@XStreamAsAttribute
	@NDS(name="nds_nb_svc_unknown")
	private int nds_nb_svc_unknown = 0;
	@XStreamAsAttribute
	@NDS(name="nds_nb_svc_acknowleged")
	private int nds_nb_svc_acknowleged = 0;
	@XStreamAsAttribute
	@NDS(name="nds_nb_svc_downtime")
	private int nds_nb_svc_downtime = 0;

	/**
	 * Both durations are whole seconds, set by computeFields and only read by toXml.
	 */
	@XStreamAsAttribute
	@NDS(name="nds_state_duration")
	private long nds_state_duration = 0;
	@XStreamAsAttribute
	@NDS(name="nds_state_svc_duration")
	private long nds_state_svc_duration = 0;

	public HostModel(String uuid) {
		super(uuid);
	}

	public Collection<ServiceModel> getServicesValues() {
		return services.values();
	}

	/**
	 * Adds or replaces entries by id without clearing the map, so services absent from values stay
	 * in place.
	 */
	public void setServicesValues(Collection<ServiceModel> values) {
		for (ServiceModel value: values) {
			services.put(value.getId(), value);
		}
	}

	public ConcurrentMap<String, ServiceModel> getServices() {
		return services;
	}

	public ServiceModel getService(String uuid) {
		return services.get(uuid);
	}

	public ZonedDateTime getLastTimeUp() {
		return lastTimeUp;
	}

	public ZonedDateTime getLastTimeDown() {
		return lastTimeDown;
	}

	public ZonedDateTime getLastTimeUnreachable() {
		return lastTimeUnreachable;
	}

	public void setLastTimeUp(ZonedDateTime lastTimeUp) {
		this.lastTimeUp = lastTimeUp;
	}

	public void setLastTimeDown(ZonedDateTime lastTimeDown) {
		this.lastTimeDown = lastTimeDown;
	}

	public void setLastTimeUnreachable(ZonedDateTime lastTimeUnreachable) {
		this.lastTimeUnreachable = lastTimeUnreachable;
	}

	public Collection<String> getHostgroupsValues() {
		return hostgroups.values();
	}

	/**
	 * Adds names without clearing the map; a repeated name just overwrites its own entry.
	 */
	public void setHostgroupsValues(Collection<String> values) {
		for (String value: values) {
			hostgroups.put(value, value);
		}
	}

	public ConcurrentMap<String, String> getHostgroups() {
		return hostgroups;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isObsessOverHost() {
		return obsessOverHost;
	}

	public void setObsessOverHost(boolean obsessOverHost) {
		this.obsessOverHost = obsessOverHost;
	}

	/**
	 * The trailing z writes the zone name, so each timestamp is written with its own zone.
	 */
	private final static DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss z");

	/**
	 * Order matters: services are refreshed before the host status and before counting, so the
	 * counts and durations use the updated service states.
	 */
	public void computeFields() {
		for(ServiceModel nsm : services.values()) {
			nsm.updateStatusAndOuput();
			nsm.computeFields();
		}

		super.updateStatusAndOuput();

		nds_nb_svc_ok = 0;
		nds_nb_svc_warning = 0;
		nds_nb_svc_critical = 0;
		nds_nb_svc_unknown = 0;
		nds_nb_svc_acknowleged = 0;
		nds_nb_svc_downtime = 0;
		// Each service lands in at most one bucket: acknowledged wins over downtime, and downtime
		// wins over a hard state. Soft states and hard states outside 0 to 3 are not counted. For
		// example, an acknowledged critical service adds only to the acknowledged count.
		for(ServiceModel nsm : services.values()) {
			if (nsm.isProblemHasBeenAcknowledged()) {
				nds_nb_svc_acknowleged ++;
			} else if (nsm.isScheduledDowntimeDepth()) {
				nds_nb_svc_downtime ++;
			} else if (nsm.isHard()) {
				switch(nsm.getCurrentState()){
				case 0:
					nds_nb_svc_ok ++;
					break;
				case 1:
					nds_nb_svc_warning ++;
					break;
				case 2:
					nds_nb_svc_critical ++;
					break;
				case 3:
					nds_nb_svc_unknown ++;
					break;
				}
			}
		}

		// Seconds since the inherited lastStateChange; abs() keeps the result positive if that
		// time lies in the future. For example, a change 90 seconds ago gives 90.
		nds_state_duration = java.time.Duration.between(lastStateChange.toInstant(), ZonedDateTime.now(ZoneId.of("UTC")).toInstant()).abs().getSeconds();

		// Starts at now and moves back to the earliest last hard state change among the services.
		// With no services it stays at now, so the duration below comes out near 0. For example,
		// changes 10 minutes and 2 hours ago give 7200.
		ZonedDateTime zdt = ZonedDateTime.now(ZoneId.of("UTC"));
		for(ServiceModel nsm : services.values()) {
			if (zdt.isAfter(nsm.getLastHardStateChange()))
				zdt = nsm.getLastHardStateChange();
		}

		nds_state_svc_duration = java.time.Duration.between(zdt.toInstant(), ZonedDateTime.now(ZoneId.of("UTC")).toInstant()).abs().getSeconds();
	}

	@Override
	public Element toXml() {
		Element xml = new Element("host");

		super.addToXml(xml);

		xml.setAttribute("last_time_up", lastTimeUp.format(formatter));
		xml.setAttribute("last_time_down", lastTimeDown.format(formatter));
		xml.setAttribute("last_time_unreachable", lastTimeUnreachable.format(formatter));
		xml.setAttribute("obsess_over_host", Boolean.toString(obsessOverHost));

		xml.setAttribute("nds_nb_svc_ok", Integer.toString(nds_nb_svc_ok));
		xml.setAttribute("nds_nb_svc_warning", Integer.toString(nds_nb_svc_warning));
		xml.setAttribute("nds_nb_svc_critical", Integer.toString(nds_nb_svc_critical));
		xml.setAttribute("nds_nb_svc_unknown", Integer.toString(nds_nb_svc_unknown));
		xml.setAttribute("nds_nb_svc_acknowleged", Integer.toString(nds_nb_svc_acknowleged));
		xml.setAttribute("nds_nb_svc_downtime", Integer.toString(nds_nb_svc_downtime));

		xml.setAttribute("nds_state_duration", Long.toString(nds_state_duration));
		xml.setAttribute("nds_state_svc_duration", Long.toString(nds_state_svc_duration));

		// All three values for each group come from the same map entry, so id, display_name and
		// text normally all carry the group name.
		for (String hg: hostgroups.keySet()) {
			Element hostgroup = new Element("hostgroup");

			hostgroup.setAttribute("type", "ref");
			hostgroup.setAttribute("id", hg);
			hostgroup.setAttribute("display_name", hostgroups.get(hg));
			hostgroup.setText(hostgroups.get(hg));

			xml.addContent(hostgroup);
		}
		
		// A service whose XML fails is logged and left out, so the rest of the host still
		// serializes.
		for (ServiceModel nsm : services.values()) {
			if (nsm != null) {
				try {
					xml.addContent(nsm.toXml());	
				} catch (Exception e) {
					_log.error("Can't create {}", nsm.getId(), e);
				}
			} else {
				_log.error("Cannot add an ServiceModel to "+this.getName());
			}
		}

		return xml;
	}

	public int getNds_nb_svc_ok() {
		return nds_nb_svc_ok;
	}

	public void setNds_nb_svc_ok(int nds_nb_svc_ok) {
		this.nds_nb_svc_ok = nds_nb_svc_ok;
	}

	public int getNds_nb_svc_warning() {
		return nds_nb_svc_warning;
	}

	public void setNds_nb_svc_warning(int nds_nb_svc_warning) {
		this.nds_nb_svc_warning = nds_nb_svc_warning;
	}

	public int getNds_nb_svc_critical() {
		return nds_nb_svc_critical;
	}

	public void setNds_nb_svc_critical(int nds_nb_svc_critical) {
		this.nds_nb_svc_critical = nds_nb_svc_critical;
	}

	public int getNds_nb_svc_unknown() {
		return nds_nb_svc_unknown;
	}

	public void setNds_nb_svc_unknown(int nds_nb_svc_unknown) {
		this.nds_nb_svc_unknown = nds_nb_svc_unknown;
	}

	public int getNds_nb_svc_acknowleged() {
		return nds_nb_svc_acknowleged;
	}

	public void setNds_nb_svc_acknowleged(int nds_nb_svc_acknowleged) {
		this.nds_nb_svc_acknowleged = nds_nb_svc_acknowleged;
	}

	public int getNds_nb_svc_downtime() {
		return nds_nb_svc_downtime;
	}

	public void setNds_nb_svc_downtime(int nds_nb_svc_downtime) {
		this.nds_nb_svc_downtime = nds_nb_svc_downtime;
	}
}
