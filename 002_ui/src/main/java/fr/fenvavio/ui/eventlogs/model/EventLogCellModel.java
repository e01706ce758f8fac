package fr.fenvavio.ui.eventlogs.model;

/**
 * Classe de modèle de cellule d'un événement de log (contient les infos du pattern associé)
 */
public class EventLogCellModel {
	// identifiant unique du champ
	private String id;
	// taille relative du champ dans la ligne d'événement (en pourcentage de la largeur totale)
	private int width;
	// Alignement du texte dans la cellule (left, center, etc.)
	private String textAlign;
	// couleur de background par défaut
	private String defaultBackground;
	// couleur de foreground par défaut
	private String defaultForeground;
	// Taille des bordures
	private int borderSize;
	
	public EventLogCellModel(String id, int width, String textAlign, String defaultBackground, String defaultForeground, int borderSize) {
		this.id = id;
		this.width = width;
		this.textAlign = textAlign;
		this.defaultBackground = defaultBackground;
		this.defaultForeground = defaultForeground;
		this.borderSize = borderSize;
	}

	// Getters/Setters
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getTextAlign() {
		return textAlign;
	}

	public void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}

	public String getDefaultBackground() {
		return defaultBackground;
	}

	public void setDefaultBackground(String defaultBackground) {
		this.defaultBackground = defaultBackground;
	}

	public String getDefaultForeground() {
		return defaultForeground;
	}

	public void setDefaultForeground(String defaultForeground) {
		this.defaultForeground = defaultForeground;
	}

	public int getBorderSize() {
		return borderSize;
	}

	public void setBorderSize(int borderSize) {
		this.borderSize = borderSize;
	}
}
