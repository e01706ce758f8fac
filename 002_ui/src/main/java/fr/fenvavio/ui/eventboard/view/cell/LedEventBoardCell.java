/*
 * A Swing event-board cell that shows a small LED by drawing one of five images prebuilt per
 * instance: off, green, orange, red and blue. The model stores a code with setValue, and
 * runAnimation passes it to setLedState. For a steady state, setLedState points currentImage at
 * the matching image. For a blinking state, it keeps the lit image in savedImage and adds the cell
 * to the shared GlobalLedEventBoardCellSynchronizer. When actionPerformed runs, it reads that
 * synchronizer's toggle flag and switches between savedImage and the off image, so cells reading
 * the same flag show the same phase.
 */
package fr.fenvavio.ui.eventboard.view.cell;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.LinearGradientPaint;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

/**
 * Gradient Led image, with outer corona and inner lightreflex
 * Optimisation of painting using a single image that can be blinking, static upon the led states
 */

public class LedEventBoardCell extends AbstractEventBoardCell implements ActionListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Each blinking code is its steady colour code plus one. Both switches treat any code outside
	 * -1 to 7 as off.
	 */
	public static final int OFF = -1;
	public static final int GREEN = 0;
	public static final int GREEN_BLINKING = 1;
	public static final int ORANGE = 2;
	public static final int ORANGE_BLINKING = 3;
	public static final int RED = 4;
	public static final int RED_BLINKING = 5;
	public static final int BLUE = 6;
	public static final int BLUE_BLINKING = 7;

	/**
	 * These run during field initialisation, before the constructor body, so each cell renders its
	 * five images once. The literals match OFF, GREEN, ORANGE, RED and BLUE.
	 */
	private final BufferedImage LED_OFF = createLedImage(-1);
	private final BufferedImage LED_ON_GREEN = createLedImage(0);
	private final BufferedImage LED_ON_ORANGE = createLedImage(2);
	private final BufferedImage LED_ON_RED = createLedImage(4);
	private final BufferedImage LED_ON_BLUE = createLedImage(6);
	/**
	 * currentImage is what paintComponent draws; savedImage is the lit image that a blinking led
	 * shows on the toggle's on phase.
	 */
	private BufferedImage currentImage;
	private BufferedImage savedImage;
	
	/**
	 * Set true only by the blinking cases of setLedState; while false, actionPerformed does
	 * nothing.
	 */
	private boolean blinking = false;
	
	/**
	 * Read only by runAnimation, so a new value appears on screen after the next runAnimation
	 * call; null is shown as off.
	 */
	private Integer value;
	
	/**
	 * The cell starts off and is not registered with the synchronizer until a blinking state is
	 * set.
	 */
	public LedEventBoardCell(String id) {
		super(id);
		currentImage = LED_OFF;
		savedImage = LED_OFF;
		value = OFF;
	}
	
	/**
	 * Use that method to update the value to display from the model
	 * @param value
	 */
	public void setValue(Integer value) {
		this.value = value;
	}


	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);

		// paint the led
		Graphics2D g2 = (Graphics2D) g;

		// The prebuilt image is drawn at the top-left corner without scaling.
		g2.drawImage(currentImage, 0, 0, this);
	}

	/**
	 * Create a led image
	 * @param state
	 * @return the led image for the given state
	 */
	private BufferedImage createLedImage(int state) {
		// get default config to make the created mage optimized for display
		GraphicsConfiguration gfxConf = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration();

		// create an image that supports transparent pixels
		BufferedImage IMAGE = gfxConf.createCompatibleImage(20, 35, Transparency.TRANSLUCENT);

		// The image is 20 wide and 35 tall, matching the size getters; every shape below lies in
		// its top 20x20 square, so the bottom 15 rows stay transparent.
		Graphics2D g2 = IMAGE.createGraphics();

		// Antialias
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

		// Define the Led
		Ellipse2D LED = new Ellipse2D.Float(5, 5, 10, 10);

		// Define the Corona
		Ellipse2D LED_CORONA = new Ellipse2D.Float(0, 0, 20, 20);
		// Define the radial paint state inside and outside the led
		// LED_CENTER
		Point2D LED_CENTER = new Point2D.Double(LED.getCenterX(), LED.getCenterY());

		// The led gradient has radius 5 around (10,10), so stop 0.2 falls 1 pixel from the centre;
		// lit colours repeat their first stop, giving a flat core that shifts slightly toward the
		// rim.
		float[] LED_FRACTIONS = new float[] { 0f, 0.2f, 1f };

		Color[] LED_OFF_COLORS = new Color[] { new Color(0x1A1A1A), new Color(0x6E6E6E), new Color(0x646464) };
		Color[] LED_ON_GREEN_COLORS = new Color[] { new Color(0x29FF29), new Color(0x29FF29), new Color(0x1AFF1A) };
		Color[] LED_ON_ORANGE_COLORS = new Color[] { new Color(0xFFA649), new Color(0xFFA649), new Color(0xFFA01A) };
		Color[] LED_ON_RED_COLORS = new Color[] { new Color(0xFF4949), new Color(0xFF4949), new Color(0xFF1A1A) };
		Color[] LED_ON_BLUE_COLORS = new Color[] { new Color(0x4949FF), new Color(0x4949FF), new Color(0x1A1AFF) };

		// inner shadow
		float[] LED_INNER_SHADOW_FRACTIONS = new float[] { 0f, 0.8f, 1f };
		// Stays transparent out to 0.8 of the radius (4 pixels), then fades to 40% black at the
		// rim, darkening the led's edge once painted over the colour fill.
		Color[] LED_INNER_SHADOW_COLORS = new Color[] { new Color(0f, 0f, 0f, 0f), new Color(0f, 0f, 0f, 0f),
				new Color(0f, 0f, 0f, 0.4f) };

		// corona
		// corona fraction for ON leds only
		float[] LED_ON_CORONA_FRACTIONS = new float[] { 0f, 0.6f, 0.7f, 0.8f, 0.85f, 1f };

		// Corona alpha rises from 0 at the centre to 0.4 at 0.6 of the 10-pixel radius (6 pixels,
		// just past the led's 5-pixel edge), then fades to 0 at 20/2.
		Color[] LED_ON_GREEN_CORONA_COLORS = new Color[] { new Color(.3f, 1.0f, .3f, 0.0f), new Color(.3f, 1.0f, .3f, 0.4f),
				new Color(.3f, 1.0f, .3f, 0.25f), new Color(.3f, 1.0f, .3f, 0.15f), new Color(.3f, 1.0f, .3f, 0.05f),
				new Color(.3f, 1.0f, .3f, 0.0f) };
		Color[] LED_ON_ORANGE_CORONA_COLORS = new Color[] { new Color(1.0f, 0.647f, .3f, 0.0f),
				new Color(1.0f, 0.647f, .3f, 0.4f), new Color(1.0f, 0.647f, .3f, 0.25f), new Color(1.0f, 0.647f, .3f, 0.15f),
				new Color(1.0f, 0.647f, .3f, 0.05f), new Color(1.0f, 0.647f, .3f, 0.0f) };
		Color[] LED_ON_RED_CORONA_COLORS = new Color[] { new Color(1.0f, .3f, .3f, 0.0f), new Color(1.0f, .3f, .3f, 0.4f),
				new Color(1.0f, .3f, .3f, 0.25f), new Color(1.0f, .3f, .3f, 0.15f), new Color(1.0f, .3f, .3f, 0.05f),
				new Color(1.0f, .3f, .3f, 0.0f) };
		Color[] LED_ON_BLUE_CORONA_COLORS = new Color[] { new Color(.3f, .3f, 1.0f, 0.0f), new Color(.3f, .3f, 1.0f, 0.4f),
				new Color(.3f, .3f, 1.0f, 0.25f), new Color(.3f, .3f, 1.0f, 0.15f), new Color(.3f, .3f, 1.0f, 0.05f),
				new Color(.3f, .3f, 1.0f, 0.0f) };

		// create the radial colors painter
		RadialGradientPaint LED_OFF_GRADIENT = new RadialGradientPaint(LED_CENTER, 5, LED_FRACTIONS, LED_OFF_COLORS);
		RadialGradientPaint LED_ON_GREEN_GRADIENT = new RadialGradientPaint(LED_CENTER, 5, LED_FRACTIONS, LED_ON_GREEN_COLORS);
		RadialGradientPaint LED_ON_ORANGE_GRADIENT = new RadialGradientPaint(LED_CENTER, 5, LED_FRACTIONS, LED_ON_ORANGE_COLORS);
		RadialGradientPaint LED_ON_RED_GRADIENT = new RadialGradientPaint(LED_CENTER, 5, LED_FRACTIONS, LED_ON_RED_COLORS);
		RadialGradientPaint LED_ON_BLUE_GRADIENT = new RadialGradientPaint(LED_CENTER, 5, LED_FRACTIONS, LED_ON_BLUE_COLORS);
		RadialGradientPaint LED_INNER_SHADOW_GRADIENT = new RadialGradientPaint(LED_CENTER, 5, LED_INNER_SHADOW_FRACTIONS,
				LED_INNER_SHADOW_COLORS);

		// Corona Gradients for ON leds only (20/2)
		RadialGradientPaint LED_ON_GREEN_CORONA_GRADIENT = new RadialGradientPaint(LED_CENTER, 10, LED_ON_CORONA_FRACTIONS,
				LED_ON_GREEN_CORONA_COLORS);
		RadialGradientPaint LED_ON_ORANGE_CORONA_GRADIENT = new RadialGradientPaint(LED_CENTER, 10, LED_ON_CORONA_FRACTIONS,
				LED_ON_ORANGE_CORONA_COLORS);
		RadialGradientPaint LED_ON_RED_CORONA_GRADIENT = new RadialGradientPaint(LED_CENTER, 10, LED_ON_CORONA_FRACTIONS,
				LED_ON_RED_CORONA_COLORS);
		RadialGradientPaint LED_ON_BLUE_CORONA_GRADIENT = new RadialGradientPaint(LED_CENTER, 10, LED_ON_CORONA_FRACTIONS,
				LED_ON_BLUE_CORONA_COLORS);

		// light reflex
		Ellipse2D LED_LIGHTREFLEX = new Ellipse2D.Float(8, 7, 4f, 3f);
		// light reflex linear painter
		// linear Point and fraction
		Point2D LED_LIGHTREFLEX_START = new Point2D.Float(0, 7);
		// Both points share x, so the gradient is vertical from y=7 to y=10, the top and bottom of
		// the reflex ellipse: 40% white at its top, clear at its bottom.
		Point2D LED_LIGHTREFLEX_STOP = new Point2D.Float(0, 10);
		// linear fractions
		float[] LIGHT_REFLEX_FRACTIONS = { 0f, 1f };
		// linear colors
		Color[] LIGHTREFLEX_COLORS = { new Color(1f, 1f, 1f, 0.4f), new Color(1f, 1f, 1f, 0f) };
		LinearGradientPaint LED_LIGHTREFLEX_GRADIENT = new LinearGradientPaint(LED_LIGHTREFLEX_START, LED_LIGHTREFLEX_STOP,
				LIGHT_REFLEX_FRACTIONS, LIGHTREFLEX_COLORS);

		// paint the image

		switch (state) {
		// Off draws no corona. Lit states fill the corona first, then the colour, shadow and
		// reflex, each over the previous layer; filling the corona later would cover the led.
		case OFF:
			g2.setPaint(LED_OFF_GRADIENT);
			g2.fill(LED);
			g2.setPaint(LED_INNER_SHADOW_GRADIENT);
			g2.fill(LED);
			g2.setPaint(LED_LIGHTREFLEX_GRADIENT);
			g2.fill(LED_LIGHTREFLEX);
			break;
		case GREEN:
			// The corona
			g2.setPaint(LED_ON_GREEN_CORONA_GRADIENT);
			g2.fill(LED_CORONA);
			// The led
			g2.setPaint(LED_ON_GREEN_GRADIENT);
			g2.fill(LED);
			g2.setPaint(LED_INNER_SHADOW_GRADIENT);
			g2.fill(LED);
			g2.setPaint(LED_LIGHTREFLEX_GRADIENT);
			g2.fill(LED_LIGHTREFLEX);
			break;
		case ORANGE:
			// The corona
			g2.setPaint(LED_ON_ORANGE_CORONA_GRADIENT);
			g2.fill(LED_CORONA);
			// The led
			g2.setPaint(LED_ON_ORANGE_GRADIENT);
			g2.fill(LED);
			g2.setPaint(LED_INNER_SHADOW_GRADIENT);
			g2.fill(LED);
			g2.setPaint(LED_LIGHTREFLEX_GRADIENT);
			g2.fill(LED_LIGHTREFLEX);
			break;
		case RED:
			// The corona
			g2.setPaint(LED_ON_RED_CORONA_GRADIENT);
			g2.fill(LED_CORONA);
			// The led
			g2.setPaint(LED_ON_RED_GRADIENT);
			g2.fill(LED);
			g2.setPaint(LED_INNER_SHADOW_GRADIENT);
			g2.fill(LED);
			g2.setPaint(LED_LIGHTREFLEX_GRADIENT);
			g2.fill(LED_LIGHTREFLEX);
			break;
		case BLUE:
			// The corona
			g2.setPaint(LED_ON_BLUE_CORONA_GRADIENT);
			g2.fill(LED_CORONA);
			// The led
			g2.setPaint(LED_ON_BLUE_GRADIENT);
			g2.fill(LED);
			g2.setPaint(LED_INNER_SHADOW_GRADIENT);
			g2.fill(LED);
			g2.setPaint(LED_LIGHTREFLEX_GRADIENT);
			g2.fill(LED_LIGHTREFLEX);
			break;
		// Any other code, including the blinking codes, gets the off look, although the fields
		// only pass steady codes.
		default:
			// Led off
			g2.setPaint(LED_OFF_GRADIENT);
			g2.fill(LED);
			g2.setPaint(LED_INNER_SHADOW_GRADIENT);
			g2.fill(LED);
			g2.setPaint(LED_LIGHTREFLEX_GRADIENT);
			g2.fill(LED_LIGHTREFLEX);
			break;
		}

		// Frees the graphics context; the pixels already drawn stay in the image.
		g2.dispose();

		return IMAGE;
	}
	
	public boolean isBlinking() {
		return blinking;
	}

	/**
	 * Update the displayed image depending on the led state
	 * @param state
	 */
	public void setLedState(Integer state) {
		// Update the image to display, a single prebuilt image is used per state
		switch (state.intValue()) {
		// Steady states leave the synchronizer and set currentImage directly. state.intValue()
		// throws on a null state; runAnimation never passes null.
		case GREEN:
			this.blinking = false;
			GlobalLedEventBoardCellSynchronizer.getInstance().removeCell(this);
			this.currentImage = LED_ON_GREEN;
			repaint();
			break;
		// Blinking states leave currentImage as it was; the lit image first appears when
		// actionPerformed runs with the toggle on.
		case GREEN_BLINKING:
			this.blinking = true;
			GlobalLedEventBoardCellSynchronizer.getInstance().addCell(this);
			this.savedImage = LED_ON_GREEN;
			repaint();
			break;
		case ORANGE:
			this.blinking = false;
			GlobalLedEventBoardCellSynchronizer.getInstance().removeCell(this);
			this.currentImage = LED_ON_ORANGE;
			repaint();
			break;
		case ORANGE_BLINKING:
			this.blinking = true;
			GlobalLedEventBoardCellSynchronizer.getInstance().addCell(this);
			this.savedImage = LED_ON_ORANGE;
			repaint();
			break;
		case RED:
			this.blinking = false;
			GlobalLedEventBoardCellSynchronizer.getInstance().removeCell(this);
			this.currentImage = LED_ON_RED;
			repaint();
			break;
		case RED_BLINKING:
			this.blinking = true;
			GlobalLedEventBoardCellSynchronizer.getInstance().addCell(this);
			this.savedImage = LED_ON_RED;
			repaint();
			break;
		case BLUE:
			this.blinking = false;
			GlobalLedEventBoardCellSynchronizer.getInstance().removeCell(this);
			this.currentImage = LED_ON_BLUE;
			repaint();
			break;
		case BLUE_BLINKING:
			this.blinking = true;
			GlobalLedEventBoardCellSynchronizer.getInstance().addCell(this);
			this.savedImage = LED_ON_BLUE;
			repaint();
			break;
		// Covers OFF and any unknown code: no blinking, and the off image is shown at once.
		default:
			this.blinking = false;
			GlobalLedEventBoardCellSynchronizer.getInstance().removeCell(this);
			this.currentImage = LED_OFF;
			repaint();
			break;
		}
	}

	/**
	 * All three size getters return a fixed 20x35, the size of the prebuilt images; getSize(rv)
	 * returns a new Dimension rather than filling rv.
	 */
	@Override
	public Dimension getSize() {
		return new Dimension(20, 35);
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(20, 35);
	}

	@Override
	public Dimension getSize(Dimension rv) {
		return new Dimension(20, 35);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Blink coming from synchronizer
		if (isBlinking()) {
			// For example, in RED_BLINKING the led alternates between red and off as the shared
			// toggle flips.
			if (GlobalLedEventBoardCellSynchronizer.getInstance().isToggle()) {
				currentImage = savedImage;
			} else {
				currentImage = LED_OFF;
			}
			repaint();
		}
	}

	@Override
	public void runAnimation() {
		// Reapplies the state on every call, even when the value is unchanged; null and codes
		// outside 0 to 7 become OFF.
		if (value != null) {
			// Unboxing here is covered by the null check above.
			switch (value) {
			case GREEN:
				setLedState(GREEN);
				break;
			case GREEN_BLINKING:
				setLedState(GREEN_BLINKING);
				break;
			case ORANGE:
				setLedState(ORANGE);
				break;
			case ORANGE_BLINKING:
				setLedState(ORANGE_BLINKING);
				break;
			case RED:
				setLedState(RED);
				break;
			case RED_BLINKING:
				setLedState(RED_BLINKING);
				break;
			case BLUE:
				setLedState(BLUE);
				break;
			case BLUE_BLINKING:
				setLedState(BLUE_BLINKING);
				break;
			default:
				setLedState(OFF);
				break;
			}
		} else {
			setLedState(OFF);
		}
	}

	/**
	 * Returns true whatever the state, even while blinking, since blinking follows the
	 * synchronizer rather than this animation.
	 */
	@Override
	public boolean animationIsFinished() {
		return true;
	}
	
}
