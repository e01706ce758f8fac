/*
 * Carries one alert entry: element id, label and comment, group id and label, a limit date and an
 * alert level. It is either filled through setters after the no-argument constructor or built from
 * a RichObjectElementModel. In that case the constructor reads fixed string keys from the model's
 * property map and parses the level and the timestamp, falling back to set values when parsing
 * fails.
 */
package fr.fenvavio.ui.workflow_subtitle_alerts.model;

import fr.fenvavio.ui.models.richobject.RichObjectElementModel;

import java.io.Serializable;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkflowSubtitleIngestDataModel implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(WorkflowSubtitleIngestDataModel.class);
	
	private String elementId;
	
	private String elementLabel;
	private String elementComment;
	
	private String groupId;
	private String groupLabel;
	
	private Date limitDate;
	
	private int alertLevel;
	
	/**
	 * Leaves every reference field null and alertLevel at 0 until the setters are called.
	 */
	public WorkflowSubtitleIngestDataModel() {
	}
	
	public WorkflowSubtitleIngestDataModel(RichObjectElementModel elementModel) {
		
		// Each text property is cast to String, and a missing key gives null.
		this.elementId = (String)elementModel.getPropertyMap().get("elementId");
		
		this.elementLabel = (String)elementModel.getPropertyMap().get("elementLabel");
		this.elementComment = (String)elementModel.getPropertyMap().get("elementComment");
		
		this.groupId = (String)elementModel.getPropertyMap().get("groupId");
		this.groupLabel = (String)elementModel.getPropertyMap().get("groupLabel");
		
		// A missing or non-numeric "level" makes parseInt throw NumberFormatException, so
		// alertLevel falls back to -1; for example, both "abc" and a missing key give -1.
		try {
			this.alertLevel = Integer.parseInt((String)elementModel.getPropertyMap().get("level"));
		} catch (NumberFormatException e) {
			LOGGER.error("Error parsing int: {}, {} ", elementModel.getPropertyMap().get("level"), e);
			this.alertLevel = -1;
		}
		
		try {
			// The value is read as milliseconds since the epoch. If it is missing or non-numeric,
			// the limit date becomes the current time when the object is built.
			this.limitDate = new Date(Long.parseLong((String)elementModel.getPropertyMap().get("limitTimestamp")));
		} catch (NumberFormatException e) {
			LOGGER.error("Error parsing timestamp", e);
			this.limitDate = new Date();
		}
	}
	
	public String getElementId() {
		return elementId;
	}

	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public String getGroupLabel() {
		return groupLabel;
	}
	
	public void setGroupLabel(String groupLabel) {
		this.groupLabel = groupLabel;
	}
	
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getElementLabel() {
		return elementLabel;
	}

	public void setElementLabel(String elementLabel) {
		this.elementLabel = elementLabel;
	}

	public String getElementComment() {
		return elementComment;
	}

	public void setElementComment(String elementComment) {
		this.elementComment = elementComment;
	}

	public Date getLimitDate() {
		return limitDate;
	}
	
	public void setLimitDate(Date limitDate) {
		this.limitDate = limitDate;
	}
	
	public int getAlertLevel() {
		return alertLevel;
	}

	public void setAlertLevel(int alertLevel) {
		this.alertLevel = alertLevel;
	}
}
