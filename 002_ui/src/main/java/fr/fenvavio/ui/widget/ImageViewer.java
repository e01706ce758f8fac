/*
 * Polls an image URL on a background timer and shows the latest image stretched over the widget,
 * clipped to a shape with rounded bottom corners. Each constructor stores the URL, an optional
 * period and an optional color to strip, then calls start. A successful read is filtered if a
 * color is set and handed to the Swing event thread, which swaps the image and repaints. A failed
 * read clears the image, so paintComponent fills dark gray instead.
 */
package fr.fenvavio.ui.widget;

import fr.fenvavio.ui.ImageFilter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

public class ImageViewer extends Widget {
	private Area clipArea = null;
	private static final long serialVersionUID = 1L;
	private static final String _name = "ImageViewer";
	private URL _url = null;
	private Image _image = null;
	private Timer _timer = null;
	/**
	 * Default polling interval in milliseconds, used as the repeat period of the timer.
	 */
	private long _period = 500;
	private Color _removeColor = null;

	public ImageViewer(URL imageUrl) {
		super(7);
		_url = imageUrl;

		// Demarrage du timer d'update
		start();
	}

	public ImageViewer(URL imageUrl, long period) {
		super(7);
		_url = imageUrl;
		_period = period;
		// Demarrage du timer d'update
		start();
	}

	public ImageViewer(URL imageUrl, Color removeFilter) {
		super(7);
		_url = imageUrl;
		_removeColor = removeFilter;
		// Demarrage du timer d'update
		start();
	}

	public ImageViewer(URL imageUrl, long period, Color removeFilter) {
		super(7);
		_url = imageUrl;
		_period = period;
		_removeColor = removeFilter;
		// Demarrage du timer d'update
		start();
	}

	private void updateImage() throws IOException {

		// ImageIO.read returns null when no reader recognises the data; in that case the previous
		// image stays on screen.
		Image temp = ImageIO.read(_url);
		if (temp != null) {

			// Filtrage d'une couleur
			if (_removeColor != null)
				temp = ImageFilter.removeColor(temp, _removeColor);

			final Image image = temp;
			// paintComponent reads the image field on the event thread, so the swap and repaint
			// are queued there.
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					_image = null;
					_image = image;
					repaint();
					image.flush();
				}
			});

		}

	}

	public void start() {
		// Cancelling first means calling start twice never leaves two timers polling.
		stop();
		_timer = new Timer(_name);
		// A delay of 0 loads the first image at once, then every _period milliseconds.
		_timer.schedule(getTask(), 0, _period);
	}

	private TimerTask getTask() {
		return new TimerTask() {
			@Override
			public void run() {
				try {
					updateImage();
				} catch (Exception e) {
					_image = null;
					e.printStackTrace();
				}
			}

		};
	}

	public void stop() {
		if (_timer != null)
			_timer.cancel();
		_timer = null;
	}

	/**
	 * Mise à jour des bornes des composants pour mettre les arrondis
	 */
	@Override
	protected void updateBounds() {
		super.updateBounds();

		Shape roundRectangle = new RoundRectangle2D.Float(1, titleSize + 1, getWidth() - 2, getHeight() - titleSize - 2,
				2 * bottomSize - 4, 2 * bottomSize - 4);

		// This rectangle squares off the rounded top corners of the content area. For example,
		// bottomSize 5 gives corner arcs of 6 and a rectangle 11 pixels tall.
		Rectangle r = new Rectangle(1, titleSize + 1, getWidth() - 2, 2 * bottomSize + 1);

		clipArea = new Area(roundRectangle); // On prend la forme
												// arrondie.
		clipArea.add(new Area(r)); // On ajoute le carre.
	}

	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		paintNdsWidgetStyle1(g2);

		// On dessine le contenu en style arrondi
		if (clipArea != null) {
			g2.setClip(clipArea);
		}

		if (_image != null) {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g2.drawImage(_image, 0, 0, getWidth(), getHeight(), null);
		} else {
			g2.setBackground(Color.DARK_GRAY);
			g2.clearRect(0, 0, getWidth(), getHeight());
		}
		// Resetting the clip keeps later painting with this Graphics unclipped.
		g.setClip(null);

	}

}
