package fr.fenvavio.ui.eventboard.view.cell;

/**
 * A cell that shows a date, dd/MM, its digits on flip characters.
 */
public class DateEventBoardCell extends DateTimeEventBoardCell {
	private static final long serialVersionUID = 1L;

	public DateEventBoardCell(String id) {
		super(id, "##/##");
	}
}
