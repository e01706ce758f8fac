/*
 * Builds and drives an event board: a Swing panel using GridBagLayout, with an optional header
 * row, a grid of cells (one row per displayed event, one column per configured field) and a
 * control panel spanning the row below. init must run first; it builds the headers, the cells kept
 * in cellGrid and the control panel, placing all of them through the one shared
 * GridBagConstraints. When the observed object notifies, update takes the page of events selected
 * by the controller's index, writes each event field into the cell with the same id, and blanks
 * the rest. It then repaints and starts the cell animations. With rotation -1 those animations run
 * row by row on a single background thread; otherwise every cell starts at once.
 */
package fr.fenvavio.ui.eventboard.view;

import fr.sollafen.blackmagic.NameableThreadFactory;
import fr.fenvavio.ui.eventboard.controller.EventBoardController;
import fr.fenvavio.ui.eventboard.model.config.EventBoardModel;
import fr.fenvavio.ui.eventboard.model.config.EventGroupModel;
import fr.fenvavio.ui.eventboard.model.config.fields.AbstractEventBoardFieldModel;
import fr.fenvavio.ui.eventboard.model.config.fields.TextEventBoardFieldModel;
import fr.fenvavio.ui.eventboard.model.data.AbstractEventFieldModel;
import fr.fenvavio.ui.eventboard.model.data.BooleanEventFieldModel;
import fr.fenvavio.ui.eventboard.model.data.EventModel;
import fr.fenvavio.ui.eventboard.model.data.IntegerEventFieldModel;
import fr.fenvavio.ui.eventboard.model.data.StatusEventFieldModel;
import fr.fenvavio.ui.eventboard.model.data.TextEventFieldModel;
import fr.fenvavio.ui.eventboard.model.data.TimestampEventFieldModel;
import fr.fenvavio.ui.eventboard.view.cell.AbstractEventBoardCell;
import fr.fenvavio.ui.eventboard.view.cell.DateEventBoardCell;
import fr.fenvavio.ui.eventboard.view.cell.DateTimeEventBoardCell;
import fr.fenvavio.ui.eventboard.view.cell.FlipCharImages;
import fr.fenvavio.ui.eventboard.view.cell.LedEventBoardCell;
import fr.fenvavio.ui.eventboard.view.cell.TextEventBoardCell;
import fr.fenvavio.ui.eventboard.view.cell.TimeEventBoardCell;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * EventBoard displays the specified event boardModel componentList easily.
 */
public class EventBoardPanel extends JPanel implements Observer {

    private static final Logger _log = LoggerFactory.getLogger(EventBoardPanel.class);
    /**
     * Fixed pool of one thread, so animation runs queued by successive runAnimation calls execute
     * strictly one after another and never overlap.
     */
    private final ExecutorService executor; // Pour animation si Rotation = -1

    private static final long serialVersionUID = 1L;

    /**
     * Panel background colour set in init; the header labels draw over it in TEXT_FOREGROUND.
     */
    public static final Color BOARD_BACKGROUND = new Color(0x1F2021);
    public static final Color TEXT_FOREGROUND = new Color(0xFFFEA7);

    /**
     * Used for positioning the cells within the board
     */
    private GridBagConstraints c;

    /**
     * Each entry is one board row, in top-to-bottom order, holding one cell per configured column;
     * the header row is not included. update, runAnimation, isRowReady and repaintFlippingCells
     * all index it as cellGrid.get(row)[column].
     */
    private List<AbstractEventBoardCell[]> cellGrid; // Tableau de cellule à panneaux défilant

    private EventBoardControlPanel eventBoardControlPanel; // Panneau de contrôle
    /**
     * Supplies the configuration, the data model, the current index and the max index that update
     * reads on every notification.
     */
    private EventBoardController controller; // Gestionnaire des cycles de rafraichissement

    // Taille sauvegardée lors du changement de taille
    private Rectangle originalBounds = null;

    public void setOriginalBounds(Rectangle originalBounds) {
        this.originalBounds = originalBounds;
    }

    public Rectangle getOriginalBounds() {
        return originalBounds;
    }

    /**
     * Constructor
     */
    public EventBoardPanel(EventBoardController controller) {

        // The layout is GridBagLayout from construction onward, so every add in the init methods
        // places its component by the constraints in c.
        super(new GridBagLayout());
        this.controller = controller;
        // One constraints object is reused for every component, and each init method overwrites
        // only the fields it needs. gridwidth is set only in initControlPanel, so headers and
        // cells get the default width of 1 only as long as they are added before the control
        // panel.
        c = new GridBagConstraints();
        cellGrid = new ArrayList<>();

        // The named factory creates the one worker thread used for the row-by-row animation; it
        // lives as long as the panel and is shut down in finalize.
        ThreadFactory threadFactory = new NameableThreadFactory("EventBoardPanel");
        executor = Executors.newFixedThreadPool(1, threadFactory);
    }

    /**
     * Free resources (Thread...) when disposed.
     *
     * @throws Throwable
     */
    @Override
    protected void finalize() throws Throwable {
        // shutdown lets tasks already queued finish but refuses any new animation task.
        executor.shutdown();
    }

    /**
     * Initialize the EventBoardPanel with the specified configModel.
     *
     * @param configModel the EventBoardModel to wrap
     */
    public void init(EventBoardModel configModel) {

        // Opacity comes from the configuration; double buffering paints into an offscreen buffer,
        // which suits the frequent per-cell repaints.
        setOpaque(configModel.isOpaque());
        setDoubleBuffered(true);

        // Dark background
        setBackground(BOARD_BACKGROUND);

        // Dark gray border, padded on left/right
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(Color.DARK_GRAY),
                BorderFactory.createEmptyBorder(0, 10, 0, 10)
        ));

        // Absolute position and size come from the configuration; inside these bounds,
        // GridBagLayout shares the width between columns by weight.
        setBounds(
                configModel.getX(), configModel.getY(),
                configModel.getWidth(), configModel.getHeight()
        );

        // initHeaders the headers components
        if (configModel.isDisplayHeaders()) {
            // Headers occupy grid row 0, which is why initCells and initControlPanel shift their
            // rows down by one when headers are displayed.
            initHeaders(configModel);
        }

        // Prepare the flip character images for the board font
        FlipCharImages.getInstance().initImages(configModel.getFont());

        // Initialiser les composants de la grille
        initCells(configModel);

        // init ControlPanel at the end of grid
        initControlPanel(configModel);
    }

    /**
     * Initialize the event boardModel headers components with GridBagContraints
     *
     * @param configModel the configModel wrapped
     */
    public void initHeaders(EventBoardModel configModel) {

        // Avoid rescaling each cells...
        c.fill = GridBagConstraints.BOTH;

        // One label per column; column i reads field i of getEventFieldList, so that list must
        // hold at least getNumberOfColumns entries.
        for (int i = 0; i < configModel.getNumberOfColumns(); i++) {

            // Set the grid constraint and add the component to the panel
            c.gridx = i;
            c.gridy = 0;

            // Use the TextLength to determine column width
            switch (configModel.getEventFieldList().get(i).getFormatType()) {
                // Each weightx here repeats the value initCells uses for the same format type, so
                // a header and its column get the same share of spare width. Example: a text field
                // of length 20 beside a time field receives 20 parts of the extra width to its 5.
                // The cast assumes a type-10 field is a TextEventBoardFieldModel.
                case 10: // text
                    c.weightx = ((TextEventBoardFieldModel) configModel.getEventFieldList().get(i)).getTextLength();
                    break;
                case 12: // date and time
                    c.weightx = 16;
                    break;
                case 13: // time
                    c.weightx = 5;
                    break;
                case 14: // date
                    c.weightx = 8;
                    break;
                // Any other format type, including 11, gets weight 1, matching the LED cells
                // below.
                default:
                    c.weightx = 1;
                    break;
            }
            // Headers, cell rows and the control panel all use weighty 0.5, so spare height is
            // split evenly between rows.
            c.weighty = 0.5;

            // The title is shown in the board font and the pale foreground colour over the dark
            // background.
            JLabel label = new JLabel();
            label.setText(configModel.getEventFieldList().get(i).getTitle());
            label.setFont(configModel.getFont());
            label.setVisible(true);
            label.setForeground(TEXT_FOREGROUND);

            add(label, c);
        }
    }

    /**
     * Initialize the event boardModel components with GridBagContraints.
     *
     * @param configModel the configModel wrapped
     */
    public void initCells(EventBoardModel configModel) {

        // Clear the grid if a new EventBoardModel is loaded!
        cellGrid.clear();

        // Assigned in every switch branch, default included, so it is never null when added to the
        // panel.
        AbstractEventBoardCell cell;

        // Avoid rescaling each cells...
        c.fill = GridBagConstraints.BOTH;

        // Cell rows start at gridy 1 when a header row holds gridy 0, and at gridy 0 otherwise.
        int headerOffset = 0;
        if (configModel.isDisplayHeaders()) {
            headerOffset++;
        }

        // Example: with headers shown and 3 rows, i runs from 1 to 3. cellGrid still receives
        // exactly 3 arrays, because it is indexed from 0 regardless of the offset.
        for (int i = headerOffset; i < configModel.getNumberOfRows() + headerOffset; i++) {

            // The array is sized to the column count and filled in column order; it is appended to
            // cellGrid only once all its columns are set.
            AbstractEventBoardCell[] cellRow = new AbstractEventBoardCell[configModel.getNumberOfColumns()];

            for (int j = 0; j < configModel.getNumberOfColumns(); j++) {

                // Set the grid constraint and add the component to the panel
                c.gridy = i;
                c.gridx = j;

                // Use the TextLength to determine column width and cell type
                switch (configModel.getEventFieldList().get(j).getFormatType()) {

                    // The text length is used both as the column's width weight and as the cell's
                    // character capacity.
                    case 10: // text

                        int textLength = ((TextEventBoardFieldModel) configModel.getEventFieldList().get(j)).getTextLength();
                        c.weightx = textLength;
                        cell = new TextEventBoardCell(
                                configModel.getEventFieldList().get(j).getId(),
                                textLength
                        );

                        break;
                    // LED columns get the smallest weight of 1.
                    case 11: // led

                        c.weightx = 1;
                        cell = new LedEventBoardCell(
                                configModel.getEventFieldList().get(j).getId()
                        );

                        break;
                    // Weights 16, 5 and 8 for date-time, time and date are fixed and must stay
                    // equal to those in initHeaders, or headers and cells would split the width
                    // differently.
                    case 12: // date and time

                        c.weightx = 16;
                        cell = new DateTimeEventBoardCell(
                                configModel.getEventFieldList().get(j).getId()
                        );

                        break;
                    case 13: // time

                        c.weightx = 5;
                        cell = new TimeEventBoardCell(
                                configModel.getEventFieldList().get(j).getId()
                        );

                        break;
                    case 14: // date

                        c.weightx = 8;
                        cell = new DateEventBoardCell(
                                configModel.getEventFieldList().get(j).getId()
                        );

                        break;

                    // default to LedEventBoardCell
                    default:

                        // Unknown format types fall back to an LED cell with weight 1, the same
                        // default the header uses.
                        c.weightx = 1;
                        cell = new LedEventBoardCell(
                                configModel.getEventFieldList().get(j).getId()
                        );

                        break;
                }
                // Same vertical weight as the header row, so all rows share spare height equally.
                c.weighty = 0.5;
                cell.setVisible(true);

                // Add cell to Panel
                add(cell, c);

                // Column order follows the field list, but update matches cells to event fields by
                // id, not by this index.
                cellRow[j] = cell;
            }

            cellGrid.add(cellRow);
        }
    }

    /**
     * Initialize the ControlPanel
     *
     * @param configModel the configModel wrapped
     */
    public void initControlPanel(EventBoardModel configModel) {

        // Avoid rescaling each cells...
        c.fill = GridBagConstraints.BOTH;

        // The control panel starts at column 0 and spans every column, in the row just below the
        // last cell row.
        c.gridx = 0;
        int headerOffset = 0;
        if (configModel.isDisplayHeaders()) {
            headerOffset++;
        }
        // Example: with headers shown and 5 rows, the header sits at 0, the cells at 1 to 5 and
        // the control panel at 6.
        c.gridy = configModel.getNumberOfRows() + headerOffset;
        // After this call the shared constraints keep this gridwidth, so anything added later
        // through c would span every column too.
        c.gridwidth = configModel.getNumberOfColumns();
        // Zero horizontal weight, so the control panel adds no width weight of its own to the
        // columns it spans.
        c.weightx = 0.0;
        c.weighty = 0.5;

        // Built from the same configuration and controller this panel uses; each call replaces the
        // instance returned by getEventBoardControlPanel.
        eventBoardControlPanel = new EventBoardControlPanel(configModel, controller);
        // addPanel the controlPanel
        add(eventBoardControlPanel, c);
    }

    /**
     * Get the panel that control grid refresh.
     *
     * @return EventBoardControlPanel the panel that controls grid refresh
     */
    public EventBoardControlPanel getEventBoardControlPanel() {
        // Returns null until initControlPanel has run.
        return eventBoardControlPanel;
    }

    /**
     * Update the eventBoardPanel event fields
     */
    @Override
    public void update(Observable o, Object arg) {

        // Maintain sorting, don't reSort
        Set<EventModel> eventModelSet = new TreeSet<>();

        // Si Tri par regroupement activé seulement
        if (controller.getConfigModel().isEventGroupSorting()) {
            // The TreeSet orders events by EventModel's own ordering and drops any that compare
            // equal, so events must be Comparable. In group mode the index selects a group in
            // getEventGroupList, and that group's whole subset is loaded rather than a page of
            // rows.
            eventModelSet.addAll(
                    controller.getDataModel().getEventModelGroupSubSet(
                            controller.getConfigModel().getEventGroupList().get(controller.getIndex()).getId()
                    )
            );
        } else {
            // The mixed subset is copied into a list so it can be cut into pages by position.
            ArrayList<EventModel> eventModelList = new ArrayList<>();
            eventModelList.addAll(controller.getDataModel().getEventModelMixedSubSet());

            // Si on est pas à l'index maxi : on sous groupe
            if (controller.getIndex() < controller.getMaxIndex()) {
                // Each page is getNumberOfRows long. Example: with 4 rows and index 2, subList
                // takes positions 8 to 11, because the end 12 is exclusive.
                eventModelSet.addAll(eventModelList.subList(
                        controller.getIndex() * controller.getConfigModel().getNumberOfRows(),
                        ((controller.getIndex() + 1) * controller.getConfigModel().getNumberOfRows())
                ));
                // Sinon on prend le reste de la liste !
            } else {
                // At the last index the page runs from index × rows to the end of the list, so it
                // may be shorter than the grid. Example: 10 events, 4 rows and index 2 give
                // positions 8 and 9 only.
                eventModelSet.addAll(eventModelList.subList(
                        controller.getIndex() * controller.getConfigModel().getNumberOfRows(),
                        eventModelList.size()
                ));
            }
        }

        // Events are consumed in set order, one per grid row, top to bottom.
        Iterator<EventModel> iterator = eventModelSet.iterator();

        for (int row = 0; row < cellGrid.size(); row++) {

            // Once the events are used up, the remaining rows take the else branch and are
            // blanked.
            if (iterator.hasNext()) {

                EventModel eventModel = iterator.next();
                for (int column = 0; column < cellGrid.get(row).length; column++) {

                    // Cells are matched to event fields by id. If the field exists but its type
                    // pairs with none of the branches below, the cell keeps its previous value.
                    String cellId = cellGrid.get(row)[column].getId();

                    // Si un champs du model correspond à celui de la grille
                    if (eventModel.getEventFieldMap().containsKey(cellId)) {

                        // Mise à jour sur un TextEventBoard
                        if ((cellGrid.get(row)[column] instanceof TextEventBoardCell)
                                &&
                                (eventModel.getEventFieldMap().get(cellId) instanceof TextEventFieldModel)) {

                            // A null value writes an empty string, so the cell is blanked rather
                            // than given null.
                            if (eventModel.getEventFieldMap().get(cellId).getValue() != null) {
                                ((TextEventBoardCell) cellGrid.get(row)[column]).setValue(
                                        ((TextEventFieldModel) eventModel.getEventFieldMap().get(cellId)).getValue()
                                );
                            } else {
                                ((TextEventBoardCell) cellGrid.get(row)[column]).setValue(
                                        ""
                                );
                            }
                        }

                        // Mise à jour sur un TextEventBoard
                        else if ((cellGrid.get(row)[column] instanceof TextEventBoardCell)
                                &&
                                (eventModel.getEventFieldMap().get(cellId) instanceof IntegerEventFieldModel)) {

                            // Integer fields also go to text cells, written as their decimal
                            // string.
                            if (eventModel.getEventFieldMap().get(cellId).getValue() != null) {
                                ((TextEventBoardCell) cellGrid.get(row)[column]).setValue(
                                        Integer.toString(((IntegerEventFieldModel) eventModel.getEventFieldMap().get(cellId)).getValue())
                                );
                            } else {
                                ((TextEventBoardCell) cellGrid.get(row)[column]).setValue(
                                        ""
                                );
                            }
                        }

                        // Mise à jour sur un DateEventBoard
                        else if ((cellGrid.get(row)[column] instanceof DateEventBoardCell)
                                &&
                                (eventModel.getEventFieldMap().get(cellId) instanceof TimestampEventFieldModel)) {

                            // A timestamp field is written according to the cell it meets: date
                            // cells take getDateFormatted, time cells take getTimeFormatted, and
                            // date-time cells take getDateTimeFormatted.
                            if (eventModel.getEventFieldMap().get(cellId).getValue() != null) {
                                ((DateEventBoardCell) cellGrid.get(row)[column]).setValue(
                                        ((TimestampEventFieldModel) eventModel.getEventFieldMap().get(cellId)).getDateFormatted()
                                );
                            } else {
                                ((DateEventBoardCell) cellGrid.get(row)[column]).setValue(
                                        ""
                                );
                            }
                        }

                        // Mise à jour sur un TimeEventBoard
                        else if ((cellGrid.get(row)[column] instanceof TimeEventBoardCell)
                                &&
                                (eventModel.getEventFieldMap().get(cellId) instanceof TimestampEventFieldModel)) {

                            if (eventModel.getEventFieldMap().get(cellId).getValue() != null) {
                                ((TimeEventBoardCell) cellGrid.get(row)[column]).setValue(
                                        ((TimestampEventFieldModel) eventModel.getEventFieldMap().get(cellId)).getTimeFormatted()
                                );
                            } else {
                                ((TimeEventBoardCell) cellGrid.get(row)[column]).setValue(
                                        ""
                                );
                            }
                        }

                        // Mise à jour sur un DateTimeEventBoard
                        else if ((cellGrid.get(row)[column] instanceof DateTimeEventBoardCell)
                                &&
                                (eventModel.getEventFieldMap().get(cellId) instanceof TimestampEventFieldModel)) {

                            if (eventModel.getEventFieldMap().get(cellId).getValue() != null) {
                                ((DateTimeEventBoardCell) cellGrid.get(row)[column]).setValue(
                                        ((TimestampEventFieldModel) eventModel.getEventFieldMap().get(cellId)).getDateTimeFormatted()
                                );
                            } else {
                                ((DateTimeEventBoardCell) cellGrid.get(row)[column]).setValue(
                                        ""
                                );
                            }
                        }

                        // Mise à jour sur un LEDEventBoard
                        else if ((cellGrid.get(row)[column] instanceof LedEventBoardCell)
                                &&
                                (eventModel.getEventFieldMap().get(cellId) instanceof BooleanEventFieldModel)) {

                            // Boolean true sets the LED to 0 and false sets it to 4; a null value
                            // passes null to the cell.
                            if (eventModel.getEventFieldMap().get(cellId).getValue() != null) {

                                if (((BooleanEventFieldModel) eventModel.getEventFieldMap().get(cellId)).getValue()) {
                                    ((LedEventBoardCell) cellGrid.get(row)[column]).setValue(
                                            0
                                    );
                                } else {
                                    ((LedEventBoardCell) cellGrid.get(row)[column]).setValue(
                                            4
                                    );
                                }
                            } else {
                                ((LedEventBoardCell) cellGrid.get(row)[column]).setValue(null);
                            }
                        }

                        // Mise à jour sur un LEDEventBoard par le champs désigné
                        else if ((cellGrid.get(row)[column] instanceof LedEventBoardCell)
                                &&
                                (eventModel.getEventFieldMap().get(cellId) instanceof StatusEventFieldModel)) {

                            // A status field's value goes to the LED cell unchanged, unlike
                            // booleans, which are mapped to 0 or 4.
                            if (eventModel.getEventFieldMap().get(cellId).getValue() != null) {

                                ((LedEventBoardCell) cellGrid.get(row)[column]).setValue(
                                        ((StatusEventFieldModel) eventModel.getEventFieldMap().get(cellId)).getValue()
                                );
                                // Every non-null status update also prints the field id and value
                                // to standard error.
                                System.err.println("Update LED event board by " +
                                        ((StatusEventFieldModel) eventModel.getEventFieldMap().get(cellId)).getId() +
                                        " with " +
                                        ((StatusEventFieldModel) eventModel.getEventFieldMap().get(cellId)).getValue()
                                );
                            } else {
                                ((LedEventBoardCell) cellGrid.get(row)[column]).setValue(null);
                            }
                        }

                    }
                    // Si le champs cible n'existe pas dans model !
                    else {
                        // Vider les cellules
                        if (cellGrid.get(row)[column] instanceof TextEventBoardCell) {
                            ((TextEventBoardCell) cellGrid.get(row)[column]).setValue(
                                    ""
                            );
                        } else if (cellGrid.get(row)[column] instanceof DateEventBoardCell) {
                            ((DateEventBoardCell) cellGrid.get(row)[column]).setValue(
                                    ""
                            );
                        } else if (cellGrid.get(row)[column] instanceof TimeEventBoardCell) {
                            ((TimeEventBoardCell) cellGrid.get(row)[column]).setValue(
                                    ""
                            );
                        } else if (cellGrid.get(row)[column] instanceof DateTimeEventBoardCell) {
                            ((DateTimeEventBoardCell) cellGrid.get(row)[column]).setValue(
                                    ""
                            );
                        } else if (cellGrid.get(row)[column] instanceof LedEventBoardCell) {
                            ((LedEventBoardCell) cellGrid.get(row)[column]).setValue(
                                    null
                            );
                        }
                    }
                }
            }
            // Si on a plus de model dans la liste... Vider le reste de la grille...
            else {
                // Text, date, time and date-time cells are cleared with an empty string and LED
                // cells with null. This is the same blanking used above when an event lacks a
                // cell's field.
                for (int column = 0; column < cellGrid.get(row).length; column++) {

                    // Vider les cellules
                    if (cellGrid.get(row)[column] instanceof TextEventBoardCell) {
                        ((TextEventBoardCell) cellGrid.get(row)[column]).setValue(
                                ""
                        );
                    } else if (cellGrid.get(row)[column] instanceof DateEventBoardCell) {
                        ((DateEventBoardCell) cellGrid.get(row)[column]).setValue(
                                ""
                        );
                    } else if (cellGrid.get(row)[column] instanceof TimeEventBoardCell) {
                        ((TimeEventBoardCell) cellGrid.get(row)[column]).setValue(
                                ""
                        );
                    } else if (cellGrid.get(row)[column] instanceof DateTimeEventBoardCell) {
                        ((DateTimeEventBoardCell) cellGrid.get(row)[column]).setValue(
                                ""
                        );
                    } else if (cellGrid.get(row)[column] instanceof LedEventBoardCell) {
                        ((LedEventBoardCell) cellGrid.get(row)[column]).setValue(
                                null
                        );
                    }
                }
            }
        }

        // The whole-panel repaint is queued before the new animation starts; with rotation -1,
        // refresh also queues repaints for cells still mid-animation.
        refresh();
        runAnimation();
    }

    /**
     * With rotation -1 the work goes to the single executor thread. It starts every cell of one
     * row, then polls isRowReady every 100 ms until that row has finished before moving to the
     * next row, so rows flip one after another top to bottom. Any other rotation starts all cells
     * at once on the calling thread. Because the pool has one thread, a second call queues behind
     * a run still in progress.
     */
    public void runAnimation() {

        // Si Rotation = -1 alors lance l'animation ligne par ligne avec un thread sinon normal...
        if (controller.getConfigModel().getRotation() == -1) {

            executor.execute(new Runnable() {
                @Override
                public void run() {

                    for (int row = 0; row < cellGrid.size(); row++) {

                        for (int column = 0; column < cellGrid.get(row).length; column++) {
                            cellGrid.get(row)[column].runAnimation();
                        }

                        // Attendre que toute la ligne soit terminée avant de passer à la suivante
                        while (!isRowReady(row)) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                // An interrupt is only logged; the loop keeps polling until the
                                // row reports ready.
                                _log.error("Error waiting for row to be ready: ", e);
                            }
                        }
                    }
                }
            });
        }
        // Sinon lance l'animation immédiatement
        else {
            // Starts on the caller's thread without waiting for any cell to finish.
            for (int row = 0; row < cellGrid.size(); row++) {
                for (int column = 0; column < cellGrid.get(row).length; column++) {
                    cellGrid.get(row)[column].runAnimation();
                }
            }
        }
    }

    /**
     * Permet de tester si x ligne de la grille est prête pour l'affichage suivant.
     *
     * @param row figure la ligne de la grille a tester
     * @return boolean true si ready
     */
    public boolean isRowReady(int row) {

        // Starts true and becomes false at the first non-null cell whose animation is unfinished.
        // Null slots count as ready, and a row with no columns is always ready.
        boolean isReadyToNext = true;
        for (int column = 0; column < cellGrid.get(row).length; column++) {
            if (
                    (cellGrid.get(row)[column] != null)
                            &&
                            (!cellGrid.get(row)[column].animationIsFinished())
                    ) {
                isReadyToNext = false;
                break;
            }
        }
        return isReadyToNext;
    }


    /**
     * The panel repaint goes through invokeLater, so it runs on the Swing event thread whichever
     * thread calls refresh. With rotation -1, the cells still animating are queued for their own
     * repaints first.
     */
    public void refresh() {
        // gère l'animation si Rotation = -1
        if (controller.getConfigModel().getRotation() == -1) {
            repaintFlippingCells();
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                repaint();
            }
        });
    }


    /**
     * Repaints the cells whose animation is still running.
     */
    private void repaintFlippingCells() {

        // Each cell's animation state is checked now, on the calling thread, and a separate
        // event-thread repaint is queued for each unfinished cell.
        for (int row = 0; row < cellGrid.size(); row++) {
            for (int column = 0; column < cellGrid.get(row).length; column++) {
                // Repaint only animated cells
                if (
                        (cellGrid.get(row)[column] != null)
                                &&
                                (!cellGrid.get(row)[column].animationIsFinished())
                        ) {
                    // Row and column are copied into final locals for the anonymous Runnable; this
                    // local c hides the constraints field only inside this block.
                    final int r = row;
                    final int c = column;

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // The cell is looked up again when the task runs, so it reads cellGrid
                            // as it stands at that moment rather than when the task was queued.
                            cellGrid.get(r)[c].repaint();
                        }
                    });
                }
            }
        }
    }
}
