package fr.fenvavio.ui.eventboard.view.cell;

import javax.swing.JPanel;

import fr.fenvavio.ui.eventboard.view.EventBoardPanel;

/**
 * A cell of the event board, showing the field of the same id of an event.
 * Its new value is shown by runAnimation().
 */
public abstract class AbstractEventBoardCell extends JPanel {
	private static final long serialVersionUID = 1L;

	private final String id;

	public AbstractEventBoardCell(String id) {
		this.id = id;
		setBackground(EventBoardPanel.BOARD_BACKGROUND);
	}

	/** @return the id of the event field shown */
	public String getId() {
		return id;
	}

	/** Shows the last value set. */
	public abstract void runAnimation();

	/** @return true once the last value is shown */
	public abstract boolean animationIsFinished();
}
