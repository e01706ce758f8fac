/*
 * Records one raw supervision result in a collector model tree that runs from collector to
 * instance to host group and host, and from host to service. The single static method first looks
 * up or creates the instance, host group, host and service entries, keyed by UUIDs built from the
 * source, group, system and check identifiers. It then overwrites the service's status fields.
 * Because existing nodes are reused, repeated calls with the same identifiers update one service
 * in place instead of adding another.
 */
package fr.fenvavio.com.nds.collectors;

import fr.fenvavio.com.protocols.SupElementUUID;
import fr.fenvavio.ndo2nds.models.HostGroupModel;
import fr.fenvavio.ndo2nds.models.HostModel;
import fr.fenvavio.ndo2nds.models.InstanceModel;
import fr.fenvavio.ndo2nds.models.ServiceModel;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NDSCollectorUtils {

	private static final Logger _log = LoggerFactory.getLogger(NDSCollectorUtils.class);

	/**
	 * Insertion de valeurs brutes dans le store
	 *
	 * @param ncm
	 *            CollectorModel de type Nagios
	 * @param SourceID
	 *            Référence de la source de l'information (Identifiant de la supervision)
	 * @param GroupID
	 *            Nom du groupe de supervision
	 * @param SystemID
	 *            Identifiant du système objet de la supervision
	 * @param ID
	 *            Identifiant de la supervision
	 * @param name
	 *            Nom du service objet de la supervision
	 * @param state
	 *            Code de l'état après supervision
	 * @param dateTime
	 *            Date/heure de la supervision
	 * @param expirationDateTime
	 *            Date/heure d'expiration de la supervision
	 * @param expirationOutput
	 *            Message à l'expiration de la temporisation
	 * @param output
	 *            Sortie principale de la supervision
	 * @param perfdata
	 *            Données complémentaires de la supervision
	 */
	public static void setRawDataInStore(final fr.fenvavio.ndo2nds.models.CollectorModel ncm, final String SourceID, final String GroupID, final String SystemID, final String ID,
			final String name, final int state, final String dateTime, final String expirationDateTime, final String expirationOutput, final String output, final String perfdata) {

		// The service UUID is built from the system and check IDs, while the group UUID uses only
		// the source and group IDs. Several services can therefore share one host group.
		SupElementUUID uuid = new SupElementUUID(SourceID, "1", SystemID, ID);
		SupElementUUID uuidHg = new SupElementUUID(SourceID, "1", GroupID);
		_log.debug("RawDataStore ingest : {} {}", uuid, " \n =>" + name + " \n =>" + dateTime + " \n =>" + output + " \n =>" + perfdata);
		ncm.setActive(true);

		// Look-up-or-create keeps an existing instance, and everything already attached to it,
		// across successive ingests.
		if (!ncm.getInstances().containsKey(uuid.getInstanceUuid())) {
			ncm.getInstances().put(uuid.getInstanceUuid(), new InstanceModel(uuid.getInstanceUuid()));
		}
		final InstanceModel nim = ncm.getInstances().get(uuid.getInstanceUuid());
		nim.setActive(true);
		nim.setName("1");
		nim.setAlias("1");
		nim.setStatusUpdateTime(ZonedDateTime.now());
		// Set only while still null, so this holds the time of the first ingest for the instance,
		// not the latest one.
		if (nim.getProgramStartTime() == null) {
			nim.setProgramStartTime(ZonedDateTime.now());
		}

		// The group's name and alias are filled only when the group is first created, so a later
		// call cannot rename it.
		if (!nim.getHostgroups().containsKey(uuidHg.getUuid())) {
			final HostGroupModel nhgm = new HostGroupModel(uuidHg.getUuid());
			nim.getHostgroups().put(uuidHg.getUuid(), nhgm);
			nhgm.setName(GroupID);
			nhgm.setAlias(GroupID);
		}

		if (!nim.getHosts().containsKey(uuid.getHostUuid())) {
			nim.getHosts().put(uuid.getHostUuid(), new HostModel(uuid.getHostUuid()));
		}
		final HostModel nhm = nim.getHost(uuid.getHostUuid());
		// The host stores its group membership as group UUID mapped to the raw GroupID name.
		if (!nhm.getHostgroups().containsKey(uuidHg.getUuid())) {
			nhm.getHostgroups().put(uuidHg.getUuid(), GroupID);
		}
		nhm.setName(uuid.getName());
		nhm.setAlias(uuid.getName());
		// The host is forced to a hard state with code 0 on every call, whatever service state the
		// caller passes in.
		nhm.setStateType(1);
		nhm.setHard(true);
		nhm.setCurrentState(0);
		nhm.setStatusUpdateTime(ZonedDateTime.now());

		if (!nhm.getServices().containsKey(uuid.getUuid())){
			nhm.getServices().put(uuid.getUuid(), new ServiceModel(uuid.getUuid()));
		}

		// A new HostGroupModel may have no hosts map yet. Creating one here keeps the containsKey
		// call below from failing on null.
		if (nim.getHostgroups().get(uuidHg.getUuid()).getHosts() == null) {
			nim.getHostgroups().get(uuidHg.getUuid()).setHosts(new ConcurrentHashMap<>(1));
		}
		if (!nim.getHostgroups().get(uuidHg.getUuid()).getHosts().containsKey(uuid.getHostUuid())) {
			nim.getHostgroups().get(uuidHg.getUuid()).getHosts().put(uuid.getHostUuid(), nhm);
		}

		// This lookup cannot miss, because the service was inserted above if it was absent.
		final ServiceModel nsm = nhm.getService(uuid.getUuid());
		nsm.setName(uuid.getServiceName());
		nsm.setAlias(uuid.getServiceName());
		nsm.setOutput(output);
		nsm.setLongOutput("");
		nsm.setPerfdata(perfdata);
		nsm.setPerfdataString(perfdata);
		nsm.setCheckCommand("");
		nsm.setPercentStateChange(0.0f);
		nsm.setLatency(0.0f);
		nsm.setExecutionTime(0.0f);

		// The pattern needs date, time to the second and a trailing zone name. If parsing fails,
		// the stack trace is printed and every time field keeps its previous value.
		final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss z");
		try {
			// The one parsed time is copied into all eleven check, state-change and notification
			// timestamps.
			final ZonedDateTime date = ZonedDateTime.parse(dateTime, formatter);
			nsm.setLastHardStateChange(date);
			nsm.setStatusUpdateTime(date);
			nsm.setLastCheck(date);
			nsm.setNextCheck(date);
			nsm.setLastStateChange(date);
			nsm.setLastTimeOk(date);
			nsm.setLastTimeWarning(date);
			nsm.setLastTimeUnknown(date);
			nsm.setLastTimeCritical(date);
			nsm.setLastNotification(date);
			nsm.setNextNotification(date);
		} catch (final Exception e) {
			e.printStackTrace();
		}

		// When an expiration is given, the expiry goes on both host and service and the service is
		// flagged as actively checked. When it is absent, the service is flagged as passive. If
		// parsing fails, the check flags stay unchanged.
		if (expirationDateTime != null) {
			try {
				final ZonedDateTime date = ZonedDateTime.parse(expirationDateTime, formatter);
				nhm.setStatusExpirationTime(date);
				nsm.setStatusExpirationTime(date);
				nsm.setActiveChecksEnabled(true);
				nsm.setPassiveChecksEnabled(false);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		} else {
			nsm.setActiveChecksEnabled(false);
			nsm.setPassiveChecksEnabled(true);
		}
		// Stored even when no expiration time was given.
		nsm.setStatusExpiredOutput(expirationOutput);

		nsm.setCurrentNotificationNumber(0);
		// Only the state comes from the caller. The counters and flags around it are fixed
		// constants that are rewritten on every ingest.
		nsm.setCurrentState(state);
		nsm.setStateType(1);
		nsm.setCurrentCheckAttempt(0);
		nsm.setMaxCheckAttempts(0);
		nsm.setCheckType(0);
		nsm.setLastHardState(0);
		nsm.setAcknowledgementType(0);
		nsm.setNormalCheckInterval(1);
		nsm.setRetryCheckInterval(1);
		nsm.setProblemHasBeenAcknowledged(false);
		nsm.setScheduledDowntimeDepth(false);
		nsm.setHard(true);
		nsm.setHasBeenChecked(true);
		nsm.setShouldBeScheduled(true);
		nsm.setNoMoreNotifications(true);
		nsm.setNotificationsEnabled(true);
		nsm.setEventHandlerEnabled(true);
		nsm.setFlapDetectionEnabled(true);
		nsm.setFlapping(false);
		nsm.setFailurePredictionEnabled(true);
		nsm.setProcessPerformanceData(true);
		nsm.setObsessOverService(true);
	}
}
