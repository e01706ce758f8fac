/*
 * Serializable description of one subtitle track: its language, an alert level, a step name and
 * the inChk flag.
 */
package fr.fenvavio.ui.timeline_alerts.model;

import java.io.Serializable;

public class SubtitleModel implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private String subtitleLanguage;
	private int alertLevel;
	private String step;
	private boolean inChk;
	
	/**
	 * Leaves both strings null, the level at 0 and inChk false; set the language before adding the
	 * model to a TimelineAlertModel subtitle set, which places entries by language weight when
	 * they are inserted.
	 */
	public SubtitleModel(){
		
	}
	
	public SubtitleModel(String subtitleLanguage, int alertLevel, String step,
			boolean inChk) {
		super();
		this.subtitleLanguage = subtitleLanguage;
		this.alertLevel = alertLevel;
		this.step = step;
		this.inChk = inChk;
	}
	public String getSubtitleLanguage() {
		return subtitleLanguage;
	}
	public void setSubtitleLanguage(String subtitleLanguage) {
		this.subtitleLanguage = subtitleLanguage;
	}
	public int getAlertLevel() {
		return alertLevel;
	}
	public void setAlertLevel(int alertLevel) {
		this.alertLevel = alertLevel;
	}
	public String getStep() {
		return step;
	}
	public void setStep(String step) {
		this.step = step;
	}
	public boolean isInChk() {
		return inChk;
	}
	public void setInChk(boolean inChk) {
		this.inChk = inChk;
	}
}
