/*
 * Draws a level gauge: a value within min and max is shown as a percentage of liquid inside a tank
 * image, with the percentage printed over it. Callers store a reading with setValue, or with
 * setValueAndColor, which also picks the fill color from the warn and crit thresholds and
 * repaints. paintComponent rebuilds the whole picture on every call. It loads two mask images,
 * composes the background, the translucent liquid and the front overlay off-screen, then scales
 * the result to the component height and draws the label.
 */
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

public class WaterTowerPanel extends _Movable_JComponent
{

	private static final long serialVersionUID = 3253672478991066949L;

	/**
	 * Current reading in the same units as min and max; paintComponent maps it onto 0 to 100
	 * percent.
	 */
	public Double value = 0.0;

	/**
	 * With these defaults warn is above crit, so setValueAndColor treats low readings as the
	 * alarming ones.
	 */
	public Double warn = 90.0;

	public Double crit = 75.0;

	public Double min = 0.0;

	public Double max = 100.0;

	public boolean horizontal = true;

	// Color used for filling when normal
	private Color liquidColor = Color.BLUE;

	// Color used for filling
	private Color color = Color.LIGHT_GRAY;

	/**
	 * liquidColor is the fill when no threshold is crossed; color starts light gray until setColor
	 * or setValueAndColor changes it.
	 */
	public WaterTowerPanel(Color liquidColor) {
		this.liquidColor = liquidColor;
		setLayout(null);
		setOpaque(false);
	}

	public WaterTowerPanel() {
		this(Color.BLUE);
	}

	/**
	 * Stores the value without recoloring or repainting.
	 */
	public void setValue(Double prct) {
		this.value = prct;
	}

	/**
	 * When warn < crit, higher values alarm; otherwise lower values do. With the defaults warn 90
	 * and crit 75, a value of 95 gives liquidColor, 80 gives orange, and 50 sets orange and then
	 * red.
	 */
	public void setValueAndColor(Double prct) {
		this.value = prct;
		if (this.warn < this.crit) {
			if (this.value > this.warn) {
				setColor(Color.orange);
				if (this.value > this.crit) {
					setColor(Color.red);
				}
			} else
				setColor(liquidColor);

		} else {
			if (this.value < this.warn) {
				setColor(Color.orange);
				if (this.value < this.crit) {
					setColor(Color.red);
				}
			} else
				setColor(liquidColor);
		}
	}

	/**
	 * Each color change repaints, which is how setValueAndColor refreshes the gauge.
	 */
	public void setColor(Color c) {
		this.color = c;
		repaint();
	}

	/**
	 * With an empty body, every opacity request does nothing here, including the one in the
	 * constructor.
	 */
	@Override
	public void setOpaque(boolean opaque) {

	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Percentage of filling
		int prct = (int) (((value - min) * 100) / (max - min));
		Graphics2D ga = ((Graphics2D) g.create());

		ga.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		/* Paramètre l'anti-aliasing */
		ga.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		ga.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		ga.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		ga.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		ga.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

		ga.setFont(this.getFont());
		// The label is measured first so it can be centered later; prct truncates, so value 37.9
		// with min 0 and max 100 shows 37%.
		Rectangle2D temp = ga.getFontMetrics().getStringBounds(Integer.toString(prct) + "%", ga);

		horizontal = false;

		BufferedImage background = null;
		BufferedImage front = null;
		try {
			background = ImageIO
					.read(WaterTowerPanel.class.getResource("/resources/images/Mask/battery_without_contact.png"));
			front = ImageIO.read(WaterTowerPanel.class.getResource("/resources/images/Mask/battery_front.png"));

			// The tank is composed at the mask image's native size and only scaled at the end.
			BufferedImage tank = new BufferedImage(background.getWidth(null), background.getHeight(null),
					BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = tank.createGraphics();

			g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			/* Paramètre l'anti-aliasing */
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
			g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

			// Dessin du tank
			g2.drawImage(background, 0, 0, null);

			// On calcul la taille du liquide et du rectangle à remplir
			int w = front.getWidth(null);
			int h = front.getHeight(null);

			// Coordonnées du rectangle
			Point bl = new Point((int) (w * 6d / 151d), (int) (h * 280d / 302d));
			Point br = new Point((int) (w * 141d / 151d), bl.y);
			Point tl = new Point(bl.x, (int) (h * 30d / 302d));
			Point tr = new Point(br.x, tl.y);

			// The fill area spans x from 6/151 to 141/151 of the front width and y from 30/302 to
			// 280/302 of its height. Its top drops by the unfilled share: with h 302 the span is
			// 250, prct 40 leaves 60 percent, tl.y moves from 30 to 180, and 100 px stay filled.
			int rectH = bl.y - tl.y;
			int inv_prct = 100 - prct;
			rectH = (int) (rectH * inv_prct / 100d);
			tl.y += rectH;
			tr.y += rectH;

			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
			g2.setColor(color);

			// The ellipse is 8/302 of the height, 8 px when h is 302; the opaque one rounds the
			// base and the fainter one marks the liquid surface.
			int ovalheight = (int) (h * 288d / 302d - h * 280d / 302d);
			g2.fillOval(bl.x, bl.y - ovalheight / 2, br.x - bl.x, ovalheight);

			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			g2.fillOval(tl.x, tl.y - ovalheight / 2, tr.x - tl.x, ovalheight);

			// Dessin du rectangle dicté par le pourcentage de remplissage
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			g2.fillRect(tl.x, tl.y, br.x - tl.x, br.y - tl.y);

			// Drawn last so the front mask covers the liquid edges.
			g2.drawImage(front, 0, 0, null);

			g2.dispose();
			Image scaled = null;
			// Width -1 keeps the aspect ratio while the height matches the component; the image is
			// then centered.
			scaled = tank.getScaledInstance(-1, getHeight(), Image.SCALE_SMOOTH);
			ga.drawImage(scaled, ((getWidth() - scaled.getWidth(null)) / 2),
					((getHeight() - scaled.getHeight(null)) / 2), null);

			ga.setPaint(Color.white);
			ga.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			ga.drawString(Integer.toString(prct) + "%", (int) ((getWidth() - temp.getWidth()) / 2d),
					((int) (getHeight() - temp.getHeight() / 2d) / 2) + ga.getFontMetrics().getAscent());
			ga.dispose();

		} catch (IOException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * @return the warn
	 */
	public Double getWarn() {
		return warn;
	}

	/**
	 * @param warn
	 *            the warn to set
	 */
	public void setWarn(Double warn) {
		// Only stores the threshold; the fill color changes at the next setValueAndColor call.
		this.warn = warn;
	}

	/**
	 * @return the crit
	 */
	public Double getCrit() {
		return crit;
	}

	/**
	 * @param crit
	 *            the crit to set
	 */
	public void setCrit(Double crit) {
		// Like setWarn, this does not recolor until setValueAndColor runs.
		this.crit = crit;
	}

	/**
	 * @return the min
	 */
	public Double getMin() {
		return min;
	}

	/**
	 * @param min
	 *            the min to set
	 */
	public void setMin(Double min) {
		// min and max only affect painting and must differ for the percentage to mean anything.
		this.min = min;
	}

	/**
	 * @return the max
	 */
	public Double getMax() {
		return max;
	}

	/**
	 * @param max
	 *            the max to set
	 */
	public void setMax(Double max) {
		this.max = max;
	}

	/**
	 * @return the value
	 */
	public Double getValue() {
		return value;
	}

	/**
	 * @return the color
	 */
	public Color getColor() {
		// Returns the color from the last setColor call, whether direct or made by
		// setValueAndColor.
		return color;
	}

}
