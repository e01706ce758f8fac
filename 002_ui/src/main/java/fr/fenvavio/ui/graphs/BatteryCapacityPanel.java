package fr.fenvavio.ui.graphs;

import fr.fenvavio.ui._Movable_JComponent;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * A battery shaped panel with an inner level.
 * The level is filled according to the current value, and the percentage.
 * This gives informations on battery level percentage.
 * Battery can work horizontally or vertically, according to panel size.
 * Colors can betoggled to red or orange, according to alert thresholds.
 */
public class BatteryCapacityPanel extends _Movable_JComponent {

	/** to remove warning */
	private static final long serialVersionUID = 3253672478991066949L;

	/** Current value */
	public Double value = 0D;
	/** Warning threshold : by default 90 */
	public Double warn = 90D;
	/** Critical threshold : by default 75 */
	public Double crit = 75D;
	/** Minimum value for arithmetic charts : by default 0 */
	public Double min = 0D;
	/** Maximum value for arithmetic charts : by default 100 */
	public Double max = 100D;

	/** if the battery should be horizontal or not */
	public boolean horizontal = true;

	/** color to add on battery */
	private Color color = Color.LIGHT_GRAY;

	/**
	 * create panel
	 */
	public BatteryCapacityPanel(){
		super();
		setLayout(null);
		setOpaque(false);
	}

	/**
	 * Sets the value without changing the color
	 * @param prct
	 */
	public void setValue(Double prct) {
		// Neither recolors nor repaints, so the caller triggers the repaint.
		value = prct;
	}

	/**
	 * Sets the value and changes color according to it
	 * @param prct
	 */
	public void setValueAndColor(Double prct) {
		value = prct;

		// When warn is below crit, higher values are worse: above warn is orange, above crit red.
		// Otherwise lower values are worse. Comparisons are strict, so a value equal to a
		// threshold keeps the milder color. With the defaults 90 and 75, 80 is orange and 70 red.
		if (warn<crit){
			setColor(Color.green);
			if(value>warn){
				setColor(Color.orange);
				if(value>crit){
					setColor(Color.red);
				}
			}
		}else{
			setColor(Color.green);
			if(value<warn){
				setColor(Color.orange);
				if(value<crit){
					setColor(Color.red);
				}
			}
		}
		repaint();
	}

	/**
	 * Sets the fill color
	 * @param c the new color
	 */
	public void setColor(Color c) {
		color = c;
		repaint();
	}

	/**
	 * Does nothing, so the setOpaque(false) call in the constructor and any later call leave
	 * opacity unchanged.
	 */
	@Override
	public void setOpaque(boolean b) {
	}

	/**
	 * Redefined to add warning colors
	 * @param g : handle the drawing
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		// Compute fill level as a percentage, according to min and max values
		int prct = (int)(100*(value - min)/(max - min));

		final Graphics2D ga = (Graphics2D)g.create();
		ga.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		ga.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		ga.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		ga.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		ga.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		ga.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		ga.setFont(getFont());
		final Rectangle2D temp = ga.getFontMetrics().getStringBounds(Integer.toString(prct)+"%", ga);

		// Recomputed on every paint, so a value written to the public field is replaced by the
		// panel's shape.
		if (this.getWidth() > this.getHeight()) {	// define which layout (horizontal/vertical) will be more suitable
			horizontal = true;
		} else {
			horizontal = false;
		}

		BufferedImage fond = null;
		BufferedImage icon = null;

		try {
			fond = ImageIO.read(BatteryCapacityPanel.class.getResource("/resources/images/Mask/battery_front.png"));
			icon = ImageIO.read(BatteryCapacityPanel.class.getResource("/resources/images/Mask/battery_bg.png"));

			final BufferedImage img = new BufferedImage( fond.getWidth( null ), fond.getHeight( null ), BufferedImage.TYPE_INT_ARGB);
			final Graphics2D g2 = img.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.drawImage(fond,0,0, null);

			final int w = icon.getWidth(null);
			final int h = icon.getHeight(null);

			// Create points to define battery bounds and inner validation rectangle area :
			// from 280 to 30 pixels
			Point bl = new Point((int)(w*6/151.0), (int)(h*280/302.0));	// bottom left
			final Point br = new Point((int)(w*141/151.0), bl.y); 	// bottom right
			Point tl = new Point(bl.x, (int)(h*30/302.0));	// top left
			Point tr = new Point(br.x, tl.y);		// top right

			// Subtracting previous height, from percentage of level
			int rectH = bl.y - tl.y;
			// Example with a 151 by 302 image: the fill spans 30 to 280, which is 250 pixels. At
			// 40 percent, 60 percent of that (150) is cut, so the top moves down to 180.
			final int inv_prct = 100 - prct;
			rectH = (int)(rectH*inv_prct/100.0);

			// Redefine top points according to percentage of level
			tl.y += rectH;
			tr.y += rectH;

			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
			g2.setColor(color);
			// Ellipses 8/302 of the image height, at the bottom and at the new top, round both
			// ends of the fill.
			int ovalheight = (int)(h*288/302.0 - h*280/302.0);
			g2.fillOval(bl.x, bl.y-ovalheight/2, br.x-bl.x, ovalheight);
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			g2.fillOval(tl.x, tl.y-ovalheight/2, tr.x-tl.x, ovalheight);
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			g2.fillRect(tl.x, tl.y, br.x-tl.x, br.y-tl.y);
			g2.drawImage(icon,0,0, null);
			g2.dispose();

			Image img2 = null;
			if (horizontal){
				// After the 90 degree turn the image width lies vertically, so it is scaled to the
				// panel height, and -1 keeps the aspect ratio. getScaledInstance rejects a panel
				// height of zero.
				img2 = img.getScaledInstance(getHeight(), -1 , Image.SCALE_SMOOTH);
			}else{
				img2 = img.getScaledInstance(-1, getHeight(), Image.SCALE_SMOOTH);
			}

			if (horizontal){ // Rotation of 90 degrees.
				ga.rotate(Math.toRadians(90.0), 0, 0);
				// Rotating about the origin maps a drawing position (x, y) to (-y, x) on screen,
				// so these offsets center the image both ways.
				ga.drawImage(img2, (getHeight() - img2.getWidth(null))/2, -1 * ((getWidth() / 2) + (img2.getHeight(null) / 2)), null);
				// Turned back so the percentage text is drawn upright.
				ga.rotate(Math.toRadians(-90.0), 0, 0);
				ga.setPaint(Color.white);
				ga.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
				ga.drawString(Integer.toString(prct)+"%", (int)((getWidth()-temp.getWidth())/2), (int)(getHeight()-temp.getHeight())/2 + ga.getFontMetrics().getAscent());
			}else{
				ga.drawImage(img2, (getWidth() - img2.getWidth(null))/2, (getHeight() - img2.getHeight(null))/2, null);
				ga.setPaint(Color.white);
				ga.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
				ga.drawString(Integer.toString(prct)+"%", (int)((getWidth()-temp.getWidth())/2), (int)(getHeight() - (temp.getHeight()/2))/2 + ga.getFontMetrics().getAscent());
			}

			ga.dispose();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
}
