package fr.fenvavio.ui.eventboard.view.cell;

import java.awt.event.ActionEvent;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.Timer;

/**
 * Makes every blinking led of the boards blink together: it toggles twice a second and tells each led.
 */
public final class GlobalLedEventBoardCellSynchronizer {

	private static final int BLINK_MS = 500;
	private static final GlobalLedEventBoardCellSynchronizer INSTANCE = new GlobalLedEventBoardCellSynchronizer();

	private final Set<LedEventBoardCell> cells = new CopyOnWriteArraySet<>();
	private final Timer timer = new Timer(BLINK_MS, this::toggle);
	private volatile boolean toggle = false;

	private GlobalLedEventBoardCellSynchronizer() {
	}

	public static GlobalLedEventBoardCellSynchronizer getInstance() {
		return INSTANCE;
	}

	public void addCell(LedEventBoardCell cell) {
		cells.add(cell);
		timer.start();
	}

	public void removeCell(LedEventBoardCell cell) {
		cells.remove(cell);
		if (cells.isEmpty()) {
			timer.stop();
		}
	}

	/** @return true while the blinking leds are on */
	public boolean isToggle() {
		return toggle;
	}

	private void toggle(ActionEvent event) {
		toggle = !toggle;
		for (LedEventBoardCell cell : cells) {
			cell.actionPerformed(event);
		}
	}
}
