package fr.pelsator.nds.player.views.dragndrop;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Shows the icon of the label pressed on the glass pane, and hides it when the mouse is released.
 */
public class MouseGlassListener extends MouseAdapter {

	private final MyGlassPane glass;

	public MouseGlassListener(MyGlassPane glass) {
		this.glass = glass;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Icon icon = e.getSource() instanceof JLabel ? ((JLabel) e.getSource()).getIcon() : null;
		if (icon instanceof ImageIcon) {
			glass.setImage(((ImageIcon) icon).getImage(), SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), glass));
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		glass.setImage(null, e.getPoint());
	}
}
