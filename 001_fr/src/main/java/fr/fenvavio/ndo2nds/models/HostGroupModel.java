/*
 * Keeps a host group's member hosts, keyed by id, together with six counters tallied from those
 * hosts. computeFields zeroes the counters and recounts them from the hosts map. toXml writes the
 * stored counters and one child element per host, so computeFields must run first for the counters
 * to match the current hosts. The counters also carry XStream attribute and NDS annotations
 * alongside their XML output.
 */
package fr.fenvavio.ndo2nds.models;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import fr.pelsator.nds.annotations.NDS;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jdom2.Element;

@XStreamAlias("hostgroup")
public class HostGroupModel extends AbstractElementModel {
	private static final long serialVersionUID = 1L;

	/**
	 * Map keys are written as each host's ref id in toXml. toXml swaps a null map for an empty one
	 * before iterating.
	 */
	private ConcurrentMap<String, HostModel> hosts = new ConcurrentHashMap<String, HostModel>(1);

	@XStreamAsAttribute
	@NDS(name="nds_nb_host_up")
	private int nds_nb_host_up = 0;
	@XStreamAsAttribute
	@NDS(name="nds_nb_host_up_with_service_problem")
	private int nds_nb_host_up_with_service_problem = 0;
	@XStreamAsAttribute
	@NDS(name="nds_nb_host_down")
	private int nds_nb_host_down = 0;
	@XStreamAsAttribute
	@NDS(name="nds_nb_host_unreachable")
	private int nds_nb_host_unreachable = 0;
	@XStreamAsAttribute
	@NDS(name="nds_nb_host_acknowleged")
	private int nds_nb_host_acknowleged = 0;
	@XStreamAsAttribute
	@NDS(name="nds_nb_host_downtime")
	private int nds_nb_host_downtime = 0;

	public HostGroupModel(CollectorModelType type, String uuid) {
		super(type, uuid);
	}

	public HostGroupModel(String uuid) {
		super(CollectorModelType.NAGIOS, uuid);
	}

	public ConcurrentMap<String, HostModel> getHosts() {
		return hosts;
	}

	public void setHosts(ConcurrentMap<String, HostModel> hosts) {
		this.hosts = hosts;
	}

	/**
	 * Counters are rebuilt from zero on each call, so repeated calls don't accumulate. Priority
	 * runs acknowledgement, then downtime, then state: a host that is both acknowledged and in
	 * downtime adds 1 to acknowledged only. Up-with-service-problem is a subset of up, so it never
	 * exceeds nds_nb_host_up.
	 */
	public void computeFields() {
		nds_nb_host_up 						= 0;
		nds_nb_host_up_with_service_problem = 0;
		nds_nb_host_down 					= 0;
		nds_nb_host_unreachable 			= 0;
		nds_nb_host_acknowleged 			= 0;
		nds_nb_host_downtime 				= 0;

		for (HostModel host: hosts.values()) {
			if(host.isProblemHasBeenAcknowledged()) {
				nds_nb_host_acknowleged ++;
			} else if(host.isScheduledDowntimeDepth()) {
				nds_nb_host_downtime ++;
			} else {
				// A state counts as hard if isHard() is true or the state type is 1. Any non-hard
				// host falls to the else branch and counts as up whatever its current state. A
				// soft state of 1, for example, adds to up, and that host is not checked for
				// service problems.
				if (host.isHard() || host.getStateType() == 1) {
					// The state is hard
					switch (host.getCurrentState()) {
					case 0:
						// UP
						nds_nb_host_up ++;
						// Any positive service counter marks the up host, including acknowledged
						// or downtime services. The OK count is not consulted, so a host whose
						// services are all OK stays plain up.
						if (0 < host.getNds_nb_svc_acknowleged() ||
							0 < host.getNds_nb_svc_unknown() ||
							0 < host.getNds_nb_svc_downtime() ||
							0 < host.getNds_nb_svc_critical() ||
							0 < host.getNds_nb_svc_warning()) {
							nds_nb_host_up_with_service_problem ++;
						};
						break;
					case 1:
						// DOWN
						nds_nb_host_down ++;
						break;
					// States 2 and 3 both count as unreachable. A hard state outside 0 to 3
					// matches no case and is left out of every counter.
					case 2:
					case 3:
						// UNREACHABLE
						nds_nb_host_unreachable ++;
						break;
					}
				} else {
					// The state is not hard
					nds_nb_host_up ++;
				}
			}
		}
	}

	@Override
	public Element toXml() {
		Element xml = new Element("hostgroup");

		// A null id, name or alias is written as an empty string, so all three attributes are
		// always present.
		xml.setAttribute("id", getId() != null ? getId() : "");
		xml.setAttribute("display_name", getName() != null ? getName() : "");
		xml.setAttribute("alias", getAlias() != null ? getAlias() : "");

		// Counter values are written as they are stored, without recounting, so they reflect the
		// last computeFields call or setter.
		xml.setAttribute("nds_nb_host_up", Integer.toString(nds_nb_host_up));
		xml.setAttribute("nds_nb_host_up_with_service_problem", Integer.toString(nds_nb_host_up_with_service_problem));
		xml.setAttribute("nds_nb_host_down", Integer.toString(nds_nb_host_down));
		xml.setAttribute("nds_nb_host_unreachable", Integer.toString(nds_nb_host_unreachable));
		xml.setAttribute("nds_nb_host_acknowleged", Integer.toString(nds_nb_host_acknowleged));
		xml.setAttribute("nds_nb_host_downtime", Integer.toString(nds_nb_host_downtime));

		if(hosts == null)
			hosts = new ConcurrentHashMap<String, HostModel>(1);
		for (Map.Entry<String, HostModel> hm : hosts.entrySet()) {
			// Each host becomes a ref child carrying its map key, its state fields and its own
			// service counters, in the map's iteration order.
			Element host = new Element("ref");

			host.setAttribute("id", hm.getKey());
			host.setAttribute("current_state", Integer.toString(hm.getValue().getCurrentState()));
			host.setAttribute("state_type", Integer.toString(hm.getValue().getStateType()));
			host.setAttribute("problem_has_been_acknowledged", Boolean.toString(hm.getValue().isProblemHasBeenAcknowledged()));
			host.setAttribute("scheduled_downtime_depth", Boolean.toString(hm.getValue().isScheduledDowntimeDepth()));

			host.setAttribute("nds_nb_svc_ok", Integer.toString(hm.getValue().getNds_nb_svc_ok()));
			host.setAttribute("nds_nb_svc_warning", Integer.toString(hm.getValue().getNds_nb_svc_warning()));
			host.setAttribute("nds_nb_svc_critical", Integer.toString(hm.getValue().getNds_nb_svc_critical()));
			host.setAttribute("nds_nb_svc_unknown", Integer.toString(hm.getValue().getNds_nb_svc_unknown()));
			host.setAttribute("nds_nb_svc_acknowleged", Integer.toString(hm.getValue().getNds_nb_svc_acknowleged()));
			host.setAttribute("nds_nb_svc_downtime", Integer.toString(hm.getValue().getNds_nb_svc_downtime()));
			
			xml.addContent(host);
		}

		return xml;
	}

	/**
	 * Each setter overwrites a counter directly, and the next computeFields call replaces that
	 * value.
	 */
	public int getNds_nb_host_up() {
		return nds_nb_host_up;
	}

	public void setNds_nb_host_up(int nds_nb_host_up) {
		this.nds_nb_host_up = nds_nb_host_up;
	}

	public int getNds_nb_host_up_with_service_problem() {
		return nds_nb_host_up_with_service_problem;
	}

	public void setNds_nb_host_up_with_service_problem(
			int nds_nb_host_up_with_service_problem) {
		this.nds_nb_host_up_with_service_problem = nds_nb_host_up_with_service_problem;
	}

	public int getNds_nb_host_down() {
		return nds_nb_host_down;
	}

	public void setNds_nb_host_down(int nds_nb_host_down) {
		this.nds_nb_host_down = nds_nb_host_down;
	}

	public int getNds_nb_host_unreachable() {
		return nds_nb_host_unreachable;
	}

	public void setNds_nb_host_unreachable(int nds_nb_host_unreachable) {
		this.nds_nb_host_unreachable = nds_nb_host_unreachable;
	}

	public int getNds_nb_host_acknowleged() {
		return nds_nb_host_acknowleged;
	}

	public void setNds_nb_host_acknowleged(int nds_nb_host_acknowleged) {
		this.nds_nb_host_acknowleged = nds_nb_host_acknowleged;
	}

	public int getNds_nb_host_downtime() {
		return nds_nb_host_downtime;
	}

	public void setNds_nb_host_downtime(int nds_nb_host_downtime) {
		this.nds_nb_host_downtime = nds_nb_host_downtime;
	}
}
