/*
 * Lays out a row of train components, one per displayable story, and paints the rail under them.
 * updateView rebuilds all children from the conductor model, colouring them by status, border and
 * missing-resource texture, and advances an x offset by each component's width.
 * setTrainPreferredSize then sizes the panel from the resulting train length, and paintComponent
 * draws a rail line at least that long. The panel uses no layout manager, so each child is placed
 * by the x position passed to its constructor.
 */
package fr.fenvavio.ui.train.view;

import fr.fenvavio.common.Tools;
import fr.fenvavio.ui.train.model.AdaptedConductor;
import fr.fenvavio.ui.train.model.AdaptedStory;
import fr.fenvavio.ui.train.view.wagon.BackLocomotive;
import fr.fenvavio.ui.train.view.wagon.Locomotive;
import fr.fenvavio.ui.train.view.wagon.Wagon;
import fr.fenvavio.ui.train.view.wagon.WagonColorMap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class TrainPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * trainHeight drives every derived size. wagonInterval is always recomputed as trainHeight /
	 * 6, and trainLength is the end offset reached by the last updateView.
	 */
	private int trainHeight;
	private int wagonInterval;
	private int trainLength;

	private boolean showPlannedDuration;
	private boolean showPerformedDuration;
	private boolean showOnlyRunStories;
	private boolean showLogos;
	private String colorSet;
	private String theme;
	private Font font;

	private Color railColor;
	private Color windowColor;

	/**
	 * With trainHeight 60, wagonInterval starts at 10, and trainLength stays 0 until updateView
	 * runs.
	 */
	TrainPanel(int trainHeight, Color windowColor, boolean showPlannedDuration, boolean showPerformedDuration, boolean showOnlyRunStories, boolean showLogos, String colorSet, String theme, Font font) {
		this.trainHeight = trainHeight;
		this.wagonInterval = this.trainHeight / 6;
		this.trainLength = 0;
		this.showPlannedDuration = showPlannedDuration;
		this.showPerformedDuration = showPerformedDuration;
		this.showOnlyRunStories = showOnlyRunStories;
		this.showLogos = showLogos;
		this.colorSet = colorSet;
		this.theme = theme;
		this.font = font;
		// A null layout keeps each child at the position and width set when it was built.
		// setOpaque(false) lets the parent's background show around the wagons.
		this.setLayout(null);
		this.setOpaque(false);
		this.railColor = Color.GRAY;
		this.windowColor = windowColor;
	}

	/**
	 * Returns the offset of the wagon whose label equals currentStoryLabel, measured without
	 * trainXPosition, or -1 when that story is absent or filtered out. It also stores the total
	 * train length for later sizing and rail painting.
	 */
	public int updateView(AdaptedConductor conductorModel, String currentStoryLabel, int trainXPosition) {
		int scrollPos = -1;
		// Clears the children first, so repeated calls replace the train instead of stacking
		// wagons.
		this.removeAll();
		if(conductorModel.isPerforming()) {
			this.railColor = Color.RED;
		} else {
			this.railColor = Color.GRAY;
		}
		List<AdaptedStory> stories = new ArrayList<>(conductorModel.getStories());
		// The first wagon starts two intervals in, for example 20 px when wagonInterval is 10.
		int wagonPosition = 2 * this.wagonInterval; // Initial shift of the train
		for(AdaptedStory story : stories) {
			// Null stories, stories not marked for display and, in run-only mode, unrun stories
			// take no space at all.
			if(story == null || !story.haveToBeDisplayed() || (this.showOnlyRunStories && !story.isRun())) { continue; }
			Color borderColor;
			// The current story's white border takes priority over the run and unrun border
			// colours.
			if(story.getLabel().equals(currentStoryLabel)) {
				borderColor = Color.WHITE;
				scrollPos = wagonPosition;
			} else if(story.isRun()) {
				borderColor = WagonColorMap.getInstance().get(this.colorSet).get("isRun").getC1();
			} else {
				borderColor = WagonColorMap.getInstance().get(this.colorSet).get("isRun").getC0();
			}

			Color wagonColor;
			Color fontColor;
			Color detailColor;
			// A status missing from the colour set falls back to black, white and dark grey.
			if(WagonColorMap.getInstance().get(this.colorSet).containsKey(story.getStatusLabel())) {
				wagonColor = WagonColorMap.getInstance().get(this.colorSet).get(story.getStatusLabel()).getC0();
				fontColor = WagonColorMap.getInstance().get(this.colorSet).get(story.getStatusLabel()).getC1();
				detailColor = WagonColorMap.getInstance().get(this.colorSet).get(story.getStatusLabel()).getC2();
			} else {
				wagonColor = Color.BLACK;
				fontColor = Color.WHITE;
				detailColor = Color.DARK_GRAY;
			}

			TexturePaint texturePaint = null;
			if(story.isResourceMissing()) {
				// The checker cell is 5/36 of the train height for the "TER" theme and 1/4
				// otherwise, for example 25 px or 15 px at height 60. The tile has two cells per
				// side.
				int textWidth = this.theme.equals("TER") ? Math.round((float)5 * this.trainHeight / 36) : Math.round(this.trainHeight / 4f);
				int textHeight = this.theme.equals("TER") ? Math.round((float)5 * this.trainHeight / 36) : Math.round(this.trainHeight / 4f);
				GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
				GraphicsDevice device = environment.getDefaultScreenDevice();
				GraphicsConfiguration config = device.getDefaultConfiguration();
				BufferedImage txtr = config.createCompatibleImage(textWidth * 2, textHeight * 2, BufferedImage.BITMASK);
				Graphics g = txtr.getGraphics();
				g.setColor(WagonColorMap.getInstance().get(this.colorSet).get("MissingFile").getC0());
				g.fillRect(0, 0, textWidth, textHeight);
				g.fillRect(textWidth, textHeight, textWidth, textHeight);
				g.setColor(wagonColor);
				g.fillRect(textWidth, 0, textWidth, textHeight);
				g.fillRect(0, textHeight, textWidth, textHeight);
				texturePaint = new TexturePaint(txtr, new Rectangle(0, 0, txtr.getWidth(), txtr.getHeight()));
			}

			// Planned and performed text are joined by a space. When both are enabled but the
			// story has not run, the text keeps a trailing space after the planned value.
			StringBuilder formatDurationSb = new StringBuilder();
			if(this.showPlannedDuration) {
				formatDurationSb.append(Tools.formatDuration(story.getTotalPlannedDurationWithSubStories()));
				if(this.showPerformedDuration) {
					formatDurationSb.append(" ");
				}
			}
			if(this.showPerformedDuration && story.isRun()) {
				formatDurationSb.append(Tools.formatDuration(story.getPerformedDurationWithSubStories()));
			}

			// The two credit types become front and back locomotives, and every other type becomes
			// a Wagon whose constructor arguments vary by type.
			switch(story.getTypeLabel()) {
				case "GENERIQUE DEBUT":
					Locomotive locomotive = new Locomotive(
							story.getShortLabel(),
							formatDurationSb.toString(),
							borderColor,
							detailColor,
							texturePaint,
							wagonColor,
							this.windowColor,
							fontColor,
							this.font,
							trainXPosition + wagonPosition,
							this.trainHeight,
							this.wagonInterval,
							this.theme);
					this.add(locomotive);
					// The next component starts right after this one, using the width it reports
					// once constructed.
					wagonPosition += locomotive.getWidth();
					break;
				case "GENERIQUE DE FIN":
					BackLocomotive backLocomotive = new BackLocomotive(
							story.getShortLabel(),
							formatDurationSb.toString(),
							borderColor,
							detailColor,
							texturePaint,
							wagonColor,
							this.windowColor,
							fontColor,
							this.font,
							trainXPosition + wagonPosition,
							this.trainHeight,
							this.wagonInterval,
							this.theme);
					this.add(backLocomotive);
					wagonPosition += backLocomotive.getWidth();
					break;
				default:
					Wagon wagon = null;
					// With logos turned off, the partner id is replaced by "N/A".
					String logo;
					if(this.showLogos) {
						logo = story.getPartnerId();
					} else {
						logo = "N/A";
					}
					switch (story.getTypeLabel()) {
						case "TITRE":
							wagon = new Wagon(
									story.getShortLabel(),
									logo,
									formatDurationSb.toString(),
									borderColor,
									detailColor,
									texturePaint,
									this.colorSet,
									story.getStatusLabel(),
									fontColor,
									this.font,
									trainXPosition + wagonPosition,
									this.trainHeight,
									this.wagonInterval,
									1.5f,
									2f/3,
									true,
									false,
									story.getSubStoryList(),
									true,
									false,
									this.showPlannedDuration || this.showPerformedDuration,
									this.theme);
							break;
						case "SUJET":
							wagon = new Wagon(
									story.getShortLabel(),
									logo,
									formatDurationSb.toString(),
									borderColor,
									detailColor,
									texturePaint,
									this.colorSet,
									story.getStatusLabel(),
									fontColor,
									this.font,
									trainXPosition + wagonPosition,
									this.trainHeight,
									this.wagonInterval,
									2.5f,
									3f/4,
									true,
									false,
									story.getSubStoryList(),
									true,
									this.showLogos,
									this.showPlannedDuration || this.showPerformedDuration,
									this.theme);
							break;
						case "OFF":
							wagon = new Wagon(
									story.getShortLabel(),
									logo,
									formatDurationSb.toString(),
									borderColor,
									detailColor,
									texturePaint,
									this.colorSet,
									story.getStatusLabel(),
									fontColor,
									this.font,
									trainXPosition + wagonPosition,
									this.trainHeight,
									this.wagonInterval,
									2f,
									2f/3,
									false,
									true,
									story.getSubStoryList(),
									true,
									this.showLogos,
									this.showPlannedDuration || this.showPerformedDuration,
									this.theme);
							break;
						case "ILLUSTRATION":
							// Illustrations leave wagon null, so they add no component and no
							// space.
							break;
						default:
							// Zero-duration stories get a different ratio argument and never
							// receive the duration-display flag.
							if (story.getDuration() > 0) {
								wagon = new Wagon(
										story.getShortLabel(),
										logo,
										formatDurationSb.toString(),
										borderColor,
										detailColor,
										texturePaint,
										this.colorSet,
										story.getStatusLabel(),
										fontColor,
										this.font,
										trainXPosition + wagonPosition,
										this.trainHeight,
										this.wagonInterval,
										2f,
										2f/3,
										false,
										false,
										story.getSubStoryList(),
										true,
										this.showLogos,
										this.showPlannedDuration || this.showPerformedDuration,
										this.theme);
							} else {
								wagon = new Wagon(
										story.getShortLabel(),
										logo,
										formatDurationSb.toString(),
										borderColor,
										detailColor,
										texturePaint,
										this.colorSet,
										story.getStatusLabel(),
										fontColor,
										this.font,
										trainXPosition + wagonPosition,
										this.trainHeight,
										this.wagonInterval,
										2f,
										1f/3,
										false,
										false,
										story.getSubStoryList(),
										true,
										this.showLogos,
										false,
										this.theme);
							}
							break;
					}
					if (wagon != null) {
						this.add(wagon);
						wagonPosition += wagon.getWidth();
					}
					break;
			}
		}
		// The final offset includes the initial two-interval shift.
		this.trainLength = wagonPosition;
		return scrollPos;
	}

	/**
	 * Uses the trainLength from the last updateView. The new trainHeight and wagonInterval only
	 * affect wagons built by the next updateView and the rail painted afterwards.
	 */
	public void setTrainPreferredSize(int panelWidth, int panelHeight, float widthFactor) {
		// For example, trainLength 900, interval 10, panelWidth 800 and factor 1 give max(920,
		// 800) = 920 px.
		int trainWidth = Math.round(widthFactor * Math.max(this.trainLength + 2 * this.wagonInterval, panelWidth));
		this.setPreferredSize(new Dimension(trainWidth, panelHeight));
		this.trainHeight = panelHeight / 2;
		this.wagonInterval = this.trainHeight / 6;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g2d.setColor(this.railColor);
		// Runs from one interval in to at least the train's end, or to one interval short of the
		// panel's right edge when the panel is wider, at 7/8 of the height. It is red while
		// performing and grey otherwise.
		int lineLength = Math.max(this.trainLength, this.getWidth() - this.wagonInterval);
		g2d.drawLine(this.wagonInterval, 7 * this.getHeight() / 8, lineLength, 7 * this.getHeight() / 8);
	}
}
