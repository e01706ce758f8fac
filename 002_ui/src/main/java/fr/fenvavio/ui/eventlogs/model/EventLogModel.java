package fr.fenvavio.ui.eventlogs.model;

import java.util.Map;

/**
 * Classe de modèle d'événement de log (liste des champs d'un événement précis)
 */
public class EventLogModel {
	// Identifiant du pattern auquel appartient l'événement
	private String patternId;
	// Liste des différents champs de l'événement
	private Map<String, EventLogField> eventLogFields;
	
	public EventLogModel(String patternId, Map<String, EventLogField> eventLogFields) {
		this.patternId = patternId;
		this.eventLogFields = eventLogFields;
	}

	// Getters.Setters
	
	public String getPatternId() {
		return patternId;
	}

	public void setPatternId(String patternId) {
		this.patternId = patternId;
	}

	public Map<String, EventLogField> getEventLogFields() {
		return eventLogFields;
	}

	public void setEventLogFields(Map<String, EventLogField> eventLogFields) {
		this.eventLogFields = eventLogFields;
	}
}
