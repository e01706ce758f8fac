package fr.fenvavio.ui.graphs;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

/**
 * A battery shaped panel with an inner load narrowed from both sides.
 * The level is filled according to the current value, and the percentage.
 * This gives informations on battery level percentage.
 * Battery can work horizontally or vertically, according to panel size.
 * Colors can betoggled to red or orange, according to alert thresholds.
 */
public class BatteryLoadPanel extends JComponent {

	/** to remove warning */
	private static final long serialVersionUID = 3253672478991066949L;

	/** Current value */
	public Double value = 0D;
	/** Warning threshold : by default 80 */
	public Double warn = 80D;
	/** Critical threshold : by default 90 */
	public Double crit = 90D;
	/** Minimum value for arithmetic charts : by default 0 */
	public Double min = 0D;
	/** Maximum value for arithmetic charts : by default 100 */
	public Double max = 100D;

	/** if the battery should be horizontal or not */
	public boolean horizontal = true;

	/**
	 * create panel
	 */
	public BatteryLoadPanel(){
		super.setOpaque(false);
		setLayout(null);
	}

	/**
	 * Sets the value and repaints
	 * @param prct
	 */
	public void setValue(Double prct) {
		value = prct;
		repaint();
	}

	/**
	 * Redefined to add warning colors
	 * @param g : handle the drawing
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Set on every paint after super.paintComponent, so from the first paint on they replace
		// the non-opaque state set in the constructor.
		setOpaque(true);
		setBackground(Color.black);

		if (this.getWidth() > this.getHeight()) { 	// define which layout (horizontal/vertical) will be more suitable
			horizontal = true;
		} else {
			horizontal = false;
		}

		// Values outside min..max give percentages below 0 or above 100. Equal min and max give an
		// infinite or NaN ratio, which the int cast turns into Integer.MAX_VALUE,
		// Integer.MIN_VALUE or 0.
		int prct = (int)(100*(value - min)/(max - min));

		BufferedImage fond = null;
		BufferedImage icon = null;

		try {
			fond = ImageIO.read(BatteryLoadPanel.class.getResource("/resources/images/Mask/battery_without_contact.png"));
			icon = ImageIO.read(BatteryLoadPanel.class.getResource("/resources/images/Mask/battery_front.png"));

			final BufferedImage img = new BufferedImage( fond.getWidth( null ), fond.getHeight( null ), BufferedImage.TYPE_INT_ARGB );
			final Graphics2D g2 = img.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.drawImage(fond, 0, 0, null);

			// Fill coordinates scale with the overlay image, while the drawing canvas takes the
			// size of the base image.
			final int w = icon.getWidth(null);
			final int h = icon.getHeight(null);

			// Create points to define battery bounds and inner validation rectangle area :
			// from 280 to 30 pixels
			Point bl = new Point((int)(w*6/151.0), (int)(h*280/302.0));	// bottom left
			final Point br = new Point((int)(w*141/151.0), bl.y);	    // bottom right
			Point tl = new Point(bl.x, (int)(h*30/302.0));  	// top left
			Point tr = new Point(br.x, tl.y);				    // top right

			int rectW = br.x-bl.x;

			// Subtracting previous width, from percentage of load
			final int inv_prct = 100 - prct;
			// Load narrows the fill from both sides rather than lowering its top. Example with a
			// 151 wide image: the span 6 to 141 is 135. At 40 percent, 60 percent of it (81) is
			// removed, 40 from each side, leaving 55.
			rectW = (int)(rectW*inv_prct/100.0);

			// Move left and right points inwards according to percentage of load
			tl.x += rectW/2;
			bl.x += rectW/2;
			tr.x -= +rectW/2;
			br.x -= +rectW/2;

			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
			Color c = Color.blue;
			// Same rule as the capacity panel: with warn below crit higher values are worse,
			// otherwise lower ones. Strict comparisons keep the milder color at a threshold. With
			// the defaults 80 and 90, 85 is orange and 95 red.
			if (warn<crit){
				c = Color.green;
				if(value>warn){
					c = Color.orange;
					if(value>crit){
						c = Color.red;
					}
				}
			}else {
				c = Color.green;
				if(value<warn){
					c = Color.orange;
					if(value<crit){
						c = Color.red;
					}
				}
			}
			g2.setPaint(c);

			int ovalheight = (int)(h*288/302.0 - h*280/302.0);
			g2.fillOval(bl.x, bl.y-ovalheight/2, br.x-bl.x, ovalheight);
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			g2.fillOval(tl.x, tl.y-ovalheight/2, tr.x-tl.x, ovalheight);
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			g2.fillRect(tl.x, tl.y, br.x-tl.x, br.y-tl.y);
			g2.drawImage(icon,0,0, null);
			g2.dispose();

			Image img2;
			if (horizontal){
				img2 = img.getScaledInstance(getHeight(), -1 , Image.SCALE_SMOOTH);
			}else{
				img2 = img.getScaledInstance(-1, getHeight(), Image.SCALE_SMOOTH);
			}

			final Graphics2D ga = (Graphics2D)g.create();
			ga.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			ga.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			ga.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			ga.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			ga.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			ga.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

			if(horizontal){
				// Turned about the middle of the scaled image's right edge; the image is then
				// drawn at the origin of the rotated space.
				ga.rotate(Math.toRadians(90.0), img2.getWidth(null), (img2.getHeight(null)/2));
			}
			ga.drawImage(img2, 0, 0, null);

			ga.dispose();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

}
