package fr.fenvavio.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import fr.fenvavio.ui.nds.NdsJComponent;

/**
 * Base of the widgets placed on a view: keeps the bounds given by the server (NdsJComponent),
 * tells the subclass when it is shown or hidden, and lets it listen to the mouse.
 */
public abstract class _Movable_JComponent extends NdsJComponent implements MouseListener {
	private static final long serialVersionUID = 316L;

	public _Movable_JComponent() {
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				componentShownListener();
			}

			@Override
			public void componentHidden(ComponentEvent e) {
				componentHiddenListener();
			}
		});
	}

	/** Called when the component is shown. */
	public void componentShownListener() {
	}

	/** Called when the component is hidden. */
	public void componentHiddenListener() {
	}

	@Override public void mouseClicked(MouseEvent e) {}
	@Override public void mousePressed(MouseEvent e) {}
	@Override public void mouseReleased(MouseEvent e) {}
	@Override public void mouseEntered(MouseEvent e) {}
	@Override public void mouseExited(MouseEvent e) {}
}
