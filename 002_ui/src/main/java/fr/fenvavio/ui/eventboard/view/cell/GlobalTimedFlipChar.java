package fr.fenvavio.ui.eventboard.view.cell;

/**
 * A flip character that turns through the whole set, from the space to 'Z', as GlobalTimedFlipNumber does through the digits.
 */
public class GlobalTimedFlipChar extends GlobalTimedFlipNumber {
	private static final long serialVersionUID = 1L;

	public GlobalTimedFlipChar() {
		maxIndex = FlipCharImages.LAST_CHAR;
	}
}
