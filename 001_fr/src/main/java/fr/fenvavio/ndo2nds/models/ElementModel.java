/*
 * Holds the monitoring status of one checked element (state, check and notification settings,
 * timestamps, output text, map coordinates) together with three keyed collections of downtimes,
 * acknowledgements and performance metrics. setPerfdata breaks a performance-data string into
 * MetricModel entries and uses getNumbers to split each number from its unit. addToXml writes
 * every field as an attribute of a JDOM element and appends one child element per downtime,
 * acknowledgement and metric. Subclasses can call updateStatusAndOuput to force state 3 once the
 * expiration time has passed. The three maps are ConcurrentHashMaps handed out live by their
 * getters, while the scalar fields are plain fields.
 */
package fr.fenvavio.ndo2nds.models;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import fr.pelsator.nds.annotations.NDS;

import java.io.Serializable;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom2.Element;

/**
 * Subclasses inherit the expiry switch through the protected updateStatusAndOuput. The id, name
 * and alias written by addToXml come from the parent class.
 */
public abstract class ElementModel extends AbstractElementModel implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by each downtime's date, so two downtimes with the same date keep only the one stored
	 * last.
	 */
	private final ConcurrentMap<ZonedDateTime, DowntimeModel> downtime = new ConcurrentHashMap<ZonedDateTime, DowntimeModel>();
	/**
	 * Keyed by each acknowledgement's date, with the same rule: a later entry with an equal date
	 * replaces the earlier one.
	 */
	private final ConcurrentMap<ZonedDateTime, AcknowledgeModel> acknowledge = new ConcurrentHashMap<ZonedDateTime, AcknowledgeModel>();
	/**
	 * Keyed by metric label. setPerfdata updates an existing MetricModel in place instead of
	 * replacing it, so a metric missing from a later string keeps its old entry.
	 */
	private final ConcurrentMap<String, MetricModel> perfdata = new ConcurrentHashMap<String, MetricModel>();

	@XStreamAsAttribute
	@NDS(name = "isHard")
	protected boolean hard = false;

	@XStreamAsAttribute
	@NDS(name = "current_state")
	protected int currentState = 0;

	@XStreamAsAttribute
	@NDS(name = "output")
	protected String output = "";

	@XStreamAsAttribute
	@NDS(name = "long_output")
	protected String longOutput = "";

	/**
	 * Starts as the construction time. updateStatusAndOuput also uses it as the lower bound the
	 * expiration time must not fall before.
	 */
	@XStreamAsAttribute
	@NDS(name = "last_check")
	protected ZonedDateTime lastCheck = ZonedDateTime.now();

	@XStreamAsAttribute
	@NDS(name = "last_state_change")
	protected ZonedDateTime lastStateChange = ZonedDateTime.now();

	@XStreamAsAttribute
	@NDS(name = "problem_has_been_acknowledged")
	protected boolean problemHasBeenAcknowledged = false;

	@XStreamAsAttribute
	@NDS(name = "current_notification_number")
	protected int currentNotificationNumber = 0;

	@XStreamAsAttribute
	@NDS(name = "scheduled_downtime_depth")
	protected boolean scheduledDowntimeDepth = false;

	@XStreamAsAttribute
	@NDS(name = "last_hard_state_change")
	protected ZonedDateTime lastHardStateChange = ZonedDateTime.now();

	@XStreamAsAttribute
	@NDS(name = "status_update_time")
	protected ZonedDateTime statusUpdateTime = ZonedDateTime.now();

	@XStreamAsAttribute
	@NDS(name = "perfdata")
	protected String perfdataString = "";

	/**
	 * While null, updateStatusAndOuput never switches the state.
	 */
	@XStreamAsAttribute
	@NDS(name = "statusExpirationTime")
	protected ZonedDateTime statusExpirationTime = null;

	/**
	 * While null, an expiry switch changes the state but leaves output and longOutput as they are.
	 */
	@XStreamAsAttribute
	@NDS(name = "statusExpiredOutput")
	protected String statusExpiredOutput = null;

	@XStreamAsAttribute
	@NDS(name = "has_been_checked")
	protected boolean hasBeenChecked = false;

	@XStreamAsAttribute
	@NDS(name = "should_be_scheduled")
	protected boolean shouldBeScheduled = false;

	@XStreamAsAttribute
	@NDS(name = "current_check_attempt")
	protected int currentCheckAttempt = 0;

	@XStreamAsAttribute
	@NDS(name = "max_check_attempts")
	protected int maxCheckAttempts = 0;

	/**
	 * Defaults to the fixed instant 1990-01-01 00:00 GMT rather than the construction time. The
	 * same default is used for lastNotification and nextNotification.
	 */
	@XStreamAsAttribute
	@NDS(name = "next_check")
	protected ZonedDateTime nextCheck = ZonedDateTime.of(1990, 1, 1, 0, 0,
			0, 0, ZoneId.of("GMT"));

	@XStreamAsAttribute
	@NDS(name = "check_type")
	protected int checkType = 0;

	@XStreamAsAttribute
	@NDS(name = "last_hard_state")
	protected int lastHardState = 4;

	@XStreamAsAttribute
	@NDS(name = "last_notification")
	protected ZonedDateTime lastNotification = ZonedDateTime.of(1990, 1, 1,
			0, 0, 0, 0, ZoneId.of("GMT"));

	@XStreamAsAttribute
	@NDS(name = "next_notification")
	protected ZonedDateTime nextNotification = ZonedDateTime.of(1990, 1,
			1, 0, 0, 0, 0, ZoneId.of("GMT"));

	@XStreamAsAttribute
	@NDS(name = "no_more_notifications")
	protected boolean noMoreNotifications = false;

	@XStreamAsAttribute
	@NDS(name = "notifications_enabled")
	protected boolean notificationsEnabled = false;

	@XStreamAsAttribute
	@NDS(name = "acknowledgement_type")
	protected int acknowledgementType = 0;

	@XStreamAsAttribute
	@NDS(name = "passive_checks_enabled")
	protected boolean passiveChecksEnabled = false;

	@XStreamAsAttribute
	@NDS(name = "active_checks_enabled")
	protected boolean activeChecksEnabled = false;

	@XStreamAsAttribute
	@NDS(name = "event_handler_enabled")
	protected boolean eventHandlerEnabled = false;

	@XStreamAsAttribute
	@NDS(name = "flap_detection_enabled")
	protected boolean flapDetectionEnabled = false;

	@XStreamAsAttribute
	@NDS(name = "is_flapping")
	protected boolean isFlapping = false;

	/**
	 * The -1 defaults are written by addToXml as "-1.0" through Float.toString.
	 */
	@XStreamAsAttribute
	@NDS(name = "percent_state_change")
	protected float percentStateChange = -1;

	@XStreamAsAttribute
	@NDS(name = "latency")
	protected float latency = -1;

	@XStreamAsAttribute
	@NDS(name = "execution_time")
	protected float executionTime = -1;

	@XStreamAsAttribute
	@NDS(name = "failure_prediction_enabled")
	protected boolean failurePredictionEnabled = false;

	@XStreamAsAttribute
	@NDS(name = "process_performance_data")
	protected boolean processPerformanceData = false;

	@XStreamAsAttribute
	@NDS(name = "check_command")
	protected String checkCommand = "";

	@XStreamAsAttribute
	@NDS(name = "normal_check_interval")
	protected int normalCheckInterval = 0;

	@XStreamAsAttribute
	@NDS(name = "retry_check_interval")
	protected int retryCheckInterval = 0;

	@XStreamAsAttribute
	@NDS(name = "state_type")
	protected int stateType = 1;

	@XStreamAsAttribute
	@NDS(name = "notes")
	protected String notes = "";
	
	/**
	 * Boxed so that it can be null. addToXml turns a null coordinate back into -1.0 before writing
	 * it.
	 */
	@XStreamAsAttribute
	@NDS(name = "longitude")
	protected Double longitude = -1.0;
	
	@XStreamAsAttribute
	@NDS(name = "latitude")
	protected Double latitude = -1.0;
	
	@XStreamAsAttribute
	@NDS(name = "elevation")
	protected Double elevation = -1.0;

	/**
	 * Group 1 takes an optional minus sign, digits, then any run of commas or dots mixed with
	 * digits. The trailing non-digits are matched but left out of the group. For "45,3%" group 1
	 * is "45,3".
	 */
	@XStreamOmitField
	private final static Pattern p = Pattern.compile("(-?\\d+((,|\\.)*\\d*))\\D*");

	public ElementModel() {
		super();
	}

	/**
	 * Tags the element with the NAGIOS collector type. The no-argument constructor leaves that
	 * choice to the parent's default constructor.
	 */
	public ElementModel(final String uuid) {
		super(AbstractElementModel.CollectorModelType.NAGIOS, uuid);
	}

	/**
	 * Parses space-separated tokens of the form label=value;warn;crit;min;max. For
	 * "load=1.5;5;10;0;20" the "load" metric gets value 1.5, warning 5, critical 10, minimum 0 and
	 * maximum 20. The argument must not be null, because it is split before any try block.
	 */
	public void setPerfdata(String perfdata) {
		// Splitting on single spaces means two spaces in a row produce an empty token, which has
		// no "=" and is skipped by the length check.
		for (String data : perfdata.split(" ")) {
			try {
				String[] metric = data.split("=");
				// Tokens with no "=" or with more than one are skipped. "x=" also counts as one
				// part, because String.split drops trailing empty strings.
				if (metric.length == 2) {
					String name = metric[0];
					String values = metric[1];

					// Trailing empty fields are dropped here too, so "t=12ms;;;" yields just
					// ["12ms"] and no threshold is read.
					String[] parts = values.split(";");
					// The entry is created and stored before any number is parsed, so a token
					// whose value fails to parse still leaves a named entry in the map.
					MetricModel nmm = this.perfdata.get(name);
					if (nmm == null) {
						nmm = new MetricModel();
						this.perfdata.put(name, nmm);
					}

					// The number is taken from the first field only. For "45,3%" this gives
					// "45,3", and the unit becomes what remains after it is removed: "%".
					String value = getNumbers(parts[0]);

					nmm.setName(name);
					nmm.setUnit(parts[0].replace(value, ""));
					// A field with no digits, such as "U", keeps the whole text as its unit, since
					// replacing "" changes nothing, and its value becomes 0.0.
					if(value.isEmpty())
						value="0.0";
					
					try {
						// Commas become dots so that "45,3" parses as 45.3. A run like "1,,2"
						// turns into "1..2", fails to parse, and ends in the catch below.
						nmm.setValue(Double.parseDouble(value.replace(",", ".")));

						// Warning and critical are read only when at least three fields survive
						// the split. "v=5;3" sets the value alone.
						if (parts.length >= 3) {
							if (!parts[1].isEmpty()) {
								String warningValue = getNumbers(parts[1]).replace(",", ".");
								if (!warningValue.isEmpty())
									nmm.setWarning(Double
											.parseDouble(warningValue));
							}

							if (!parts[2].isEmpty()) {
								String criticalValue = getNumbers(parts[2])
										.replace(",", ".");
								if (!criticalValue.isEmpty())
									nmm.setCritical(Double
											.parseDouble(criticalValue));
							}
						}

						// Minimum and maximum are read only when exactly five fields are present.
						// Empty fields or fields with no digits leave the earlier setting in
						// place.
						if (parts.length == 5) {
							if (!parts[3].isEmpty()) {
								String minimumValue = getNumbers(parts[3])
										.replace(",", ".");
								if (!minimumValue.isEmpty())
									nmm.setMinimum(Double
											.parseDouble(minimumValue));
							}

							if (!parts[4].isEmpty()) {
								String maximumValue = getNumbers(parts[4])
										.replace(",", ".");
								if (!maximumValue.isEmpty())
									nmm.setMaximum(Double
											.parseDouble(maximumValue));
							}
						}
					} catch (NumberFormatException e) {
						// Values set before the failing parse stay on the metric, and processing
						// moves on to the next token.
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				// Any other failure in a token is reported with the token and element id, and the
				// loop goes on with the remaining tokens.
				System.err.println("Error in perfdata " + data + " for element "
						+ getId());
			}

		}
	}

	/**
	 * Returns group 1 of the first match found anywhere in the text, so "abc12" gives "12". It
	 * returns "" when there is no match or when matching throws.
	 */
	private String getNumbers(String value) {
		Matcher m = null;
		try {
			m = p.matcher(value);
			if (!m.find())
				return "";
			return m.group(1);
		} catch (Exception e) {
			System.err.println("Error in perfdata " + m + " " + value);
			e.printStackTrace();
			return "";
		}
	}

	public String getOutput() {
		// The regex built from character code 1 matches that character literally, so every
		// occurrence is removed from the returned text. The stored field keeps it.
		return output.replaceAll(String.valueOf((char)1), "");
	}

	public void setOutput(String output) {
		this.output = output;
	}

	public String getLongOutput() {
		return longOutput.replaceAll(String.valueOf((char)1), "");
	}

	public void setLongOutput(String longOutput) {
		this.longOutput = longOutput;
	}

	public ZonedDateTime getLastCheck() {
		return lastCheck;
	}

	public void setLastCheck(ZonedDateTime lastCheck) {
		this.lastCheck = lastCheck;
	}

	public ZonedDateTime getLastStateChange() {
		return lastStateChange;
	}

	public void setLastStateChange(ZonedDateTime lastStateChange) {
		this.lastStateChange = lastStateChange;
	}

	public boolean isHard() {
		return hard;
	}

	public void setHard(boolean isHard) {
		this.hard = isHard;
	}

	public boolean isProblemHasBeenAcknowledged() {
		return problemHasBeenAcknowledged;
	}

	public void setProblemHasBeenAcknowledged(
		boolean problemHasBeenAcknowledged) {
		this.problemHasBeenAcknowledged = problemHasBeenAcknowledged;
	}

	public int getCurrentNotificationNumber() {
		return currentNotificationNumber;
	}

	public void setCurrentNotificationNumber(int currentNotificationNumber) {
		this.currentNotificationNumber = currentNotificationNumber;
	}

	public boolean isScheduledDowntimeDepth() {
		return scheduledDowntimeDepth;
	}

	public void setScheduledDowntimeDepth(boolean scheduledDowntimeDepth) {
		this.scheduledDowntimeDepth = scheduledDowntimeDepth;
	}

	public Collection<DowntimeModel> getDowntimeValues() {
		return downtime.values();
	}

	/**
	 * Merges into the existing map without clearing it first. The entry stored last wins for a
	 * repeated date.
	 */
	public void setDowntimeValues(Collection<DowntimeModel> values) {
		for (final DowntimeModel value : values)
			downtime.put(value.getDate(), value);
	}

	/**
	 * Returns the live map, so changes made by callers show up in addToXml.
	 */
	public ConcurrentMap<ZonedDateTime, DowntimeModel> getDowntime() {
		return downtime;
	}

	public Collection<AcknowledgeModel> getAcknowledgeValues() {
		return acknowledge.values();
	}

	public void setAcknowledgeValues(Collection<AcknowledgeModel> values) {
		for (final AcknowledgeModel value : values)
			acknowledge.put(value.getDate(), value);
	}

	public ConcurrentMap<ZonedDateTime, AcknowledgeModel> getAcknowledge() {
		return acknowledge;
	}

	public Collection<MetricModel> getPerfdataValues() {
		return perfdata.values();
	}

	public void setPerfdataValues(Collection<MetricModel> values) {
		for (final MetricModel value : values)
			perfdata.put(value.getName(), value);
	}

	public ConcurrentMap<String, MetricModel> getPerfdata() {
		return perfdata;
	}

	public ZonedDateTime getLastHardStateChange() {
		return lastHardStateChange;
	}

	public void setLastHardStateChange(ZonedDateTime lastHardStateChange) {
		this.lastHardStateChange = lastHardStateChange;
	}

	public int getCurrentState() {
		return currentState;
	}

	// Switches an active element whose status has expired to state 3
	protected void updateStatusAndOuput() {
		// Fires only for elements without passive checks, when the expiration is after the epoch,
		// already past, not before lastCheck, and the state is not yet 3. Example: lastCheck
		// 10:00, expiration 10:05, now 10:06 gives a switch. Afterwards lastCheck is 10:06, so
		// that same expiration no longer passes the lastCheck test.
		if (statusExpirationTime != null
				&& lastCheck != null
				&& statusUpdateTime != null
				&& !passiveChecksEnabled
				&& statusExpirationTime.toEpochSecond() > 0
				&& statusExpirationTime.isBefore(ZonedDateTime.now())
				&& !statusExpirationTime.isBefore(lastCheck)
				&& currentState != 3) {
			// Each timestamp takes its own call to now(), so the four values can differ by a few
			// instants.
			setLastHardStateChange(ZonedDateTime.now());
			setLastCheck(ZonedDateTime.now());
			setLastStateChange(ZonedDateTime.now());
			setStatusUpdateTime(ZonedDateTime.now());

			if (statusExpiredOutput != null) {
				setOutput(statusExpiredOutput);
				setLongOutput("");
			}
			// The state changes last, after the timestamps and the output have been updated.
			setCurrentState(3);
		}
	}

	public void setCurrentState(int currentState) {
		this.currentState = currentState;
	}

	public boolean isHasBeenChecked() {
		return hasBeenChecked;
	}

	public boolean isShouldBeScheduled() {
		return shouldBeScheduled;
	}

	public int getCurrentCheckAttempt() {
		return currentCheckAttempt;
	}

	public int getMaxCheckAttempts() {
		return maxCheckAttempts;
	}

	public ZonedDateTime getNextCheck() {
		return nextCheck;
	}

	public int getCheckType() {
		return checkType;
	}

	public int getLastHardState() {
		return lastHardState;
	}

	public ZonedDateTime getLastNotification() {
		return lastNotification;
	}

	public ZonedDateTime getNextNotification() {
		return nextNotification;
	}

	public boolean isNoMoreNotifications() {
		return noMoreNotifications;
	}

	public boolean isNotificationsEnabled() {
		return notificationsEnabled;
	}

	public int getAcknowledgementType() {
		return acknowledgementType;
	}

	public boolean isPassiveChecksEnabled() {
		return passiveChecksEnabled;
	}

	public boolean isActiveChecksEnabled() {
		return activeChecksEnabled;
	}

	public boolean isEventHandlerEnabled() {
		return eventHandlerEnabled;
	}

	public boolean isFlapDetectionEnabled() {
		return flapDetectionEnabled;
	}

	public boolean isFlapping() {
		return isFlapping;
	}

	public float getPercentStateChange() {
		return percentStateChange;
	}

	public float getLatency() {
		return latency;
	}

	public float getExecutionTime() {
		return executionTime;
	}

	public boolean isFailurePredictionEnabled() {
		return failurePredictionEnabled;
	}

	public boolean isProcessPerformanceData() {
		return processPerformanceData;
	}

	public String getCheckCommand() {
		return checkCommand;
	}

	public int getNormalCheckInterval() {
		return normalCheckInterval;
	}

	public int getRetryCheckInterval() {
		return retryCheckInterval;
	}

	public void setHasBeenChecked(boolean hasBeenChecked) {
		this.hasBeenChecked = hasBeenChecked;
	}

	public void setShouldBeScheduled(boolean shouldBeScheduled) {
		this.shouldBeScheduled = shouldBeScheduled;
	}

	public void setCurrentCheckAttempt(int currentCheckAttempt) {
		this.currentCheckAttempt = currentCheckAttempt;
	}

	public void setMaxCheckAttempts(int maxCheckAttempts) {
		this.maxCheckAttempts = maxCheckAttempts;
	}

	public void setNextCheck(ZonedDateTime nextCheck) {
		this.nextCheck = nextCheck;
	}

	public void setCheckType(int checkType) {
		this.checkType = checkType;
	}

	public void setLastHardState(int lastHardState) {
		this.lastHardState = lastHardState;
	}

	public void setLastNotification(ZonedDateTime lastNotification) {
		this.lastNotification = lastNotification;
	}

	public void setNextNotification(ZonedDateTime nextNotification) {
		this.nextNotification = nextNotification;
	}

	public void setNoMoreNotifications(boolean noMoreNotifications) {
		this.noMoreNotifications = noMoreNotifications;
	}

	public void setNotificationsEnabled(boolean notificationsEnabled) {
		this.notificationsEnabled = notificationsEnabled;
	}

	public void setAcknowledgementType(int acknowledgementType) {
		this.acknowledgementType = acknowledgementType;
	}

	public void setPassiveChecksEnabled(boolean passiveChecksEnabled) {
		this.passiveChecksEnabled = passiveChecksEnabled;
	}

	public void setActiveChecksEnabled(boolean activeChecksEnabled) {
		this.activeChecksEnabled = activeChecksEnabled;
	}

	public void setEventHandlerEnabled(boolean eventHandlerEnabled) {
		this.eventHandlerEnabled = eventHandlerEnabled;
	}

	public void setFlapDetectionEnabled(boolean flapDetectionEnabled) {
		this.flapDetectionEnabled = flapDetectionEnabled;
	}

	public void setFlapping(boolean isFlapping) {
		this.isFlapping = isFlapping;
	}

	public void setPercentStateChange(float percentStateChange) {
		this.percentStateChange = percentStateChange;
	}

	public void setLatency(float latency) {
		this.latency = latency;
	}

	public void setExecutionTime(float executionTime) {
		this.executionTime = executionTime;
	}

	public void setFailurePredictionEnabled(boolean failurePredictionEnabled) {
		this.failurePredictionEnabled = failurePredictionEnabled;
	}

	public void setProcessPerformanceData(boolean processPerformanceData) {
		this.processPerformanceData = processPerformanceData;
	}

	public void setCheckCommand(String checkCommand) {
		this.checkCommand = checkCommand;
	}

	public void setNormalCheckInterval(int normalCheckInterval) {
		this.normalCheckInterval = normalCheckInterval;
	}

	public void setRetryCheckInterval(int retryCheckInterval) {
		this.retryCheckInterval = retryCheckInterval;
	}

	public ZonedDateTime getStatusUpdateTime() {
		return statusUpdateTime;
	}

	public void setStatusUpdateTime(ZonedDateTime statusUpdateTime) {
		this.statusUpdateTime = statusUpdateTime;
	}

	public int getStateType() {
		return stateType;
	}

	public void setStateType(int stateType) {
		this.stateType = stateType;
	}

	public String getPerfdataString() {
		// Null is treated as "" on both read and write, so the perfdata attribute in addToXml is
		// never null.
		return perfdataString == null ? "" : perfdataString;
	}

	public void setPerfdataString(String perfdataString) {
		this.perfdataString = perfdataString == null ? "" : perfdataString;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * Writes this element's scalar fields as attributes of xml, then appends child elements from
	 * the three maps. Attributes of the same name on xml are set again, so calling it twice does
	 * not duplicate them.
	 */
	public void addToXml(final Element xml) {
		// With this pattern a zero-offset time prints as "1990-01-01 00:00:00 +0000".
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss Z");

		// Null coordinates are written back into the fields, so after this call the getters return
		// -1.0 instead of null.
		if(longitude == null)
			longitude = -1.0;			
		
		if(latitude == null)
			latitude = -1.0;			
		
		if(elevation == null)
			elevation = -1.0;			
		
		xml.setAttribute("id", getId());
		xml.setAttribute("display_name", getName());
		xml.setAttribute("alias", getAlias() == null ? "" : getAlias());
		xml.setAttribute("isHard", Boolean.toString(hard));
		xml.setAttribute("has_been_checked", Boolean.toString(hasBeenChecked));
		xml.setAttribute("problem_has_been_acknowledged", Boolean.toString(problemHasBeenAcknowledged));
		xml.setAttribute("scheduled_downtime_depth", Boolean.toString(scheduledDowntimeDepth));
		xml.setAttribute("should_be_scheduled", Boolean.toString(shouldBeScheduled));
		xml.setAttribute("no_more_notifications", Boolean.toString(noMoreNotifications));
		xml.setAttribute("notifications_enabled", Boolean.toString(notificationsEnabled));
		xml.setAttribute("passive_checks_enabled", Boolean.toString(passiveChecksEnabled));
		xml.setAttribute("active_checks_enabled", Boolean.toString(activeChecksEnabled));
		xml.setAttribute("event_handler_enabled", Boolean.toString(eventHandlerEnabled));
		xml.setAttribute("flap_detection_enabled", Boolean.toString(flapDetectionEnabled));
		xml.setAttribute("is_flapping", Boolean.toString(isFlapping));
		xml.setAttribute("failure_prediction_enabled", Boolean.toString(failurePredictionEnabled));
		xml.setAttribute("process_performance_data", Boolean.toString(processPerformanceData));

		xml.setAttribute("check_command", checkCommand);

		xml.setAttribute("last_check", lastCheck.format(formatter));
		xml.setAttribute("last_state_change", lastStateChange.format(formatter));
		xml.setAttribute("last_hard_state_change", lastHardStateChange.format(formatter));
		xml.setAttribute("status_update_time", statusUpdateTime.format(formatter));
		xml.setAttribute("next_check", nextCheck.format(formatter));
		xml.setAttribute("last_notification", lastNotification.format(formatter));
		xml.setAttribute("next_notification", nextNotification.format(formatter));

		xml.setAttribute("current_notification_number", Integer.toString(currentNotificationNumber));
		xml.setAttribute("current_check_attempt", Integer.toString(currentCheckAttempt));
		xml.setAttribute("max_check_attempts", Integer.toString(maxCheckAttempts));
		xml.setAttribute("check_type", Integer.toString(checkType));
		xml.setAttribute("last_hard_state", Integer.toString(lastHardState));
		xml.setAttribute("acknowledgement_type", Integer.toString(acknowledgementType));
		xml.setAttribute("normal_check_interval", Integer.toString(normalCheckInterval));
		xml.setAttribute("retry_check_interval", Integer.toString(retryCheckInterval));
		xml.setAttribute("state_type", Integer.toString(stateType));

		
		xml.setAttribute("longitude", Double.toString(longitude));
		xml.setAttribute("latitude", Double.toString(latitude));
		xml.setAttribute("elevation", Double.toString(elevation));
		
		xml.setAttribute("percent_state_change", Float.toString(percentStateChange));
		xml.setAttribute("latency", Float.toString(latency));
		xml.setAttribute("execution_time", Float.toString(executionTime));

		// The getters are used so that the character code 1 stripping applies to the XML output
		// too.
		xml.setAttribute("output", getOutput());
		xml.setAttribute("long_output", getLongOutput());

		// Goes through getCurrentState rather than the field, so any override in a subclass is
		// what gets written.
		xml.setAttribute("current_state", Integer.toString(getCurrentState()));

		xml.setAttribute("perfdata", getPerfdataString());
		// Children are added in a fixed order: acknowledgements, then downtimes, then metrics. An
		// exception from toXml or addContent is swallowed, so the failing child is left out
		// without any message.
		for (final AcknowledgeModel nam : acknowledge.values()) {
			try {
				xml.addContent(nam.toXml());
			} catch (Exception e) {
			}
		}

		for (final DowntimeModel ndm : downtime.values()) {
			try {
				xml.addContent(ndm.toXml());
			} catch (Exception e) {
			}
		}

		for (final MetricModel nmm : perfdata.values()) {
			try {
				xml.addContent(nmm.toXml());
			} catch (Exception e) {
			}
		}

	}

	public ZonedDateTime getStatusExpirationTime() {
		return statusExpirationTime;
	}

	public void setStatusExpirationTime(ZonedDateTime statusExpirationTime) {
		this.statusExpirationTime = statusExpirationTime;
	}

	public String getStatusExpiredOutput() {
		return statusExpiredOutput;
	}

	public void setStatusExpiredOutput(String statusExpiredOutput) {
		this.statusExpiredOutput = statusExpiredOutput;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getElevation() {
		return elevation;
	}

	public void setElevation(Double elevation) {
		this.elevation = elevation;
	}
}
