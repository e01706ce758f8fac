package fr.fenvavio.ui.eventboard.view;

import fr.fenvavio.ui.eventboard.controller.EventBoardController;
import fr.fenvavio.ui.eventboard.model.config.EventBoardModel;
import fr.fenvavio.ui.eventboard.model.config.fields.TextEventBoardFieldModel;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This view displays the event board with all fields<br>
 * This board can display headers<br>
 * The header names are the one set in the fields<br>
 * <br>
 * It also displays the control panel for the selection group of events<br>
 * on screen
 * 
 * @see Observer
 */
public class EventBoardPanel extends JPanel implements Observer {

	private static final Logger	_log							= LoggerFactory.getLogger(EventBoardPanel.class);

	private static final long		serialVersionUID	= 1L;

	/**
	 * default background
	 */
	public static final Color		BOARD_BACKGROUND	= new Color(0x1f2021);

	/**
	 * default foreground
	 */
	public static final Color		TEXT_FOREGROUND		= new Color(0xfffea7);

	/**
	 * the Gridbag constraints to place cells
	 */
	private GridBagConstraints c;

	/**
	 * Grid that contains all cells (Leds, texts & images)
	 */
	private List<AbstractEventBoardCell[]>												cellGrid;

	/**
	 * the board control panel
	 */
	private EventBoardControlPanel				eventBoardControlPanel;

	/**
	 * the main panel controller
	 */
	private EventBoardController					controller;

	/**
	 * Constructor to create the Panel
	 * 
	 * @param controller the controller
	 */
	public EventBoardPanel(EventBoardController controller) {
		super(new GridBagLayout());

		this.controller = controller;

		c = new GridBagConstraints();

		cellGrid = new ArrayList<AbstractEventBoardCell[]>();
	}

	/**
	 * Initializing the event board, with specifications<br>
	 * in the config
	 * 
	 * @param configModel the config model
	 */
	public void init(EventBoardModel configModel) {
		this.setOpaque(configModel.isOpaque());
		this.setDoubleBuffered(true);

		this.setBackground(BOARD_BACKGROUND);

		this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.DARK_GRAY), BorderFactory.createEmptyBorder(0, 10, 0, 10)));

		this.setBounds(configModel.getX(), configModel.getY(), configModel.getWidth(), configModel.getHeight());

		if (configModel.isDisplayHeaders()) {
			initHeaders(configModel);
		}

		FlipCharImages.getInstance().initImages(configModel.getFont());

		initCells(configModel);

		initControlPanel(configModel);
	}

	public void initHeaders(EventBoardModel configModel) {

		c.fill = GridBagConstraints.BOTH;

		for (int i = 0; i < configModel.getNumberOfColumns(); i++) {

			c.gridx = i;
			c.gridy = 0;

			// Column weight depends on the field format type
			switch (configModel.getEventFieldList().get(i).getFormatType()) {
				case 10:
					c.weightx = ((TextEventBoardFieldModel) configModel.getEventFieldList().get(i)).getTextLength();
					break;

				case 12:
					c.weightx = 16.0;
					break;

				case 13:
					c.weightx = 5.0;
					break;

				case 14:
					c.weightx = 8.0;
					break;

				default:
					c.weightx = 1.0;
					break;
			}
			c.weighty = 0.5;

			JLabel label = new JLabel();
			label.setText(configModel.getEventFieldList().get(i).getTitle());
			label.setFont(configModel.getFont());
			label.setVisible(true);
			label.setForeground(TEXT_FOREGROUND);

			this.add(label, c);
		}
	}

	/**
	 * initialise all the cells
	 * 
	 * @param configModel the data model with definitions
	 */
	public void initCells(EventBoardModel configModel) {
		cellGrid.clear();
		c.fill = GridBagConstraints.BOTH;

		// Taking in count the headers if present
		int headerOffset = 0;
		if (configModel.isDisplayHeaders()) {
			headerOffset++;
		}

		for (int i = 0 + headerOffset; i < configModel.getNumberOfRows() + headerOffset; i++) {
			AbstractEventBoardCell[] cellRow = new AbstractEventBoardCell[configModel.getNumberOfColumns()];
			for (int j = 0; j < configModel.getNumberOfColumns(); j++) {

				c.gridy = i;
				c.gridx = j;

				AbstractEventBoardCell cell;
				// The cell type depends on the field format type
				switch (configModel.getEventFieldList().get(j).getFormatType()) {
					case 10:
						int textLength = ((TextEventBoardFieldModel) configModel.getEventFieldList().get(j)).getTextLength();
						c.weightx = textLength;
						cell = new TextEventBoardCell(configModel.getEventFieldList().get(j).getId(), textLength);
						break;

					case 11:
						c.weightx = 1.0;
						cell = new LedEventBoardCell(configModel.getEventFieldList().get(j).getId());
						break;

					case 12:
						c.weightx = 16.0;
						cell = new DateTimeEventBoardCell(configModel.getEventFieldList().get(j).getId());
						break;

					case 13:
						c.weightx = 5.0;
						cell = new TimeEventBoardCell(configModel.getEventFieldList().get(j).getId());
						break;

					case 14:
						c.weightx = 8.0;
						cell = new DateEventBoardCell(configModel.getEventFieldList().get(j).getId());
						break;

					default:
						c.weightx = 1.0;
						cell = new LedEventBoardCell(configModel.getEventFieldList().get(j).getId());
						break;
				}

				c.weighty = 0.5;

				cell.setVisible(true);

				this.add(cell, c);

				cellRow[j] = cell;

			}

			cellGrid.add(cellRow);
		}

	}

	/**
	 * initialise the control panel
	 * 
	 * @param configModel the data model with definitions
	 */
	public void initControlPanel(EventBoardModel configModel) {
		c.fill = GridBagConstraints.BOTH;

		c.gridx = 0;

		// Taking in count the headers if present
		int headerOffset = 0;
		if (configModel.isDisplayHeaders()) {
			headerOffset++;
		}
		c.gridy = configModel.getNumberOfRows() + headerOffset;

		c.gridwidth = configModel.getNumberOfColumns();

		c.weightx = 0.0;
		c.weighty = 0.5;

		eventBoardControlPanel = new EventBoardControlPanel(configModel, controller);
		this.add(eventBoardControlPanel, c);

	}

	/**
	 * gets the control panel associated to the board
	 * 
	 * @return the control panel
	 */
	public EventBoardControlPanel getEventBoardControlPanel() {
		return this.eventBoardControlPanel;
	}

	/**
	 * Making each cell anime and display informations For this, it will iterate on all
	 * cells within grid and populate it from the data model
	 */
	@Override
	public void update(Observable o, Object arg) {

		Set<EventModel> eventModelSet = new TreeSet<EventModel>();
		if (controller.getConfigModel().isEventGroupSorting()) {
			eventModelSet.addAll(controller.getDataModel().getEventModelGroupSubSet(controller.getConfigModel().getEventGroupList().get(controller.getIndex()).getId()));
		} else {
			ArrayList<EventModel> eventModelList = new ArrayList<EventModel>();
			eventModelList.addAll(controller.getDataModel().getEventModelMixedSubSet());
			if (controller.getIndex() < controller.getMaxIndex()) {
				eventModelSet.addAll(eventModelList.subList(controller.getIndex() * controller.getConfigModel().getNumberOfRows(), (controller.getIndex() + 1) * controller.getConfigModel().getNumberOfRows()));
			} else {
				eventModelSet.addAll(eventModelList.subList(controller.getIndex() * controller.getConfigModel().getNumberOfRows(), eventModelList.size()));
			}
		}

		Iterator<EventModel> iterator = eventModelSet.iterator();

		for (int row = 0; row < cellGrid.size(); row++) {

			if (iterator.hasNext()) {
				EventModel eventModel = iterator.next();

				for (int column = 0; column < cellGrid.get(row).length; column++) {
					String cellId = cellGrid.get(row)[column].getId();

					if (eventModel.getEventFieldMap().containsKey(cellId)) {
						if ((cellGrid.get(row)[column] instanceof TextEventBoardCell) && eventModel.getEventFieldMap().get(cellId) instanceof TextEventFieldModel) {

							if (eventModel.getEventFieldMap().get(cellId).getValue() != null) {
								((TextEventBoardCell) cellGrid.get(row)[column]).setValue(((TextEventFieldModel) eventModel.getEventFieldMap().get(cellId)).getValue());
							} else {
								((TextEventBoardCell) cellGrid.get(row)[column]).setValue("");
							}
						} else if ((cellGrid.get(row)[column] instanceof TextEventBoardCell) && eventModel.getEventFieldMap().get(cellId) instanceof IntegerEventFieldModel) {

							if (eventModel.getEventFieldMap().get(cellId).getValue() != null) {
								((TextEventBoardCell) cellGrid.get(row)[column]).setValue(Integer.toString(((IntegerEventFieldModel) eventModel.getEventFieldMap().get(cellId)).getValue()));
							} else {
								((TextEventBoardCell) cellGrid.get(row)[column]).setValue("");
							}
						} else if ((cellGrid.get(row)[column] instanceof DateEventBoardCell) && eventModel.getEventFieldMap().get(cellId) instanceof TimestampEventFieldModel) {

							if (eventModel.getEventFieldMap().get(cellId).getValue() != null) {
								((DateEventBoardCell) cellGrid.get(row)[column]).setValue(((TimestampEventFieldModel) eventModel.getEventFieldMap().get(cellId)).getDateFormatted());
							} else {
								((DateEventBoardCell) cellGrid.get(row)[column]).setValue("");
							}
						} else if ((cellGrid.get(row)[column] instanceof TimeEventBoardCell) && eventModel.getEventFieldMap().get(cellId) instanceof TimestampEventFieldModel) {

							if (eventModel.getEventFieldMap().get(cellId).getValue() != null) {
								((TimeEventBoardCell) cellGrid.get(row)[column]).setValue(((TimestampEventFieldModel) eventModel.getEventFieldMap().get(cellId)).getTimeFormatted());
							} else {
								((TimeEventBoardCell) cellGrid.get(row)[column]).setValue("");
							}
						} else if ((cellGrid.get(row)[column] instanceof DateTimeEventBoardCell) && eventModel.getEventFieldMap().get(cellId) instanceof TimestampEventFieldModel) {

							if (eventModel.getEventFieldMap().get(cellId).getValue() != null) {
								((DateTimeEventBoardCell) cellGrid.get(row)[column]).setValue(((TimestampEventFieldModel) eventModel.getEventFieldMap().get(cellId)).getDateTimeFormatted());
							} else {
								((DateTimeEventBoardCell) cellGrid.get(row)[column]).setValue("");
							}
						} else if ((cellGrid.get(row)[column] instanceof LedEventBoardCell) && eventModel.getEventFieldMap().get(cellId) instanceof BooleanEventFieldModel) {

							if (eventModel.getEventFieldMap().get(cellId).getValue() != null) {
								if (((BooleanEventFieldModel) eventModel.getEventFieldMap().get(cellId)).getValue()) {
									((LedEventBoardCell) cellGrid.get(row)[column]).setValue(0);
								} else {
									((LedEventBoardCell) cellGrid.get(row)[column]).setValue(4);
								}
							} else {
								((LedEventBoardCell) cellGrid.get(row)[column]).setValue(null);
							}
						} else if ((cellGrid.get(row)[column] instanceof LedEventBoardCell) && eventModel.getEventFieldMap().get(cellId) instanceof StatusEventFieldModel) {

							if (eventModel.getEventFieldMap().get(cellId).getValue() != null) {
								((LedEventBoardCell) cellGrid.get(row)[column]).setValue(((StatusEventFieldModel) eventModel.getEventFieldMap().get(cellId)).getValue());
							} else {
								((LedEventBoardCell) cellGrid.get(row)[column]).setValue(null);
							}
						}
					} // The Field is not present, falling back to empty
					else if (cellGrid.get(row)[column] instanceof TextEventBoardCell) {
						((TextEventBoardCell) cellGrid.get(row)[column]).setValue("");
					} else if (cellGrid.get(row)[column] instanceof DateEventBoardCell) {
						((DateEventBoardCell) cellGrid.get(row)[column]).setValue("");
					} else if (cellGrid.get(row)[column] instanceof TimeEventBoardCell) {
						((TimeEventBoardCell) cellGrid.get(row)[column]).setValue("");
					} else if (cellGrid.get(row)[column] instanceof DateTimeEventBoardCell) {
						((DateTimeEventBoardCell) cellGrid.get(row)[column]).setValue("");
					} else if (cellGrid.get(row)[column] instanceof LedEventBoardCell) {
						((LedEventBoardCell) cellGrid.get(row)[column]).setValue(null);
					}

				}
			} else {
				// The Row is empty, need to clear every cell
				for (int column = 0; column < cellGrid.get(row).length; column++) {

					if (cellGrid.get(row)[column] instanceof TextEventBoardCell) {
						((TextEventBoardCell) cellGrid.get(row)[column]).setValue("");
					} else if (cellGrid.get(row)[column] instanceof DateEventBoardCell) {
						((DateEventBoardCell) cellGrid.get(row)[column]).setValue("");
					} else if (cellGrid.get(row)[column] instanceof TimeEventBoardCell) {
						((TimeEventBoardCell) cellGrid.get(row)[column]).setValue("");
					} else if (cellGrid.get(row)[column] instanceof DateTimeEventBoardCell) {
						((DateTimeEventBoardCell) cellGrid.get(row)[column]).setValue("");
					} else if (cellGrid.get(row)[column] instanceof LedEventBoardCell) {
						((LedEventBoardCell) cellGrid.get(row)[column]).setValue(null);
					}
				}
			}

		}

		runAnimation();

	}

	/**
	 * launch runAnimation method for all cells. If the rotation is -1, it will wait for previous row to get stable
	 * before displaying next line. Otherwise, the cells are displayed simultaneously.
	 */
	public void runAnimation() {
		if (controller.getConfigModel().getRotation() == -1) {

			Thread thr = new Thread(new Runnable() {

				@Override
				public void run() {
					// Loop on rows
					for (int row = 0; row < cellGrid.size(); row++) {
						// Loop on columns
						for (int column = 0; column < cellGrid.get(row).length; column++) {
							cellGrid.get(row)[column].runAnimation();
						}

						// Waiting for all cells of the row to be displayed
						while (!isRowReady(row)) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								_log.error("Error waiting for row to be ready: ", e);
							}
						}

					}
				}
			});
			thr.start();

		} else {
			// Loop on rows
			for (int row = 0; row < cellGrid.size(); row++) {
				// Loop on columns
				for (int column = 0; column < cellGrid.get(row).length; column++) {
					cellGrid.get(row)[column].runAnimation();
				}
			}
		}
	}

	/**
	 * Check that row is ready (all cells are stables and displaying real values (not flipping backgrounds))
	 * 
	 * @param row the row index
	 * @return true if every cell of the row has finished its animation
	 */
	public boolean isRowReady(int row) {
		boolean isReadyToNext = true;
		// Loop on columns
		for (int column = 0; column < cellGrid.get(row).length; column++) {
			if (cellGrid.get(row)[column] != null && !cellGrid.get(row)[column].animationIsFinished()) {
				isReadyToNext = false;
				break;
			}
		}
		return isReadyToNext;
	}

	/**
	 * refresh the screen
	 */
	public void refresh() {
		if (controller.getConfigModel().getRotation() == -1) {
			repaintFlippingCells();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					repaint();
				}
			});
		}
	}

	/**
	 * Repaint only the cells that are still flipping
	 */
	private void repaintFlippingCells() {
		// Loop on rows
		for (int row = 0; row < cellGrid.size(); row++) {
			// Loop on columns
			for (int column = 0; column < cellGrid.get(row).length; column++) {
				if (cellGrid.get(row)[column] != null && !cellGrid.get(row)[column].animationIsFinished()) {
					final int r = row;
					final int c = column;
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							cellGrid.get(r)[c].repaint();
						}
					});
				}
			}
		}
	}

}
