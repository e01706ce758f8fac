/*
 * Serializable per-channel settings naming which kinds of alerts a timeline shows for the channel
 * with the given id: missing media file, QC status, manual start mode and subtitle CHK alerts.
 * Setters return the same instance, so a model can be filled by chaining calls after the
 * no-argument constructor.
 */
package fr.fenvavio.ui.timeline_alerts.model;

import java.io.Serializable;

public class ChannelModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private Boolean displayMfAlerts; //MF = Media File Missing
	private Boolean displayQcAlerts; //QC = NPAD, Indiffusable
	private Boolean displayStartModeAlerts;//Start Mode = Manual
	private Boolean displaySubtitleAlerts;//Subtitle CHK alerts

	
	/**
	 * Leaves every field null; the flags are Boolean objects, so a null one throws
	 * NullPointerException if it is unboxed into a primitive boolean, such as the flag parameters
	 * of TimelineAlertModel.getStatusMessage.
	 */
	public ChannelModel(){
		
	}
	public ChannelModel(String id, Boolean displayMfAlerts,
			Boolean displayQcAlerts, Boolean displayStartModeAlerts,
			Boolean displaySubtitleAlerts) {
		super();
		this.id = id;
		this.displayMfAlerts = displayMfAlerts;
		this.displayQcAlerts = displayQcAlerts;
		this.displayStartModeAlerts = displayStartModeAlerts;
		this.displaySubtitleAlerts = displaySubtitleAlerts;
	}
	public String getId() {
		return id;
	}
	/**
	 * Returns this so the setters chain, e.g. new
	 * ChannelModel().setId(id).setDisplayMfAlerts(true).
	 */
	public ChannelModel setId(String id) {
		this.id = id;
		return this;
	}
	public Boolean getDisplayMfAlerts() {
		return displayMfAlerts;
	}
	public ChannelModel setDisplayMfAlerts(Boolean displayMfAlerts) {
		this.displayMfAlerts = displayMfAlerts;
		return this;
	}
	public Boolean getDisplayQcAlerts() {
		return displayQcAlerts;
	}
	public ChannelModel setDisplayQcAlerts(Boolean displayQcAlerts) {
		this.displayQcAlerts = displayQcAlerts;
		return this;
	}
	public Boolean getDisplayStartModeAlerts() {
		return displayStartModeAlerts;
	}
	public ChannelModel setDisplayStartModeAlerts(Boolean displayStartModeAlerts) {
		this.displayStartModeAlerts = displayStartModeAlerts;
		return this;
	}
	public Boolean getDisplaySubtitleAlerts() {
		return displaySubtitleAlerts;
	}
	public ChannelModel setDisplaySubtitleAlerts(Boolean displaySubtitleAlerts) {
		this.displaySubtitleAlerts = displaySubtitleAlerts;
		return this;
	}
	
}
