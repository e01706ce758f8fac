package fr.fenvavio.ui.eventboard.controller;

import fr.fenvavio.ui.eventboard.model.config.EventBoardModel;
import fr.fenvavio.ui.eventboard.model.data.EventBoardDataModelMap;
import fr.fenvavio.ui.eventboard.model.data.EventModel;
import fr.fenvavio.ui.eventboard.view.EventBoardPanel;
import fr.fenvavio.ui.eventboard.view.cell.GlobalTimer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Observable;
import java.util.Set;

import javax.swing.Timer;

/**
 * Contrôleur principal du widget EventBoard. Les données sont enregistrées dans le modèle.
 */
public class EventBoardController extends Observable implements ActionListener {
    /**
     * Tick de rotation rapide (en millisecondes)
     */
    private static final int FAST_ROTATION_PERIOD = 60 * 1000;

    /**
     * Tick de rotation lente (en millisecondes)
     */
    private static final int SLOW_ROTATION_PERIOD = 120 * 1000;

    /**
     * Tick de purge (en millisecondes)
     */
    private static final int PURGE_PERIOD = 30 * 1000;

    /**
     * Configuration du tableau d'événements
     */
    private EventBoardModel configModel;

    /**
     * Vue du tableau d'événements
     */
    private EventBoardPanel view;

    /**
     * Données du tableau d'événements
     */
    private EventBoardDataModelMap eventBoardDataModelMap;

    /**
     * Index actuel
     */
    private int index;

    /**
     * Index maximum
     */
    private int maxIndex;

    /**
     * Timer de rotation
     */
    private Timer rotationTimer;

    /**
     * Timer de purge
     */
    private Timer purgeTimer;

    /**
     * Constructeur
     * @param configModel La configuration
     */
    public EventBoardController(EventBoardModel configModel) {
        this.configModel = configModel;

        // Création du modèle de données
        eventBoardDataModelMap = new EventBoardDataModelMap();

        // Création de la vue
        view = new EventBoardPanel(this);

        // Mise en place de la vue
        updateConfigModel(configModel);

        GlobalTimer.getInstance().setEventBoardPanel(view);
    }

    /**
     * Met à jour la configuration
     * @param configModel La configuration
     */
    public void updateConfigModel(EventBoardModel configModel) {
        // Stoppe les animations en cours avant de mettre à jour la configuration
        GlobalTimer.getInstance().stopTimers();

        this.configModel = configModel;

        // Remise à 0 de l'index et de l'index maximum
        index = 0;
        // With group sorting there is one page per event group, so pages run from 0 to groups-1;
        // an empty group list gives -1. Without group sorting, updateData recomputes maxIndex from
        // the data.
        if (configModel.isEventGroupSorting()) {
            maxIndex = configModel.getEventGroupList().size() - 1;
        } else {
            maxIndex = 0;
        }

        // Initialisation de la vue
        view.init(configModel);

        // Arrêt des timers de la configuration précédente
        if (rotationTimer != null) {
            // Old timers are stopped and dropped before new ones are created. Otherwise they would
            // keep calling actionPerformed alongside the new ones.
            rotationTimer.stop();
            rotationTimer = null;
        }
        if (purgeTimer != null) {
            purgeTimer.stop();
            purgeTimer = null;
        }

        // Mise en place des timers de rotation et des observers
        switch (configModel.getRotation()) {
            // addObserver ignores an observer that is already registered, so repeated
            // reconfiguration does not duplicate notifications. Mode -1 registers the view only
            // and runs no rotation timer. A rotation outside -1..2 starts no timer and adds no
            // observer.
            case -1:
                // Mise en place du display
                addObserver(view);
                // Timer de purge
                purgeTimer = new Timer(PURGE_PERIOD, this);
                purgeTimer.start();
                break;
            case 0: // Manuel
                // Mise en place du display
                addObserver(view);
                // Mise en place du control panel
                addObserver(view.getEventBoardControlPanel());
                // Timer de purge
                purgeTimer = new Timer(PURGE_PERIOD, this);
                purgeTimer.start();
                break;
            case 1: // Lent
                // Mise en place du display
                addObserver(view);
                // Mise en place du control panel
                addObserver(view.getEventBoardControlPanel());
                // Timer de rotation
                rotationTimer = new Timer(SLOW_ROTATION_PERIOD, this);
                rotationTimer.start();
                // Timer de purge
                purgeTimer = new Timer(PURGE_PERIOD, this);
                purgeTimer.start();
                break;
            // Fast rotation starts no purge timer. Purging then happens only on rotation ticks or
            // button actions, because actionPerformed always purges first.
            case 2: // Rapide
                // Mise en place du display
                addObserver(view);
                // Mise en place du control panel
                addObserver(view.getEventBoardControlPanel());
                // Timer de rotation
                rotationTimer = new Timer(FAST_ROTATION_PERIOD, this);
                rotationTimer.start();
                break;
        }

        // Démarre l'animation pour ce Board
        GlobalTimer.getInstance().setEventBoardPanel(view);
        GlobalTimer.getInstance().startFlipTimer();
    }

    /**
     * Met à jour les données du tableau et notifie la vue
     * @param dataModel Le jeu de données
     */
    public void updateData(Map<Integer, Set<EventModel>> dataModel) {
        eventBoardDataModelMap.update(dataModel);
        if (!configModel.isEventGroupSorting()) {
            int mixedSubSetSize = eventBoardDataModelMap.getEventModelMixedSubSet().size();
            if (mixedSubSetSize > 0) {
                // The page count is the ceiling of events over rows. For example, 25 events with
                // 10 rows give 25/10-1 = 1, plus 1 for the remainder, so pages run 0..2.
                // numberOfRows must be positive here.
                maxIndex = mixedSubSetSize / configModel.getNumberOfRows() - 1;
                if (mixedSubSetSize % configModel.getNumberOfRows() > 0) {
                    maxIndex++;
                }
            } else {
                // Remise à 0 de l'index maximum
                maxIndex = 0;
            }
        }
        // Without setChanged, Observable.notifyObservers does nothing.
        setChanged();
        notifyObservers();
    }

    /**
     * @return La configuration
     */
    public EventBoardModel getConfigModel() {
        return configModel;
    }

    /**
     * @return La vue
     */
    public EventBoardPanel getView() {
        return view;
    }

    /**
     * @return L'ensemble des données
     */
    public EventBoardDataModelMap getDataModel() {
        return eventBoardDataModelMap;
    }

    /**
     * Every timer tick and button press arrives here. The purge runs before observers are
     * notified, so they see the purged data.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Traitement avant la mise à jour de la vue
        purgeOutDatedData();

        // Traitement de la mise à jour de la vue
        if (e.getSource().equals(view.getEventBoardControlPanel().getNextBtn()) || e.getSource().equals(rotationTimer)) {
            // The rotation timer and the next button advance the page, wrapping past maxIndex back
            // to 0. Restarting the timer gives a full period after a manual step. Purge timer
            // ticks match neither branch, so they only purge and refresh.
            index++;
            if (index > maxIndex) {
                index = 0;
            }
            // Si un timer existe, on le redémarre
            if (rotationTimer != null) {
                rotationTimer.restart();
            }
        } else if (e.getSource().equals(view.getEventBoardControlPanel().getPreviousBtn())) {
            index--;
            // Stepping back from page 0 wraps to maxIndex.
            if (index == -1) {
                index = maxIndex;
            }
            // Si un timer existe, on le redémarre
            if (rotationTimer != null) {
                rotationTimer.restart();
            }
        }
        setChanged();
        notifyObservers();

        // Traitement après la mise à jour de la vue
        if (purgeTimer != null) {
            // Any action, whether a button or a timer, postpones the next purge by a full
            // PURGE_PERIOD.
            purgeTimer.restart();
        }
    }

    /**
     * @return L'index actuel
     */
    public int getIndex() {
        return index;
    }

    /**
     * @return L'index maximum
     */
    public int getMaxIndex() {
        return maxIndex;
    }

    /**
     * Supprime des données les clés après une certaine période
     */
    public void purgeOutDatedData() {
        // Supprime les clés après une certaine période
        eventBoardDataModelMap.purgeOutDatedData(configModel.getTimeWindowUnit(), configModel.getTimeWindowInf(),
                configModel.getTimeWindowSup(), configModel.getFieldForSorting(), configModel.getPurgeAfter(),
                configModel.getPurgeTimeLimitFieldReference());
    }
}
