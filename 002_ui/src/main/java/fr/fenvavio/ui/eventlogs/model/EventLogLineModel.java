package fr.fenvavio.ui.eventlogs.model;

import java.util.List;

/**
 * Classe de modèle de ligne d'événements de log (contient les infos du pattern associé)
 */
public class EventLogLineModel {
	// Liste des cellules de la ligne
	private List<EventLogCellModel> eventLogCells;
	
	public EventLogLineModel(List<EventLogCellModel> eventLogCells) {
		this.eventLogCells = eventLogCells;
	}

	// Getters/Setters
	
	public List<EventLogCellModel> getLogCells() {
		return eventLogCells;
	}

	public void setLogCells(List<EventLogCellModel> eventLogCells) {
		this.eventLogCells = eventLogCells;
	}
}
