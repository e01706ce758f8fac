package fr.fenvavio.ui.eventlogs.view;

import fr.fenvavio.common.Tools;
import fr.fenvavio.ui.eventlogs.model.EventLogCellModel;
import fr.fenvavio.ui.eventlogs.model.EventLogField;
import fr.fenvavio.ui.eventlogs.model.EventLogLineModel;
import fr.fenvavio.ui.eventlogs.model.EventLogPatternModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Panel affichant un evenement de log (dans le panel principal qui contient tous les panels d'événements de log)
 */
public class EventLogElementPanel extends JPanel {
	private static final long serialVersionUID = 4897750543996373685L;

	// Hauteur d'une ligne de l'événement (pour tous les patterns du loc)
	private int lineHeight;
	// Pattern de l'événement
	private EventLogPatternModel eventLogPattern;
	// Police utilisée pour l'événement
	private Font patternFont;
	// Largeur du panel de l'événement
	private int width;
	// Composants (colonnes du pattern d'événement)
	private Map<String, JLabel> eventLogSubElements;
	// Liste des panels qui vont remplir les trous si il n'y a pas 100% de largeur complétée avec les champs
	private List<JPanel> panelsTofillLines;
	// Liste des champs de l'événement réel (sans le pattern)
	private Map<String , EventLogField> eventLogFields;

	/**
	 * Créé un pattern d'affichage de ligne d'événement
	 * @param width Largeur de la ligne d'affichage de l'événement
	 * @param lineHeight Hauteur d'une ligne d'affichage d'événement
	 * @param eventLogPattern Objet contenant les informations (couleur, style, position, largeur) des différentes cellules du pattern d'événement
	 * @param font Police utilisée par le pattern de l'événement
	 */
	public EventLogElementPanel(int width, int lineHeight, EventLogPatternModel eventLogPattern, Font font, Map<String, EventLogField> eventLogFields) {
		setPreferredSize(new Dimension(width, lineHeight * eventLogPattern.getEventLogLines().size()));
		setOpaque(false);
		((FlowLayout)getLayout()).setHgap(0);
		((FlowLayout)getLayout()).setVgap(0);
		((FlowLayout)getLayout()).setAlignment(FlowLayout.LEFT);
		this.width = width;
		this.lineHeight = lineHeight;
		this.eventLogPattern = eventLogPattern;
		patternFont = font;
		this.eventLogFields = eventLogFields;
		eventLogSubElements = new HashMap<String, JLabel>();
		panelsTofillLines = new ArrayList<JPanel>();
	}
	
	/**
	 * Initialise le pattern de la ligne + renvoie le nombre de lignes de l'événement
	 * @return Nombre de lignes de cet événement
	 */
	public int initAndReturnNumberOfLines() {
		// Parcours des lignes du pattern
		int numberOfLines = 0;
		for (EventLogLineModel logLine : eventLogPattern.getEventLogLines()) {
			numberOfLines++;
			// Parcours des colonnes de la ligne
			int totalWidth = 0;
			for (EventLogCellModel logCell : logLine.getLogCells()) {
				EventLogField eventLogField = eventLogFields.get(logCell.getId());
				
				// le composant est un label, contenant ce qu'il faut ...
				JLabel eventFieldLabel = new JLabel(eventLogField.getText());
				// (on garde quand-même la possibilité de mettre un JPanel ou ce que l'on veut dans la colonne)
				
				// Récupération de la largeur de la cellule
				totalWidth += logCell.getWidth();
				Integer fieldWidth = (width * logCell.getWidth()) / 100; 
				
				// récupération style par défaut de la cellule (s'il existe)
				String foregroundRGBA;
				String defaultForegroundColor = logCell.getDefaultForeground();
				String defaultBackgroundColor = logCell.getDefaultBackground();
				
				// Application du style "général" de la cellule
				eventFieldLabel.setPreferredSize(new Dimension(fieldWidth, lineHeight));
				
				// Foreground : default si pas spécifié pour la ligne (sinon c'est celui de l'event)
				if (eventLogField.getForeground() != null && !eventLogField.getForeground().isEmpty()) {
					foregroundRGBA = eventLogField.getForeground();
				} else {
					foregroundRGBA = defaultForegroundColor;
				}
				Color foreground = Tools.getColor(foregroundRGBA);
				eventFieldLabel.setForeground(foreground);
				eventFieldLabel.setBorder(BorderFactory.createLineBorder(foreground, logCell.getBorderSize()));
				
				eventFieldLabel.setFont(patternFont);
				
				if (logCell.getTextAlign() != null) {
					if (logCell.getTextAlign().equals("center")) {
						eventFieldLabel.setHorizontalAlignment(SwingConstants.CENTER);
					} else if (logCell.getTextAlign().equals("right")) {
						eventFieldLabel.setHorizontalAlignment(SwingConstants.RIGHT);
					}
				}

				// Background : default si pas spécifié pour le champ (sinon c'est celui de l'event)
				String backgroundRGBA;
				if (eventLogField.getBackground() != null && !eventLogField.getBackground().isEmpty()) {
					backgroundRGBA = eventLogField.getBackground();
				} else {
					backgroundRGBA = defaultBackgroundColor;
				}
				
				Color background = Tools.getColor(backgroundRGBA);
				eventFieldLabel.setBackground(background);
				eventFieldLabel.setOpaque(true);
				
				// On ajoute maintenant le label créé à l'élément graphique
				add(eventFieldLabel);
				
				// On sauvegarde le composant graphique dans une liste, associé à l'id du champ
				eventLogSubElements.put(logCell.getId(), eventFieldLabel);
			}
			
			// Si il reste des pixels de libre (voir si on comble avec du rien)
			if (totalWidth < 100) {
				JPanel jpanelToFillLine = new JPanel();
				jpanelToFillLine.setPreferredSize(new Dimension(width * (100 - totalWidth) / 100, lineHeight));
				jpanelToFillLine.setOpaque(false);
				add(jpanelToFillLine);
				// on conserve une trace des panels qui remplissent
				panelsTofillLines.add(jpanelToFillLine);
			}
		}

		// On veut forcer la revalidation de l'arbre, et donc de l'élément
    	SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				synchronized (getTreeLock()) {
					validateTree();
				}
				repaint();				
			}
		});

		return numberOfLines;
	}

	/**
	 * Remplace la taille de l'élément par une taille actualisée (pour le redimensionnement de la fenêtre)
	 * @param newWidth Nouvelle largeur de l'élément
	 * @param height Nouvelle hauteur de l'élément (totale, puisqu'un élément peut tenir sur plusieurs lignes)
	 */
	public void updateElementSize(int newWidth, int height) {
		// Redimensionnement de l'élément
		setPreferredSize(new Dimension(newWidth, height));
		// Parcours des colonnes pour redimensionner la largeur de chacune en proportion (comme à l'initialisation)
		int i = 0;
		for (EventLogLineModel eventLogLine : eventLogPattern.getEventLogLines()) {
			int totalWidth = 0;
			for (EventLogCellModel eventLogCell : eventLogLine.getLogCells()) {
				JLabel element = eventLogSubElements.get(eventLogCell.getId());
				int elementWidth = (newWidth * eventLogCell.getWidth() / 100);
				element.setPreferredSize(new Dimension(elementWidth, lineHeight));
				totalWidth += eventLogCell.getWidth();
			}
			// Si il reste des pixels de libre (voir si on comble avec du rien)
			if (totalWidth < 100 && panelsTofillLines.get(i) != null) {
				panelsTofillLines.get(i).setPreferredSize(new Dimension(newWidth * (100 - totalWidth) / 100, lineHeight));
				i++;
			}
		}
	}
}
