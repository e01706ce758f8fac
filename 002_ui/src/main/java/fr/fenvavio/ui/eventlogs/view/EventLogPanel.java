package fr.fenvavio.ui.eventlogs.view;

import fr.fenvavio.ui.eventlogs.model.EventLogModel;
import fr.fenvavio.ui.eventlogs.model.EventLogPatternModel;
import fr.fenvavio.ui.eventlogs.model.EventLogZoneModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class EventLogPanel extends JPanel implements Scrollable {
	private static final long serialVersionUID = -1622525578227447870L;

	// Sens d'affichage (DOWNWARDS ou UPWARDS)
	private int direction;
	// Hauteur d'une ligne (pour tous les événements et patterns)
	private int lineHeight;
	// Police de caractères pour l'affichage des événements
	private Font patternsFont;
	// Patterns d'événements (listés + style)
	private Map<String, EventLogPatternModel> logPatterns;
	
	// Evenements qui sont actuellement affichés
	private ArrayDeque<EventLogModel> displayedEventLogModels;
    // Nombre de lignes de la zone de logs en cours, mis à jour dans updateLogsPanel
    private int numberOfLines = 0;
    // Animation d'attente (affichée jusqu'à la première mise à jour des événements)
    private JPanelProgress loadingAnimation;
    private boolean loadingAnimationIsDisplayed;

    /**
     * Crée un panel contenant une liste d'événements (redimensionnement vertical automatique)
     * @param lineHeight Hauteur d'une ligne d'événement
     * @param width Largeur du panel contenant l'événement
     * @param visibleHeight Hauteur du viewport du panel
     * @param logPatterns Patterns possibles des événements, la clé est l'identifiant du pattern
     * @param patternsFontFamily Police pour la ligne d'événement
     */
    public EventLogPanel(int lineHeight, int width, int visibleHeight, int direction, Map<String, EventLogPatternModel> logPatterns, String patternsFontFamily) {
        super();
        displayedEventLogModels = new ArrayDeque<EventLogModel>();
        setLayout(new VerticalLayout(0, 2));
        this.lineHeight = lineHeight;
        this.direction = direction;
        patternsFont = new Font(patternsFontFamily, Font.PLAIN, 2*lineHeight/3);
        this.logPatterns = logPatterns;
		setOpaque(false);

		loadingAnimation = new JPanelProgress();
		loadingAnimation.setPreferredSize(new Dimension(width, visibleHeight));
		add(loadingAnimation);
		loadingAnimationIsDisplayed = true;
    }

	public void updateLogsPanel(ArrayDeque<EventLogModel> eventLogs) {
		if (loadingAnimationIsDisplayed) {
			remove(loadingAnimation);
			loadingAnimation.interrupt();
			loadingAnimationIsDisplayed = false;
		}
		
		numberOfLines = 0;
		int numberOfRemovedEventLogElements = 0;
		// on enlève les événements qui sont dans le displayedEvents et plus dans les nouveaux logs
		for (EventLogModel displayedEventLogModel : displayedEventLogModels) {
			if (!eventLogs.contains(displayedEventLogModel)) {
				if (direction == EventLogZoneModel.DOWNWARDS && getComponent(displayedEventLogModels.size()-1-numberOfRemovedEventLogElements) instanceof EventLogElementPanel) {
					// seulement si c'est EventLog
					remove(displayedEventLogModels.size()-1-numberOfRemovedEventLogElements);
					numberOfRemovedEventLogElements++;
				} else if (getComponent(0) instanceof EventLogElementPanel){
					remove(0);
				}
			}
		}

		// On parcourt les events les plus récents, pour ajouter ceux ajoutés récemment mais qui ne sont pas encore dans les displayedEvents
		EventLogModel eventLog;
		EventLogPatternModel pattern;
		Iterator<EventLogModel> eventLogIter = eventLogs.iterator();
		while (eventLogIter.hasNext()) {
			eventLog = eventLogIter.next();
			if (!displayedEventLogModels.contains(eventLog)) {
				// (on va chercher le pattern associé à l'événement)
				pattern = logPatterns.get(eventLog.getPatternId());
				// Ajout de l'événement
				EventLogElementPanel eventLogElementPanel = new EventLogElementPanel(getWidth(), lineHeight, pattern, patternsFont, eventLog.getEventLogFields());
				numberOfLines += eventLogElementPanel.initAndReturnNumberOfLines();
				if (direction == EventLogZoneModel.DOWNWARDS) {
					// version downwards (ajout en première position du panel)
					add(eventLogElementPanel, 0);
				} else {
					// version upwards (ajout en dernière position du panel)
					add(eventLogElementPanel);
				}
			}
		}

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				revalidate();
			}
		});

		displayedEventLogModels.clear();
		displayedEventLogModels = null;
		displayedEventLogModels = new ArrayDeque<EventLogModel>(eventLogs);
	}
	
	public void resizeComponents() {
		// parcours des composants du layout
    	for (int i = 0; i < getComponents().length; i++) {
    		Component element = getComponents()[i];
    		// redimensionnement des panels-rows + réinitialisation des champs
    		if ((element instanceof EventLogElementPanel)) {
    			EventLogElementPanel elementPanel = (EventLogElementPanel) element;
    			elementPanel.updateElementSize(getParent().getWidth(), elementPanel.getPreferredSize().height);
    		}
    		if (element instanceof JPanelProgress && loadingAnimationIsDisplayed) {
    			remove(loadingAnimation);
    			loadingAnimation.interrupt();
    			loadingAnimation = new JPanelProgress();
    			loadingAnimation.setPreferredSize(new Dimension(getParent().getWidth(), getParent().getHeight()));
    			add(loadingAnimation);
    		}    		
    	}
    	
    	SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				revalidate();				
			}
		});
	}
	
	public int getNumberOfLines() {
		return numberOfLines;
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        return 10;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        if (orientation == SwingConstants.VERTICAL) {
            return visibleRect.height;
        }
        return visibleRect.width;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		if (getParent() instanceof JViewport) {
			return ((JViewport)getParent()).getWidth() > getPreferredSize().width;
		}
		return false;
	}
	@Override
	public boolean getScrollableTracksViewportHeight() {
		if (getParent() instanceof JViewport) {
			return ((JViewport)getParent()).getHeight() > getPreferredSize().height;
		}
		return false;
	}
}
