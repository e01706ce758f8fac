/*
 * Draws one wagon of a train as a Swing component. The constructor stores the geometry, sizes the
 * body as a fraction of the height and adds child labels with absolute bounds. These labels are a
 * partner logo, a text, a duration and one coloured box per sub-story. paintComponent draws the
 * shapes under those children: an optional load or roof, the end buffers, the body and the wheels.
 * Colours come from WagonColorMap, looked up by the colour set and a status label. Swing paints
 * children after paintComponent, so the labels sit on top of the drawn body.
 */
package fr.fenvavio.ui.train.view.wagon;

import fr.fenvavio.common.Tools;
import fr.fenvavio.ui.train.model.AdaptedStory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class WagonFrame extends JComponent {
	private static final long serialVersionUID = 1L;
	private Color borderColor;
	private TexturePaint texturePaint;
	private int width;
	private int height;
	private int wagonHeight;
	private int interval;
	private int wheelDiameter;
	private boolean drawLoad;
	private boolean drawRoof;
	private String colorSet;
	private String statusLabel;
	private List<AdaptedStory> subStoryList;

	/**
	 * wagonHeight is heightProp of the total height. For example, height 60 and heightProp 0.5
	 * give a 30-pixel body whose top is at y = 30.
	 */
	WagonFrame(final String text, final String partnerLogo, final String duration, final String colorSet, final String statusLabel, Color fontColor, Color borderColor, TexturePaint texturePaint, Font font, int width, int height, int interval, int wheelDiameter, float heightProp, boolean drawLoad, boolean drawRoof, List<AdaptedStory> subStoryList, boolean showText, boolean showLogo, boolean showDuration, int textOrientation) {
		this.colorSet = colorSet;
		this.statusLabel = statusLabel;
		this.borderColor = borderColor;
		this.width = width;
		this.height = height;
		this.interval = interval;
		this.wheelDiameter = wheelDiameter;
		this.texturePaint = texturePaint;
		this.wagonHeight = Math.round(heightProp*height);
		this.drawLoad = drawLoad;
		this.drawRoof = drawRoof;
		this.subStoryList = subStoryList;

		// TODO It would be better to encapsulate this content in a JPanel
		setBounds(0, 0, width, height + wheelDiameter/2);
		setOpaque(false);
		// With no layout manager, every child keeps exactly the bounds computed below.
		setLayout(null);

		// labelHeight is the unit for label heights and margins. For example, height 60 gives 10.
		int labelHeight = height/6;
		int iconWidth = 0;

		if (showLogo && partnerLogo != null && !partnerLogo.equals("N/A")) {
			BufferedImage originalImage = PartnerLogoMap.getInstance().get(partnerLogo);
			// A type of 0 (TYPE_CUSTOM) is replaced by TYPE_INT_ARGB for the resized copy.
			int type = originalImage.getType() == 0? BufferedImage.TYPE_INT_ARGB : originalImage.getType();
			int iconHeight = wagonHeight/2;
			// Scales the logo to half the body height and keeps its aspect ratio. For example, a
			// 200x100 logo with iconHeight 15 gives iconWidth 30.
			iconWidth = (originalImage.getWidth(null)*iconHeight)/originalImage.getHeight(null);

			BufferedImage resizeImageHintPng = Tools.resizeImageWithHint(originalImage, type, iconWidth, iconHeight);
			JLabel iconLabel = new JLabel(new ImageIcon(resizeImageHintPng));
			// Right-aligns the logo 3*labelHeight/4 from the right edge and labelHeight/4 below
			// the body top.
			iconLabel.setBounds(width - 3*labelHeight/4 - iconWidth, height - wagonHeight + labelHeight/4, iconWidth, iconHeight);
			add(iconLabel);
			// From here on, iconWidth is the logo width plus a labelHeight/2 gap, which the text
			// and duration widths subtract. With no logo it stays 0.
			iconWidth += labelHeight/2;
		}

		if (showText) {
			JLabel textLabel = new JLabel(text);

			textLabel.setFont(font);
			textLabel.setForeground(fontColor);
			// On a textured wagon, the label gets an opaque status-coloured background so the text
			// is not drawn over the texture.
			if (texturePaint != null) {
				textLabel.setOpaque(true);
				textLabel.setBackground(WagonColorMap.getInstance().get(colorSet).get(statusLabel).getC0());
			}

			// Orientation 1 stacks the two labels around the body's mid-line. The text ends
			// labelHeight/4 above it and the duration starts labelHeight/4 below it. Any other
			// orientation puts both on the mid-line side by side.
			if (textOrientation == 1) {
				textLabel.setHorizontalAlignment(JLabel.CENTER);

				if (showDuration) {
					textLabel.setBounds(interval, height - wagonHeight/2 - 5*labelHeight/4, width - 2*interval - iconWidth, labelHeight);
				} else {
					textLabel.setBounds(interval, height - wagonHeight/2 - labelHeight/2, width - 2*interval - iconWidth, labelHeight);
				}
			} else {
				textLabel.setHorizontalAlignment(JLabel.LEFT);

				if (showDuration) {
					// With a duration beside it, the text takes the left half of the inner width.
					// The duration fills the right side.
					textLabel.setBounds(interval, height - wagonHeight/2 - labelHeight/2, (width - 2*interval)/2, labelHeight);
				} else {
					textLabel.setBounds(interval, height - wagonHeight/2 - labelHeight/2, width - 2*interval - iconWidth, labelHeight);
				}
			}

			Font labelFont = textLabel.getFont();
			// The font is replaced by the size Tools derives from the font's line height and the
			// label height. The name is kept and the style is forced to PLAIN.
			int fontSizeToUse = Tools.getAdaptedFontSizeToComponentHeight(labelFont, textLabel.getFontMetrics(labelFont).getHeight(), textLabel.getHeight());
			textLabel.setFont(new Font(labelFont.getName(), Font.PLAIN, fontSizeToUse));

			add(textLabel);
		}

		if (showDuration) {
			JLabel durationLabel = new JLabel(duration);
			durationLabel.setFont(font);
			durationLabel.setForeground(fontColor);
			if (texturePaint != null) {
				durationLabel.setOpaque(true);
				durationLabel.setBackground(WagonColorMap.getInstance().get(colorSet).get(statusLabel).getC0());
			}

			if (textOrientation == 1) {
				durationLabel.setHorizontalAlignment(JLabel.CENTER);

				if (showText) {
					durationLabel.setBounds(interval, height - wagonHeight / 2 + labelHeight / 4, width - 2 * interval, labelHeight);
				} else {
					durationLabel.setBounds(interval, height - wagonHeight / 2 - labelHeight / 2, width - 2 * interval - iconWidth, labelHeight);
				}
			} else {
				durationLabel.setHorizontalAlignment(JLabel.RIGHT);

				if (showText) {
					durationLabel.setBounds(width / 2, height - wagonHeight / 2 - labelHeight / 2, width / 2 - interval - iconWidth, labelHeight);
				} else {
					durationLabel.setBounds(interval, height - wagonHeight / 2 - labelHeight / 2, width - 2 * interval - iconWidth, labelHeight);
				}
			}

			Font labelFont = durationLabel.getFont();
			// The duration is also fitted by width, so a long duration string is shrunk to the
			// label's width as well as its height.
			int fontSizeToUse = Tools.getAdaptedFontSizeToComponentWidthAndHeight(labelFont, durationLabel.getFontMetrics(labelFont).stringWidth(duration), durationLabel.getFontMetrics(labelFont).getHeight(), durationLabel.getWidth(), durationLabel.getHeight());
			durationLabel.setFont(new Font(labelFont.getName(), Font.PLAIN, fontSizeToUse));

			add(durationLabel);
		}

		// Sub-story boxes are laid out in one row in the space above the body.
		if (subStoryList != null && subStoryList.size() > 0) {
			int boxesNum = subStoryList.size();
			// (width - interval)/boxesNum is integer division, done before interval/8 is
			// subtracted for the gap. For example, width 100, interval 8 and 3 stories give 92/3 =
			// 30, minus 1, so 29.
			float boxWidth = (width - interval)/boxesNum - (float)interval/8;
			// Half the height above the body. For example, 60 - 30 gives 15.
			float boxHeight = (float)(height - wagonHeight)/2;

			for (int i = 0; i < subStoryList.size(); i++) {
				// Boxes start at interval/2 and are spaced by interval/8. The bottom edge lands at
				// interval/4 above the body top. With the numbers above, i = 1 gives x = 4 + 29 +
				// 2 = 35, y = 13, and a bottom at 28 against a body top at 30.
				Rectangle boxDim = new Rectangle(Math.round(interval/2f + i*boxWidth + (i+1)*((float)interval/8)), Math.round(boxHeight - (float)interval/4), Math.round(boxWidth), Math.round(boxHeight));
				String storyStatusLabel = subStoryList.get(i).getStatusLabel();
				// Both values are the cell size of the checkerboard texture below, half the box
				// height.
				int textWidth = Math.round(boxHeight/2);
				int textHeight = Math.round(boxHeight/2);
				TexturePaint boxTexture = null;

				boolean resourceMissing = subStoryList.get(i).isResourceMissing();
				final Color boxColor = WagonColorMap.getInstance().get(colorSet).get(storyStatusLabel).getC0();

				// A story with a missing resource gets a 2x2 checkerboard tile: the MissingFile
				// colour on one diagonal and the story's own colour on the other. TexturePaint
				// repeats this tile across the box.
				if (resourceMissing) {
					GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
					GraphicsDevice device = environment.getDefaultScreenDevice();
					GraphicsConfiguration config = device.getDefaultConfiguration();
					BufferedImage txtr = config.createCompatibleImage(textWidth*2, textHeight*2, Transparency.BITMASK);
					Graphics g = txtr.getGraphics();
					g.setColor(WagonColorMap.getInstance().get(colorSet).get("MissingFile").getC0());
					g.fillRect(0,0, textWidth, textHeight);
					g.fillRect(textWidth, textHeight, textWidth, textHeight);
					g.setColor(boxColor);
					g.fillRect(textWidth, 0, textWidth, textHeight);
					g.fillRect(0, textHeight, textWidth, textHeight);
					boxTexture = new TexturePaint(txtr, new Rectangle(0, 0, txtr.getWidth(), txtr.getHeight()));
				}

				// A final copy, because the anonymous label below can only capture effectively
				// final locals.
				final TexturePaint finalBoxTexture = boxTexture;
				JLabel boxLabel = new JLabel(subStoryList.get(i).getShortLabel()) {
					@Override
					public void paintComponent(Graphics g) {
						Graphics2D g2 = (Graphics2D)g;// TODO avec ou sans smooth ?

						if (finalBoxTexture != null) {
							g2.setPaint(finalBoxTexture);
						} else {
							g2.setColor(boxColor);
						}
						g2.fillRect(0, 0, Math.round(boxWidth), Math.round(boxHeight));
						super.paintComponent(g);
					}
				};

				boxLabel.setOpaque(false);
				boxLabel.setBounds(boxDim);
				boxLabel.setForeground(WagonColorMap.getInstance().get(colorSet).get(storyStatusLabel).getC1());
				// A running story is outlined in the isRun C1 colour; other stories use the wagon
				// border colour.
				if (subStoryList.get(i).isRun()) {
					boxLabel.setBorder(BorderFactory.createLineBorder(WagonColorMap.getInstance().get(colorSet).get("isRun").getC1()));
				} else {
					boxLabel.setBorder(BorderFactory.createLineBorder(borderColor));
				}
				// Half the height-fitted size, so the short label fits the small box.
				int fontSizeToUse = Tools.getAdaptedFontSizeToComponentHeight(font, boxLabel.getFontMetrics(font).getHeight(), boxLabel.getHeight())/2;
				boxLabel.setFont(new Font(font.getFontName(), font.getStyle(), fontSizeToUse));

				add(boxLabel);
			}
		}
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D)g;

		// A load or roof is drawn only when there are no sub-story boxes. Load wins over roof when
		// both are set.
		if (subStoryList == null || subStoryList.size() <= 0) {
			if (drawLoad) {
				g2d.setColor(WagonColorMap.getInstance().get(colorSet).get(statusLabel).getC0());
				// The oval is centred horizontally at width/2. It reaches wagonHeight/4 below the
				// body top, so the body painted later hides its lower half.
				g2d.fillOval((3*interval + width)/8, height - 5*wagonHeight/4, 3*(width - interval)/4, wagonHeight/2);
				g2d.setColor(borderColor);
				g2d.drawOval((3*interval + width)/8, height - 5*wagonHeight/4, 3*(width - interval)/4, wagonHeight/2);
			} else if (drawRoof) {
				g2d.setColor(WagonColorMap.getInstance().get(colorSet).get(statusLabel).getC0());
				// The roof strip ends exactly at the body top. It starts at interval/4 on each
				// side, which is interval/4 wider than the body on each side.
				g2d.fillRoundRect(interval/4, height - 5*wagonHeight/4, width - interval/2, wagonHeight/4, 4, 4);
				g2d.setColor(borderColor);
				g2d.drawRoundRect(interval/4, height - 5*wagonHeight/4, width - interval/2, wagonHeight/4, 4, 4);
			}
		}

		g2d.setColor(Color.GRAY);
		// Buffers are interval/2 squares at both ends, with their bottom on y = height.
		g2d.fillRect(0, height - interval/2, interval/2, interval/2);
		g2d.fillRect(width - interval/2, height - interval/2, interval/2, interval/2);
		g2d.setColor(Color.BLACK);
		g2d.drawRect(0, height - interval/2, interval/2, interval/2);
		g2d.drawRect(width - interval/2, height - interval/2, interval/2, interval/2);

		if (texturePaint != null) {
			g2d.setPaint(texturePaint);
		} else {
			g2d.setColor(WagonColorMap.getInstance().get(colorSet).get(statusLabel).getC0());
		}

		// The body spans interval/2 to width - interval/2. Its outline is one pixel shorter so the
		// bottom edge stays above y = height.
		g2d.fillRoundRect(interval/2, height - wagonHeight, width - interval, wagonHeight, 4, 4);
		g2d.setColor(borderColor);
		g2d.drawRoundRect(interval/2, height - wagonHeight, width - interval, wagonHeight - 1, 4, 4);

		g2d.setColor(borderColor);
		// The wheels are inset by interval from each end and drawn last, so they overlap the
		// body's bottom edge.
		g2d.fillOval(interval, height - wheelDiameter/2, wheelDiameter, wheelDiameter);
		g2d.fillOval(width - interval - wheelDiameter, height - wheelDiameter/2, wheelDiameter, wheelDiameter);
	}
}
