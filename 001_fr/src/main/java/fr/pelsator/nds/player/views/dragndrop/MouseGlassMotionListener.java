package fr.pelsator.nds.player.views.dragndrop;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.SwingUtilities;

/**
 * Moves the dragged image of the glass pane with the mouse.
 */
public class MouseGlassMotionListener extends MouseMotionAdapter {

	private final MyGlassPane glass;

	public MouseGlassMotionListener(MyGlassPane glass) {
		this.glass = glass;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (glass.isVisible()) {
			glass.setPoint(SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), glass));
		}
	}
}
