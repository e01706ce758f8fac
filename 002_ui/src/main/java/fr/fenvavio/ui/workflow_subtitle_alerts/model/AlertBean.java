package fr.fenvavio.ui.workflow_subtitle_alerts.model;

/**
 * An alert of a subtitle ingest group: the short name of its language and its comment.
 */
public class AlertBean {

	private String shortName;
	private String comment;

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
