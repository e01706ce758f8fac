package fr.fenvavio.ui.eventlogs.model;

import java.util.ArrayDeque;
import java.util.Map;

/**
 * Classe de modèle d'une zone d'affichage d'événements de log (contient les infos de la config associée)
 */
public class EventLogZoneModel {
	// Sens d'affichage possibles
	public static final int DOWNWARDS = 0;
	public static final int UPWARDS = 1; 

	// Abscisse de la zone
	private int x;
	// Ordonnée de la zone
	private int y;
	// Largeur de la zone (en pixels)
	private int width;
	// Hauteur de la zone (en pixels)
	private int height;
	// Titre de la zone
	private String zoneTitle;
	// Hauteur du titre
	private int titleHeight;
	// Nombre maximum d'événements conservés dans la zone
	private int capacity;
	// Couleur du contour
	private String borderColor;
	// Epaisseur du contour
	private int borderSize;
	// Couleur du texte
	private String foreground;
	// Couleur de background
	private String background;
	// Sens d'affichage : valeurs possibles : DOWNWARDS ou UPWARDS
	private int direction;
	// Couleur du texte pour les patterns
	private String patternsDefaultForeground;
	// Famille de la police d'écriture pour les patterns
	private String patternsFontFamily;
	// Style de la police d'écriture pour les patterns
	private String fontStyle;
	// Hauteur d'une ligne
	private int patternsLineHeight;
	
	// Table des pattern des événements
	private Map<String, EventLogPatternModel> eventLogPatterns;
	// File des événements à afficher (les plus anciens en tête)
	private ArrayDeque<EventLogModel> eventLogs;
	
	public EventLogZoneModel(int x, int y, int width, int height, String zoneTitle, int titleHeight, int capacity, String borderColor,
			int borderSize, String foreground, String background, int direction, String patternsDefaultForeground, 
			String patternsFontFamily, String fontStyle, int patternsLineHeight, Map<String, EventLogPatternModel> eventLogPatterns) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.zoneTitle = zoneTitle;
		this.titleHeight = titleHeight;
		this.capacity = capacity;
		this.borderColor = borderColor;
		this.borderSize = borderSize;
		this.foreground = foreground;
		this.background = background;
		this.direction = direction;
		this.patternsDefaultForeground = patternsDefaultForeground;
		this.patternsFontFamily = patternsFontFamily;
		this.fontStyle = fontStyle;
		this.patternsLineHeight = patternsLineHeight;
		this.eventLogPatterns = eventLogPatterns;
		this.eventLogs = new ArrayDeque<EventLogModel>(capacity);
	}

	// Getters/Setters
	
	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getZoneTitle() {
		return zoneTitle;
	}

	public void setZoneTitle(String zoneTitle) {
		this.zoneTitle = zoneTitle;
	}

	public int getTitleHeight() {
		return titleHeight;
	}

	public void setTitleHeight(int titleHeight) {
		this.titleHeight = titleHeight;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public String getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}

	public int getBorderSize() {
		return borderSize;
	}

	public void setBorderSize(int borderSize) {
		this.borderSize = borderSize;
	}

	public String getForeground() {
		return foreground;
	}

	public void setForeground(String foreground) {
		this.foreground = foreground;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getPatternsDefaultForeground() {
		return patternsDefaultForeground;
	}

	public void setPatternsDefaultForeground(String patternsDefaultForeground) {
		this.patternsDefaultForeground = patternsDefaultForeground;
	}

	public String getPatternsFontFamily() {
		return patternsFontFamily;
	}

	public void setPatternsFontFamily(String fontFamily) {
		this.patternsFontFamily = fontFamily;
	}

	public String getFontStyle() {
		return fontStyle;
	}

	public void setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
	}

	public int getPatternsLineHeight() {
		return patternsLineHeight;
	}

	public void setPatternsLineHeight(int patternsLineHeight) {
		this.patternsLineHeight = patternsLineHeight;
	}

	public Map<String, EventLogPatternModel> getLogPatterns() {
		return eventLogPatterns;
	}

	public void setLogPatterns(Map<String, EventLogPatternModel> logPatterns) {
		this.eventLogPatterns = logPatterns;
	}

	public ArrayDeque<EventLogModel> getEventLogs() {
		return eventLogs;
	}

	public void setEventLogs(ArrayDeque<EventLogModel> eventLogs) {
		this.eventLogs = eventLogs;
	}
	
	public void addEventLogs(ArrayDeque<EventLogModel> eventLogs) {
		this.getEventLogs().addAll(eventLogs);
		while (this.getEventLogs().size() > this.getCapacity()) {
			this.getEventLogs().poll();
		}
	}
}
