/*
 * A single shared, pre-drawn set of images for the board's flip characters, from ' ' to 'Z'. Each
 * character is drawn once on a rounded flap and cut into a top half and a bottom half. A fixed
 * series of frames shows a flap shrinking toward the middle line. initImages can redraw the whole
 * set with another font family.
 */
package fr.fenvavio.ui.eventboard.view.cell;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import fr.fenvavio.ui.eventboard.view.EventBoardPanel;

/**
 * The images of the flip characters of the event boards, from the space to 'Z': the top half and the
 * bottom half of each character, and the frames of a flap falling.
 */
public final class FlipCharImages {

	public static final char FIRST_CHAR = ' ';
	public static final char LAST_CHAR = 'Z';
	public static final int FLIP_FRAMES = 6;
	private static final int WIDTH = 52;
	private static final int HEIGHT = 70;
	private static final Color FLAP = new Color(0x2B2C2E);

	private static final FlipCharImages INSTANCE = new FlipCharImages();

	/**
	 * Arrays are indexed by c - FIRST_CHAR: ' ' is 0 and 'Z' is 58, giving 59 entries.
	 */
	public final Image[] TOP_CHAR_ARRAY = new Image[LAST_CHAR - FIRST_CHAR + 1];
	public final Image[] BOTTOM_CHAR_ARRAY = new Image[LAST_CHAR - FIRST_CHAR + 1];
	public final Image[] FLIP_IMAGE_ARRAY = new Image[FLIP_FRAMES];

	private FlipCharImages() {
		// Only the family of this font is kept, because initImages forces bold and sets its own
		// size.
		initImages(new Font(Font.MONOSPACED, Font.BOLD, 20));
	}

	public static FlipCharImages getInstance() {
		return INSTANCE;
	}

	/** Draws every image anew with the font of the board. */
	public synchronized void initImages(Font font) {
		// The glyph size is 80% of the image height, 56 points for a height of 70.
		Font charFont = font.deriveFont(Font.BOLD, HEIGHT * 0.8f);
		for (char c = FIRST_CHAR; c <= LAST_CHAR; c++) {
			BufferedImage whole = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = whole.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setColor(FLAP);
			g.fillRoundRect(0, 0, WIDTH, HEIGHT, 8, 8);
			g.setFont(charFont);
			FontMetrics fm = g.getFontMetrics();
			String text = String.valueOf(c);
			g.setColor(EventBoardPanel.TEXT_FOREGROUND);
			// The glyph is centred horizontally by its advance width, and vertically by putting
			// its line box in the middle and moving down by the ascent to reach the baseline.
			g.drawString(text, (WIDTH - fm.stringWidth(text)) / 2, (HEIGHT - fm.getHeight()) / 2 + fm.getAscent());
			g.setColor(EventBoardPanel.BOARD_BACKGROUND);
			// A line in the board colour across the middle is the gap between the two flaps.
			g.drawLine(0, HEIGHT / 2, WIDTH, HEIGHT / 2);
			g.dispose();
			// Each half is a subimage that shares the pixels of the whole image; a height of 70
			// gives 35 rows for each half.
			TOP_CHAR_ARRAY[c - FIRST_CHAR] = whole.getSubimage(0, 0, WIDTH, HEIGHT / 2);
			BOTTOM_CHAR_ARRAY[c - FIRST_CHAR] = whole.getSubimage(0, HEIGHT / 2, WIDTH, HEIGHT - HEIGHT / 2);
		}
		for (int i = 0; i < FLIP_FRAMES; i++) {
			BufferedImage frame = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = frame.createGraphics();
			// The flap shrinks toward the middle line frame by frame: with 35 px per half and 6
			// frames, frame 0 is 35 px, frame 1 is 29, and frame 5 is 5 (integer steps, evaluated
			// left to right).
			int flap = HEIGHT / 2 * (FLIP_FRAMES - i) / FLIP_FRAMES;
			g.setColor(FLAP.brighter());
			g.fillRect(0, HEIGHT / 2 - flap, WIDTH, flap);
			g.dispose();
			FLIP_IMAGE_ARRAY[i] = frame;
		}
	}
}
