/*
 * Holds one agenda's tasks in a map keyed by id and rebuilds that map from an XML calendar string.
 * The string-based setTasks first marks every existing task as not updated. It then reads each
 * appt element and expands daily or weekly recurrences into one id per occurrence, keeping only
 * occurrences inside a window around today. For each id it creates or refreshes a TaskModel, and
 * at the end it drops every task that was not refreshed. Only setDateTime notifies observers, and
 * the task map is guarded by the object's monitor through its synchronized methods.
 */
package fr.fenvavio.ui.agenda.model;

import fr.fenvavio.common.Xml2Utils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Observable;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.joda.time.DateTime;

public class AgendaModel extends Observable {
	
	private String title;
	private String agendaId;
		
	/**
	 * Set to the construction instant.
	 */
	private DateTime dateTime;
	
	private int numberOfDaysInPast;
	private int numberOfDaysInFuture;
	
	/**
	 * Keys are appt id and invite id joined as "apptId-invId", with an "_n" suffix for each
	 * expanded recurrence occurrence.
	 */
	private HashMap<String, TaskModel> tasks = new HashMap<>();
	
	public AgendaModel(String title, String agendaId, int numberOfDaysInPast, int numberOfDaysInFuture) {
		this.title = title;
		this.agendaId = agendaId;
		this.numberOfDaysInPast = numberOfDaysInPast;
		this.numberOfDaysInFuture = numberOfDaysInFuture;
		this.dateTime = new DateTime();
	}
	
	public String getAgendaId() {
		return agendaId;
	}
	
	public void setAgendaId(String agendaId) {
		this.agendaId = agendaId;
	}
	
	public int getNumberOfDaysInPast() {
		return numberOfDaysInPast;
	}
	
	public void setNumberOfDaysInPast(int numberOfDaysInPast) {
		this.numberOfDaysInPast = numberOfDaysInPast;
	}
	
	public int getNumberOfDaysInFuture() {
		return numberOfDaysInFuture;
	}
	
	public void setNumberOfDaysInFuture(int numberOfDaysInFuture) {
		this.numberOfDaysInFuture = numberOfDaysInFuture;
	}
	
	public DateTime getDateTime() {
		return dateTime;
	}
	
	public void setDateTime(DateTime dateTime) {
		this.dateTime = dateTime;
		
		setChanged();
		notifyObservers();
	}

	public synchronized HashMap<String, TaskModel> getTasks() {
		return tasks;
	}

	/**
	 * Swaps in the given map as is, without notifying observers.
	 */
	public synchronized void setTasks(HashMap<String, TaskModel> tasks) {
		this.tasks = tasks;
	}
	
	/**
	 * The trailing Z is matched as literal text, so until dates are read in the JVM default time
	 * zone; SimpleDateFormat keeps state and is only used inside the synchronized setTasks.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.FRENCH);
	
	/**
	 * Works as mark and sweep: tasks seen in the calendar are updated in place, so existing
	 * TaskModel objects keep their identity across calls, and unseen ones are removed.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void setTasks(String calendar) throws JDOMException, IOException {
		
		// Clearing the flags first is what lets the sweep at the end remove tasks missing from the
		// new calendar.
		for (TaskModel tm: tasks.values()) {
			tm.setUpdated(false);
		}
		
		DateTime now = DateTime.now();
		Element rootNode =  Xml2Utils.getRootElement(calendar);
		List<Element> list = rootNode.getChild("items").getChildren("appt");
		Iterator<Element> apptIterator = list.iterator();			
		while ( apptIterator.hasNext() ) {
			Element appt = apptIterator.next();
			List<String> ids = new ArrayList<>();
			// For example, appt id "12" with invite id "3" gives "12-3".
			String mainId = appt.getAttributeValue("id") + "-" + appt.getChild("inv").getAttributeValue("id");
			Element comp = appt.getChild("inv").getChild("comp");
			String object = comp.getAttributeValue("name");
			// The u attribute is read as epoch milliseconds.
			DateTime startTime = new DateTime(Long.parseLong(comp.getChild("s").getAttributeValue("u")));
			DateTime endTime = new DateTime(Long.parseLong(comp.getChild("e").getAttributeValue("u")));
			HashMap<String, DateTime> idStart = new HashMap<>();
			HashMap<String, DateTime> idEnd = new HashMap<>();
			List<ParticipantModel> participantsModels = new ArrayList<>();
			
			// Stays empty when the appt has no tn attribute.
			String tag = "";
			if (appt.getAttributeValue("tn") != null) {
				tag = appt.getAttributeValue("tn");
			}
								
			List<Element> listOfParticipants =  comp.getChildren("at");
			Iterator<Element> participantIterator = listOfParticipants.iterator();
			while (participantIterator.hasNext()) {
				Element participant = participantIterator.next();
				String participantName = participant.getAttributeValue("a");
				String participantEMail = participant.getAttributeValue("url");
				participantsModels.add(new ParticipantModel(participantName, participantEMail));
			}
			// Prefers the HTML description and falls back to plain text, which may still be null.
			String eventBody = comp.getChildText("descHtml");
			if (eventBody == null || eventBody.isEmpty()) {
				eventBody = comp.getChildText("desc");
			}
			
			Element recur = comp.getChild("recur");
			if (recur == null) {
				ids.add(mainId);
				idStart.put(mainId, startTime);
				idEnd.put(mainId, endTime);
			} else {
				Element add = recur.getChild("add"); 
				if (add != null) { /* <add> */
					Element rule = add.getChild("rule"); 
					if (rule != null){ /* <rule> */
						String freq = rule.getAttributeValue("freq");	
						// If the interval is zero or negative, both loops below exit at once, so
						// this appt gets no ids and any earlier tasks for it are swept.
						int interval = Integer.parseInt(rule.getChild("interval").getAttributeValue("ival"));
						DateTime recurStartTime = startTime;
						DateTime recurEndTime = endTime;
						/* optional upper bound of the recurrence schedule */
						Element until = rule.getChild("until");
						/* only occurrences within the configured days around today are expanded */
						DateTime start = startTime.withYear(now.getYear()).withMonthOfYear(now.getMonthOfYear()).withDayOfMonth(now.getDayOfMonth()).minusDays(numberOfDaysInPast);
						// Both bounds keep the event's time of day but move it onto today's date;
						// with 7 past days, 30 future days and a 09:00 event, the window runs from
						// 09:00 seven days ago to 09:00 thirty days ahead.
						DateTime end = startTime.withDate(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth()).plusDays(numberOfDaysInFuture);
						if (until != null) {
							try {
								DateTime untildate = new DateTime(simpleDateFormat.parse(until.getAttributeValue("d")));
								// An until date can only shorten the window, never extend it.
								if (untildate.isBefore(end)) {
									end = untildate;
								}
							} catch (ParseException e) {
								// An unparsable until date is ignored and the window end stays as
								// computed.
								e.printStackTrace();
							}
						}
						// Counts only occurrences kept in the window, so suffix _0 is the first
						// occurrence inside the window, not the first of the series.
						int i = 0;
						switch (freq) {
						case "DAI" : 
							// Steps from the series start by interval days and skips occurrences
							// before the window. Both bounds are inclusive, so with interval 2 the
							// kept starts are every second day from the first one at or after
							// start.
							while (interval > 0 && (recurStartTime.isBefore(end) || recurStartTime.isEqual(end))) {
								if (recurStartTime.isAfter(start) || recurStartTime.isEqual(start)) {
									String tempId = mainId + "_" + i++;
									ids.add(tempId);
									idStart.put(tempId, recurStartTime);
									idEnd.put(tempId, recurEndTime);
									recurStartTime = recurStartTime.plusDays(interval);
									recurEndTime = recurEndTime.plusDays(interval);
								} else {
									recurStartTime = recurStartTime.plusDays(interval);
									recurEndTime = recurEndTime.plusDays(interval);
								}
							}
							break;
						// Same walk as the daily case but in steps of interval weeks.
						case "WEE" : 
							while (interval > 0 && (recurStartTime.isBefore(end) || recurStartTime.isEqual(end))) {
								if (recurStartTime.isAfter(start) || recurStartTime.isEqual(start)) {
									String tempId = mainId + "_" + i++; 
									ids.add(tempId);
									idStart.put(tempId, recurStartTime);
									idEnd.put(tempId, recurEndTime);
									recurStartTime = recurStartTime.plusWeeks(interval);
									recurEndTime = recurEndTime.plusWeeks(interval);
								} else {
									recurStartTime = recurStartTime.plusWeeks(interval);
									recurEndTime = recurEndTime.plusWeeks(interval);
								}
							}
							break;
						// Any other frequency yields a single task at the original times.
						default :
							ids.add(mainId);
							idStart.put(mainId, startTime);
							idEnd.put(mainId, endTime);
							break;
						}
					} else {
						ids.add(mainId);
						idStart.put(mainId, startTime);
						idEnd.put(mainId, endTime);
					}
				} else {
					ids.add(mainId);
					idStart.put(mainId, startTime);
					idEnd.put(mainId, endTime);
				}
			}
			
			// All occurrences of one appt share the same participant list, subject, tag and body.
			for (String id: ids) {
				if (!tasks.containsKey(id)) {
					TaskModel taskModel = new TaskModel(agendaId, id, object, idStart.get(id), idEnd.get(id), participantsModels);
					tasks.put(id, taskModel);
				}
				tasks.get(id).setStartTime(idStart.get(id));
				tasks.get(id).setEndTime(idEnd.get(id));
				tasks.get(id).setParticipants(participantsModels);
				tasks.get(id).setUpdated(true);
				tasks.get(id).setTaskObject(object);
				// Reset here so that a task whose body no longer carries route metadata does not
				// keep an earlier auto flag.
				tasks.get(id).setAuto(false);
				tasks.get(id).setTag(tag);
				
				if (eventBody != null) {
					tasks.get(id).setEventBody(eventBody);
					
					// Route parsing only runs when all four markers appear somewhere in the body
					// text.
					if (eventBody.contains("route_src_mnemonic") && eventBody.contains("route_dst_mnemonic") &&
						eventBody.contains("validation_status") &&eventBody.contains("switch_auto")) {
						HashMap<String, String> attributes = TaskEventBodyParser.parseEventBody(eventBody);
						String src = attributes.get("route_src_mnemonic");
						String dst = attributes.get("route_dst_mnemonic");
						// Any value other than "true", ignoring case, reads as false.
						Boolean validated = Boolean.parseBoolean(attributes.get("validation_status"));
						Boolean switchAuto = Boolean.parseBoolean(attributes.get("switch_auto"));
						if (src != null && !src.isEmpty() 
								&& dst != null && !dst.isEmpty()
								&& validated != null 
								&& switchAuto != null) {
							// For example, src "A" and dst "B" give "A - B".
							String command = src + " - " + dst;
							boolean switched = false;
							// Without a switch_status entry the task counts as not switched.
							if (attributes.containsKey("switch_status")) {
								switched = Boolean.parseBoolean(attributes.get("switch_status"));
							}
							tasks.get(id).setCANEvent(true);
							tasks.get(id).setCommand(command);
							tasks.get(id).setValidated(validated);
							tasks.get(id).setAuto(switchAuto);
							tasks.get(id).setSwitched(switched);
						}
					} else {
						// Bodies without route markers are marked validated, while tasks with a
						// null body keep their previous validated state.
						tasks.get(id).setValidated(true);
					}
				}
				
			}
		}
		// Keys are collected first because removing from the map while iterating its key set would
		// throw ConcurrentModificationException.
		List<String> keyToRemove = new ArrayList<> ();
		for (String key: tasks.keySet()) {
			if (!tasks.get(key).isUpdated()) {
				keyToRemove.add(key);
			}
		}
		for (String key: keyToRemove) {
			tasks.remove(key);
		}
	
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}	
}
