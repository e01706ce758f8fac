package fr.pelsator.nds.player.views.dragndrop;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;

import javax.swing.JComponent;

/**
 * The glass pane of a screen: while a TV5 clip is dragged, it shows the clip's image under the mouse.
 */
public class MyGlassPane extends JComponent {
	private static final long serialVersionUID = 1L;

	private Image image = null;
	private Point point = new Point();

	public MyGlassPane() {
		setOpaque(false);
	}

	/** Shows the image, centred on the point (in the glass pane's coordinates); null hides it. */
	public void setImage(Image image, Point point) {
		this.image = image;
		this.point = point;
		setVisible(image != null);
		repaint();
	}

	/** Moves the image to the point (in the glass pane's coordinates). */
	public void setPoint(Point point) {
		this.point = point;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (image != null) {
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
			g2.drawImage(image, point.x - image.getWidth(this) / 2, point.y - image.getHeight(this) / 2, this);
			g2.dispose();
		}
	}
}
