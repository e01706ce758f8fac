/*
 * Holds one agenda task: its identifiers, subject, command, start and end times, participants and
 * state flags, and derives a French status label and a duration from them. It extends Observable,
 * and only the setters for subject, command, times, auto, validated and participants notify
 * observers. Agenda and task ids, event body, displayed, updated, switched, the CAN flag and tag
 * change silently. Observers that need to react to a change of those fields must therefore be told
 * some other way.
 */
package fr.fenvavio.ui.agenda.model;

import java.util.List;
import java.util.Observable;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class TaskModel extends Observable {
	
	private String agendaId;
	private String taskId;
	private String taskObject;
	private String eventBody;
	
	private String command;
	private DateTime startTime;
	private DateTime endTime;
	private boolean auto;
	private boolean validated;
	
	private List<ParticipantModel> participants;
	
	private boolean displayed = false;
	/**
	 * New tasks start as updated but not displayed and not switched.
	 */
	private boolean updated = true;
	private boolean switched = false;
	
	private boolean isCANEvent = false;
	
	private String tag = "";
	
	public TaskModel(String agendaId, String taskId, String taskObject, DateTime startTime, DateTime endTime, List<ParticipantModel> participants) {
		this.agendaId = agendaId;
		this.taskId = taskId;
		this.taskObject = taskObject;
		this.startTime = startTime;
		this.endTime = endTime;
		this.participants = participants;
	}
	
	public String getAgendaId() {
		return agendaId;
	}
	
	public void setAgendaId(String agendaId) {
		this.agendaId = agendaId;
	}
	
	public String getTaskId() {
		return taskId;
	}
	
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	
	public String getTaskObject() {
		return taskObject;
	}
	
	public void setTaskObject(String taskObject) {
		this.taskObject = taskObject;
		
		// setChanged must come before notifyObservers, or Observable skips the notification.
		setChanged();
		notifyObservers();
	}

	public String getEventBody() {
		return eventBody;
	}

	public void setEventBody(String eventBody) {
		this.eventBody = eventBody;
	}
	
	public String getCommand() {
		return command;
	}
	
	public void setCommand(String command) {
		this.command = command;
		
		setChanged();
		notifyObservers();
	}
	
	public DateTime getStartTime() {
		return startTime;
	}
	
	public String getStartTimeFormatted() {
		// For 24 July 2013 at midnight this yields "20130724T000000", in the DateTime's own zone;
		// a null start time throws NullPointerException.
		return startTime.toString(DateTimeFormat.forPattern("yyyyMMdd'T'HHmmss"));
	}
	
	public void setStartTime(DateTime startTime) {
		this.startTime = startTime;
		
		setChanged();
		notifyObservers();
	}
	
	public DateTime getEndTime() {
		return endTime;
	}
	
	public String getEndTimeFormatted() {
		return endTime.toString(DateTimeFormat.forPattern("yyyyMMdd'T'HHmmss"));
	}
	
	public void setEndTime(DateTime endTime) {
		this.endTime = endTime;		
		
		setChanged();
		notifyObservers();
	}

	public boolean isAuto() {
		return auto;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
		
		setChanged();
		notifyObservers();
	}
	
	public boolean isValidated() {
		return validated;
	}

	public void setValidated(boolean validated) {
		this.validated = validated;
		
		setChanged();
		notifyObservers();
	}
	
	public List<ParticipantModel> getParticipants() {
		// Returns the stored list itself, so changes made through it reach this model without
		// notifying observers.
		return participants;
	}
	
	public void setParticipants(List<ParticipantModel> participants) {
		this.participants = participants;
		setChanged();
		notifyObservers();
	}

	public int getDurationInSeconds() {
		// Millisecond difference divided by 1000 truncates toward zero, so 90500 ms gives 90. An
		// end before the start gives a negative value.
		return (int) ((this.getEndTime().getMillis() - this.getStartTime().getMillis()) / 1000);
	}

	public boolean isDisplayed() {
		return displayed;
	}

	/**
	 * Setters from here down only assign the field and send no notification.
	 */
	public void setDisplayed(boolean displayed) {
		this.displayed = displayed;
	}
	
	public boolean isUpdated() {
		return updated;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}

	public boolean isSwitched() {
		return switched;
	}

	public void setSwitched(boolean switched) {
		this.switched = switched;
	}
	
	/**
	 * Switched overrides the other flags. When not switched, validated picks the wording and auto
	 * then picks "auto" or "manuel". For example, validated and auto but not switched gives
	 * "Validé, commutation en mode auto".
	 */
	public String getStatus() {
		String status = "";
		if (switched) {
			status += "Commuté";
		} else {
			if (validated) {
				status += "Validé, commutation en mode ";
				if (auto) {
					status += "auto";
				} else {
					status += "manuel";
				}
			} else {
				status += "Non validé";
			}
		}
		return status;
	}

	public boolean isCANEvent() {
		return isCANEvent;
	}

	public void setCANEvent(boolean isCANEvent) {
		this.isCANEvent = isCANEvent;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}	
	
	
}
