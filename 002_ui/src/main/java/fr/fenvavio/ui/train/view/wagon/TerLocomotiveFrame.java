/*
 * Draws a side view of a locomotive as a transparent Swing component, with a body, roof, windows,
 * a door and four wheels, and can show a text label and a duration label. The constructor stores
 * the geometry, derives the body height from the given height, sizes the component and places the
 * optional labels in fixed positions. paintComponent rebuilds every path from those stored fields
 * on each repaint, so it needs no other state. It fills and outlines the paths in a fixed order,
 * and later shapes cover earlier ones. The middle windows use the texture paint when one is set,
 * else the plain color.
 */
package fr.fenvavio.ui.train.view.wagon;

import fr.fenvavio.common.Tools;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.TexturePaint;
import java.awt.geom.GeneralPath;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class TerLocomotiveFrame extends JComponent {

	private static final long serialVersionUID = 1L;

	private static final Color TER_PRIMARY_COLOR = Color.lightGray;
	private static final Color TER_SECONDARY_COLOR = Color.darkGray;
	private static final Color TER_PAINT_COLOR = new Color(0, 0, 178);
	private static final Color TER_DETAIL_COLOR = new Color(31, 32, 33);
	private static final Color TER_DETAIL_COLOR_2 = Color.GRAY;

	private static final Color FONT_COLOR = Color.BLACK;

	/**
	 * Used only when texturePaint is null, to fill the second to fifth windows.
	 */
	private Color color;
	/**
	 * Outlines the roof, traps, body and bottom band, edges the right-hand strip, and fills all
	 * four wheels.
	 */
	private Color borderColor;
	private TexturePaint texturePaint;

	/**
	 * All path coordinates are fractions or offsets of these pixel sizes, so changing one rescales
	 * the whole drawing.
	 */
	private float width;
	private float height;
	private float interval;
	private float wagonHeight;
	private float wheelDiameter;

	TerLocomotiveFrame(String text, String duration, Color color, Color borderColor, TexturePaint texturePaint, Font font,
			float width, float height, float interval, float wheelDiameter, boolean showText, boolean showDuration) {

		this.color = color;
		this.borderColor = borderColor;
		this.texturePaint = texturePaint;

		this.width = width;
		this.height = height;
		this.interval = interval;
		this.wheelDiameter = wheelDiameter;
		// Math.round on a float gives an int, so the body height is a whole number; e.g. height 60
		// gives 50, height 61 gives 50.83, rounded to 51.
		wagonHeight = Math.round(5f * height / 6f);

		// The extra half wheel diameter below height leaves room for the lower half of the wheels,
		// which are centred on the line y = height.
		setBounds(0, 0, Math.round(width), Math.round(height + wheelDiameter / 2f));

		setOpaque(false);
		// With no layout manager, the labels keep the absolute bounds set below.
		setLayout(null);

		// Labels are a quarter of the body height and end at height - wagonHeight / 6, where the
		// bottom band starts.
		float labelHeight = wagonHeight / 4f;

		// Stays 0 when the duration is hidden, so the text label then gets the full width.
		int durationLabelWidth = 0;
		if (showDuration) {
			JLabel durationLabel = new JLabel(duration);
			durationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			durationLabel.setForeground(FONT_COLOR);
			// These first bounds are only provisional, so that getHeight() gives the target height
			// for font sizing; the real bounds are set once the text width is known.
			durationLabel.setBounds(Math.round(11f * width / 18f), Math.round(height - wagonHeight / 6f - labelHeight),
					Math.round(6f * width / 18f), Math.round(labelHeight));
			// The size comes from Tools, given the font, its metric height and the label height.
			int fontSizeToUse = Tools.getAdaptedFontSizeToComponentHeight(font,
					durationLabel.getFontMetrics(font).getHeight(), durationLabel.getHeight());
			durationLabel.setFont(new Font(font.getName(), Font.PLAIN, fontSizeToUse));

			// Measured with the resized font, plus half an interval of padding; e.g. a 40 px
			// string with interval 10 gives 45.
			durationLabelWidth = durationLabel.getFontMetrics(durationLabel.getFont()).stringWidth(duration)
					+ Math.round(interval / 2f);
			// Right-aligned so the label ends one interval before the component's right edge.
			durationLabel.setBounds(Math.round(width - interval - durationLabelWidth),
					Math.round(height - wagonHeight / 6f - labelHeight), durationLabelWidth, Math.round(labelHeight));
			add(durationLabel);
		}

		if (showText) {
			JLabel textLabel = new JLabel(text);
			textLabel.setHorizontalAlignment(SwingConstants.LEFT);
			textLabel.setForeground(FONT_COLOR);
			// Starts at 3/18 of the width and gives up the duration width plus 1.5 intervals; e.g.
			// width 180, interval 10, duration 45 gives 150 - 45 - 15 = 90, spanning x 30 to 120,
			// while the duration label starts at 125.
			textLabel.setBounds(Math.round(3f * width / 18f), Math.round(height - wagonHeight / 6f - labelHeight),
					Math.round(15f * width / 18f - durationLabelWidth - 3f * interval / 2f), Math.round(labelHeight));
			int fontSizeToUse = Tools.getAdaptedFontSizeToComponentHeight(font,
					textLabel.getFontMetrics(font).getHeight(), textLabel.getHeight());
			textLabel.setFont(new Font(font.getName(), Font.PLAIN, fontSizeToUse));
			add(textLabel);
		}
	}

	@Override
	public void paintComponent(Graphics g) {

		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;

		// A black strip fills the last half interval right of the body, from half an interval
		// below the body top down to height, with border lines on its top and bottom edges.
		g2d.setColor(Color.BLACK);
		g2d.fillRect(Math.round(width - interval / 2f), Math.round(height - wagonHeight + interval / 2f),
				Math.round(interval / 2f), Math.round(wagonHeight - interval / 2f));
		g2d.setColor(borderColor);
		g2d.drawLine(Math.round(width - interval / 2f), Math.round(height - wagonHeight + interval / 2f),
				Math.round(width), Math.round(height - wagonHeight + interval / 2f));
		g2d.drawLine(Math.round(width - interval / 2f), Math.round(height), Math.round(width), Math.round(height));

		// Main body outline: flat roof from width/6 to the right edge, a floor wheelDiameter/4
		// below height, a rounded lower front corner and a cubic curve forming the nose.
		GeneralPath shape = new GeneralPath();

		shape.moveTo(width / 6f, height - wagonHeight);
		shape.lineTo(width - interval / 2f, height - wagonHeight);
		shape.lineTo(width - interval / 2f, height + wheelDiameter / 4f);
		shape.lineTo(interval / 2f, height + wheelDiameter / 4f);
		shape.quadTo(0, height + wheelDiameter / 4f, interval / 2f, height);
		shape.lineTo(0, height - wagonHeight / 6f);
		shape.curveTo(0, height - wagonHeight / 4f, 0, height - wagonHeight / 2f, width / 6f, height - wagonHeight);
		shape.closePath();

		// Lower band of the body, with the same rounded front corner; it is filled later over the
		// body.
		GeneralPath bottom = new GeneralPath();

		bottom.moveTo(0, height - wagonHeight / 6f);
		bottom.lineTo(width - interval / 2f, height - wagonHeight / 6f);
		bottom.lineTo(width - interval / 2f, height + wheelDiameter / 4f);
		bottom.lineTo(interval / 2f, height + wheelDiameter / 4f);
		bottom.quadTo(0, height + wheelDiameter / 4f, interval / 2f, height);
		bottom.lineTo(0, height - wagonHeight / 6f);
		bottom.closePath();

		// Nose paint between the body's front curve and a second curve running from 7/36 of the
		// width at the roof down to the lower front corner.
		GeneralPath frontPainting = new GeneralPath();

		frontPainting.moveTo(width / 6f, height - wagonHeight);
		frontPainting.lineTo(7f * width / 36f, height - wagonHeight);
		frontPainting.curveTo(7f * width / 36f, height - 3f * wagonHeight / 4f, 7f * width / 36f,
				height - wagonHeight / 2f, interval / 2f, height + wheelDiameter / 4f);
		frontPainting.quadTo(0, height + wheelDiameter / 4f, interval / 2f, height);
		frontPainting.lineTo(0, height - wagonHeight / 6f);
		frontPainting.curveTo(0, height - wagonHeight / 4f, 0, height - wagonHeight / 2f, width / 6f,
				height - wagonHeight);
		frontPainting.closePath();

		// Paint stripe over the top tenth of the body, from 2/9 of the width to the right edge.
		GeneralPath roofPainting = new GeneralPath();

		roofPainting.moveTo(2f * width / 9f, height - wagonHeight);
		roofPainting.lineTo(width - interval / 2f, height - wagonHeight);
		roofPainting.lineTo(width - interval / 2f, height - 9f * wagonHeight / 10f);
		roofPainting.lineTo(2f * width / 9f, height - 9f * wagonHeight / 10f);
		roofPainting.closePath();

		// Slanted front window, between three quarters and half of the body height above height.
		GeneralPath frontWindow = new GeneralPath();

		frontWindow.moveTo(width / 9f, height - 3f * wagonHeight / 4f);
		frontWindow.lineTo(width / 6f, height - 3f * wagonHeight / 4f);
		frontWindow.lineTo(width / 6f, height - wagonHeight / 2f);
		frontWindow.lineTo(width / 18f, height - wagonHeight / 2f);
		frontWindow.closePath();

		// Two vertical subpaths split the rectangle into three panes; these open lines add no area
		// when filled and only show when the path is drawn.
		GeneralPath secondWindow = new GeneralPath();

		secondWindow.moveTo(4f * width / 18f, height - 3f * wagonHeight / 4f);
		secondWindow.lineTo(4f * width / 18f, height - wagonHeight / 2f);
		secondWindow.moveTo(5f * width / 18f, height - 3f * wagonHeight / 4f);
		secondWindow.lineTo(5f * width / 18f, height - wagonHeight / 2f);
		secondWindow.moveTo(3f * width / 18f, height - 3f * wagonHeight / 4f);
		secondWindow.lineTo(6f * width / 18f, height - 3f * wagonHeight / 4f);
		secondWindow.lineTo(6f * width / 18f, height - wagonHeight / 2f);
		secondWindow.lineTo(3f * width / 18f, height - wagonHeight / 2f);
		secondWindow.lineTo(3f * width / 18f, height - 3f * wagonHeight / 4f);
		secondWindow.closePath();

		GeneralPath thirdWindow = new GeneralPath();

		thirdWindow.moveTo(7f * width / 18f, height - 3f * wagonHeight / 4f);
		thirdWindow.lineTo(8f * width / 18f, height - 3f * wagonHeight / 4f);
		thirdWindow.lineTo(8f * width / 18f, height - wagonHeight / 2f);
		thirdWindow.lineTo(7f * width / 18f, height - wagonHeight / 2f);
		thirdWindow.closePath();

		GeneralPath fourthWindow = new GeneralPath();

		// Extends half an interval past 10/18 of the width.
		fourthWindow.moveTo(9f * width / 18f, height - 3f * wagonHeight / 4f);
		fourthWindow.lineTo(10f * width / 18f + interval / 2f, height - 3f * wagonHeight / 4f);
		fourthWindow.lineTo(10f * width / 18f + interval / 2f, height - wagonHeight / 2f);
		fourthWindow.lineTo(9f * width / 18f, height - wagonHeight / 2f);
		fourthWindow.closePath();

		GeneralPath fifthWindow = new GeneralPath();

		// Five vertical lines split the rectangle from 11/18 to 17/18 of the width into six panes.
		fifthWindow.moveTo(12f * width / 18f, height - 3f * wagonHeight / 4f);
		fifthWindow.lineTo(12f * width / 18f, height - wagonHeight / 2f);
		fifthWindow.moveTo(13f * width / 18f, height - 3f * wagonHeight / 4f);
		fifthWindow.lineTo(13f * width / 18f, height - wagonHeight / 2f);
		fifthWindow.moveTo(14f * width / 18f, height - 3f * wagonHeight / 4f);
		fifthWindow.lineTo(14f * width / 18f, height - wagonHeight / 2f);
		fifthWindow.moveTo(15f * width / 18f, height - 3f * wagonHeight / 4f);
		fifthWindow.lineTo(15f * width / 18f, height - wagonHeight / 2f);
		fifthWindow.moveTo(16f * width / 18f, height - 3f * wagonHeight / 4f);
		fifthWindow.lineTo(16f * width / 18f, height - wagonHeight / 2f);
		fifthWindow.moveTo(11f * width / 18f, height - 3f * wagonHeight / 4f);
		fifthWindow.lineTo(17f * width / 18f, height - 3f * wagonHeight / 4f);
		fifthWindow.lineTo(17f * width / 18f, height - wagonHeight / 2f);
		fifthWindow.lineTo(11f * width / 18f, height - wagonHeight / 2f);
		fifthWindow.lineTo(11f * width / 18f, height - 3f * wagonHeight / 4f);
		fifthWindow.closePath();

		GeneralPath rearWindow = new GeneralPath();

		rearWindow.moveTo(17f * width / 18f, height - 3f * wagonHeight / 4f);
		rearWindow.lineTo(width - interval / 2f, height - 3f * wagonHeight / 4f);
		rearWindow.lineTo(width - interval / 2f, height - wagonHeight / 2f);
		rearWindow.lineTo(17f * width / 18f, height - wagonHeight / 2f);
		rearWindow.closePath();

		// Only outlined: a frame half an interval wider than the third window on each side and
		// above it, reaching down to the bottom band.
		GeneralPath door = new GeneralPath();

		door.moveTo(7f * width / 18f - interval / 2f, height - 3f * wagonHeight / 4f - interval / 2f);
		door.lineTo(8f * width / 18f + interval / 2f, height - 3f * wagonHeight / 4f - interval / 2f);
		door.lineTo(8f * width / 18f + interval / 2f, height - wagonHeight / 6f);
		door.lineTo(7f * width / 18f - interval / 2f, height - wagonHeight / 6f);
		door.closePath();

		// Roof box rising to 11/10 of the body height, with rounded ends between 5/18 and 13/18 of
		// the width.
		GeneralPath roof = new GeneralPath();

		roof.moveTo(width / 3f, height - 11f * wagonHeight / 10f);
		roof.lineTo(2f * width / 3f, height - 11f * wagonHeight / 10f);
		roof.quadTo(13f * width / 18f, height - 11f * wagonHeight / 10f, 13f * width / 18f, height - wagonHeight);
		roof.lineTo(5f * width / 18f, height - wagonHeight);
		roof.quadTo(5f * width / 18f, height - 11f * wagonHeight / 10f, width / 3f, height - 11f * wagonHeight / 10f);
		roof.closePath();

		// Both traps are small bumps rising to 21/20 of the body height at the front and rear ends
		// of the roofline.
		GeneralPath frontTrap = new GeneralPath();

		frontTrap.moveTo(width / 6f, height - wagonHeight);
		frontTrap.quadTo(width / 6f, height - 21f * wagonHeight / 20f, 2f * width / 9f, height - 21f * wagonHeight / 20f);
		frontTrap.lineTo(2f * width / 9f, height - wagonHeight);
		frontTrap.closePath();

		GeneralPath rearTrap = new GeneralPath();

		rearTrap.moveTo(5f * width / 6f, height - 21f * wagonHeight / 20f);
		rearTrap.quadTo(8f * width / 9f, height - 21f * wagonHeight / 20f, 8f * width / 9f, height - wagonHeight);
		rearTrap.lineTo(5f * width / 6f, height - wagonHeight);
		rearTrap.closePath();

		// Roof and traps go first so the body fill covers their lower parts.
		g2d.setColor(TER_SECONDARY_COLOR);
		g2d.fill(roof);
		g2d.fill(frontTrap);
		g2d.fill(rearTrap);

		g2d.setColor(TER_PRIMARY_COLOR);
		g2d.fill(shape);

		g2d.setColor(TER_PAINT_COLOR);
		g2d.fill(frontPainting);
		g2d.fill(roofPainting);

		g2d.setColor(TER_SECONDARY_COLOR);
		g2d.fill(frontWindow);
		// Filling and then drawing in the same color widens each window by the stroke.
		g2d.draw(frontWindow);
		g2d.fill(rearWindow);
		g2d.draw(rearWindow);

		g2d.setColor(borderColor);
		g2d.draw(roof);
		g2d.draw(frontTrap);
		g2d.draw(rearTrap);
		g2d.draw(shape);

		g2d.setColor(TER_SECONDARY_COLOR);
		// The band is filled after the body outline, which hides that outline's lower part, so the
		// band gets its own border.
		g2d.fill(bottom);
		g2d.setColor(borderColor);
		g2d.draw(bottom);

		if (texturePaint != null) {
			// A later setColor call replaces this texture paint, so it applies only to the four
			// window fills below.
			g2d.setPaint(texturePaint);
		} else {
			g2d.setColor(color);
		}

		g2d.fill(secondWindow);
		g2d.fill(thirdWindow);
		g2d.fill(fourthWindow);
		g2d.fill(fifthWindow);

		g2d.setColor(TER_DETAIL_COLOR);
		g2d.draw(secondWindow);
		g2d.draw(thirdWindow);
		g2d.draw(fourthWindow);
		g2d.draw(fifthWindow);

		g2d.setColor(TER_DETAIL_COLOR_2);
		g2d.draw(door);

		g2d.setColor(borderColor);
		// Wheels are centred on y = height; e.g. width 180, interval 10, diameter 12 gives left
		// edges 20, 40, 128 and 148.
		g2d.fillOval(Math.round(width / 9f), Math.round(height - wheelDiameter / 2f), Math.round(wheelDiameter),
				Math.round(wheelDiameter));
		g2d.fillOval(Math.round(2f * width / 9f), Math.round(height - wheelDiameter / 2f), Math.round(wheelDiameter),
				Math.round(wheelDiameter));
		g2d.fillOval(Math.round(15f * width / 18 - interval - wheelDiameter), Math.round(height - wheelDiameter / 2f),
				Math.round(wheelDiameter), Math.round(wheelDiameter));
		g2d.fillOval(Math.round(17f * width / 18 - interval - wheelDiameter), Math.round(height - wheelDiameter / 2f),
				Math.round(wheelDiameter), Math.round(wheelDiameter));

		// A bar between the centres of the two front wheels, a quarter diameter tall, with curved
		// ends.
		GeneralPath frontWheelFixation = new GeneralPath();

		frontWheelFixation.moveTo(width / 9f + wheelDiameter / 2f, height - wheelDiameter / 8f);
		frontWheelFixation.lineTo(2f * width / 9f + wheelDiameter / 2f, height - wheelDiameter / 8f);
		frontWheelFixation.quadTo(2f * width / 9f + 3f * wheelDiameter / 4f, height, 2f * width / 9f + wheelDiameter / 2f,
				height + wheelDiameter / 8f);
		frontWheelFixation.lineTo(width / 9f + wheelDiameter / 2f, height + wheelDiameter / 8f);
		frontWheelFixation.quadTo(width / 9f + wheelDiameter / 4f, height, width / 9f + wheelDiameter / 2f,
				height - wheelDiameter / 8f);
		frontWheelFixation.closePath();

		GeneralPath rearWheelFixation = new GeneralPath();

		// Rear wheel centres sit at 15/18 and 17/18 of the width minus interval and half a
		// diameter, matching the wheels drawn above.
		rearWheelFixation.moveTo(15f * width / 18f - interval - wheelDiameter / 2f, height - wheelDiameter / 8f);
		rearWheelFixation.lineTo(17f * width / 18f - interval - wheelDiameter / 2f, height - wheelDiameter / 8f);
		rearWheelFixation.quadTo(17f * width / 18f - interval - wheelDiameter / 4f, height,
				17f * width / 18f - interval - wheelDiameter / 2f, height + wheelDiameter / 8f);
		rearWheelFixation.lineTo(15f * width / 18f - interval - wheelDiameter / 2f, height + wheelDiameter / 8f);
		rearWheelFixation.quadTo(15f * width / 18f - interval - 3f * wheelDiameter / 4f, height,
				15f * width / 18f - interval - wheelDiameter / 2f, height - wheelDiameter / 8f);
		rearWheelFixation.closePath();

		// Drawn last so the bars sit on top of the wheels.
		g2d.setColor(TER_SECONDARY_COLOR);
		g2d.fill(frontWheelFixation);
		g2d.fill(rearWheelFixation);
		g2d.setColor(TER_DETAIL_COLOR);
		g2d.draw(frontWheelFixation);
		g2d.draw(rearWheelFixation);
	}

}
