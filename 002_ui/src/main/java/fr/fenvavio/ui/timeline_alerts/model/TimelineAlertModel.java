/*
 * Holds one timeline alert for a material on a channel and turns its QC status, start mode,
 * missing-file and missing-subtitle flags into the short text a cell shows, filtered by
 * per-alert-kind display flags. Subtitles are kept in a set sorted by language weight, and alerts
 * compare by alert id.
 */
package fr.fenvavio.ui.timeline_alerts.model;

import fr.fenvavio.common.Tools;

import java.util.Comparator;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

public class TimelineAlertModel implements Comparable<TimelineAlertModel>{

	private int alertId;
	private String materielId;
	private String channelId;
	private String type; //Type of element, used as display category
	private int alertLevel;
	private Date startDate;
	private String status;//QC status: NPAD, Indiffusable or PAD
	private String startMode;
	private boolean fileIsMissing;
	private boolean subtitleIsMissing;
	/**
	 * Starts true, so a CHK detail reads "Language not found" unless setChkFileFound(false) is
	 * called.
	 */
	private boolean chkFileFound= true;
	private Set<SubtitleModel> subtitleSet;
	
	public TimelineAlertModel(int alertId, String materielId,
			String channelId,String type, int alertLevel, Date startDate, String status, String startMode, boolean fileIsMissing, boolean subtitleIsMissing) {
		super();
		this.alertId = alertId;
		this.materielId = materielId;
		this.channelId = channelId;
		this.type = type;
		this.alertLevel = alertLevel;
		this.startDate = startDate;
		// Subtitles sorted by descending language weight
		final Comparator<SubtitleModel> comparator = new Comparator<SubtitleModel>() {
				@Override
				public int compare(SubtitleModel o1, SubtitleModel o2) {
					int order = Tools.getLanguageWeight(o1.getSubtitleLanguage()) < Tools.getLanguageWeight(o2.getSubtitleLanguage())? 1 :
							Tools.getLanguageWeight(o1.getSubtitleLanguage()) > Tools.getLanguageWeight(o2.getSubtitleLanguage()) ? -1: 0;
					return order;
				}
		};
		this.subtitleSet = new TreeSet<SubtitleModel>(comparator);
		this.setStatus(status);
		this.setStartMode(startMode);
		this.setFileIsMissing(fileIsMissing);
		this.setSubtitleIsMissing(subtitleIsMissing);
	}
	
	public String getChannelId() {
		return channelId;
	}

	public void setchannelId(String channelId) {
		this.channelId = channelId;
	}

	/**
	 * Only one of Indiffusable, MF and NPAD is written, in that priority, after which MANUAL and
	 * CHK may follow; e.g. status NPAD with the file missing and MF and QC alerts on gives "MF ".
	 * Status and start mode must be non-null whenever the checks reach them, as equals is called
	 * on them.
	 */
	public String getStatusMessage(boolean displayMfAlerts, boolean displayQcAlerts, boolean displayStartModeAlerts,boolean displaySubtitleAlerts){
		StringBuilder sb = new StringBuilder();
		if(displayQcAlerts && this.getStatus().equals("Indiffusable")){
			sb.append("Indiffusable");
		}else if(displayMfAlerts && this.isFileIsMissing()){
			sb.append("MF ");
		}else if(displayQcAlerts && this.getStatus().equals("NPAD")){
			sb.append("NPAD ");
		}
		
		if(displayStartModeAlerts && this.getStartMode().equals("Manual")){
			sb.append("MANUAL ");
		}
		
		if(displaySubtitleAlerts && this.isSubtitleIsMissing()){
			sb.append("CHK");
			// The CHK reason is added only when no other cause holds, whatever the display flags:
			// subtitle missing, file present, status PAD, start mode not Manual and chkFileFound
			// false gives "CHK: File not found".
			if(!this.isFileIsMissing() && !this.getStatus().equals("Indiffusable") && !this.getStatus().equals("NPAD") && !this.getStartMode().equals("Manual")){
				if(!this.isChkFileFound())
					sb.append(": File not found");
				else
					sb.append(": Language not found");
			}
		}
		return sb.toString();
	}
	/**
	 * Only the materielId accessors are synchronized; the other fields are read and written
	 * without locking.
	 */
	public synchronized String getMaterielId() {
		return materielId;
	}
	public synchronized void setMaterielId(String materielId) {
		this.materielId = materielId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getAlertLevel() {
		return alertLevel;
	}
	public void setAlertLevel(int alertLevel) {
		this.alertLevel = alertLevel;
	}
	public int getAlertId() {
		return alertId;
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Alert ID:").append(alertId)
		.append(" MF:").append(this.isFileIsMissing())
		.append(" QC:").append(this.getStatus())
		.append(" SubtitleIsMissing:").append(this.isSubtitleIsMissing())
		.append(" StartMode:").append(this.getStartMode());
		return sb.toString();
	}

	@Override
	public int compareTo(TimelineAlertModel em) {
		// Never returns 0: equal ids give 1, so a sorted set keeps both of two alerts with the
		// same id, and order is ascending by id.
		if(this.getAlertId() >= em.getAlertId())
			return 1;
		else
			return -1;
	}

	public boolean isFileIsMissing() {
		return fileIsMissing;
	}

	public void setFileIsMissing(boolean fileIsMissing) {
		this.fileIsMissing = fileIsMissing;
	}

	public boolean isSubtitleIsMissing() {
		return subtitleIsMissing;
	}

	public void setSubtitleIsMissing(boolean subtitleIsMissing) {
		this.subtitleIsMissing = subtitleIsMissing;
	}

	public boolean isChkFileFound() {
		return chkFileFound;
	}

	public void setChkFileFound(boolean chkFileFound) {
		this.chkFileFound = chkFileFound;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStartMode() {
		return startMode;
	}

	public void setStartMode(String startMode) {
		this.startMode = startMode;
	}

	/**
	 * Returns the live set; entries added through it are sorted by the constructor's comparator
	 * unless setSubtitleSet has replaced the set.
	 */
	public Set<SubtitleModel> getSubtitleSet() {
		return subtitleSet;
	}

	public void setSubtitleSet(Set<SubtitleModel> subtitleSet) {
		this.subtitleSet = subtitleSet;
	}

	public Date getStartDate() {
		return startDate;
	}
}
