/*
 * Draws a horizontal timeline of the conductor's stories, mapping time from the earliest story
 * start to the latest story end across the component's width. Each story gets a planned bar in the
 * upper band and, below it, either a performed bar or, for stories after the last run one, its
 * planned length chained on from the previous bar. Orange triangles at the top mark the planned
 * start and end. White triangles at the bottom mark the performed start and then either the
 * current time or the performed end. Colours come from WagonColorMap, keyed by the colour set and
 * each story's status label.
 */
package fr.fenvavio.ui.train.view;

import fr.fenvavio.ui.train.model.AdaptedConductor;
import fr.fenvavio.ui.train.model.AdaptedStory;
import fr.fenvavio.ui.train.view.wagon.WagonColorMap;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class NewsTimeline extends JComponent {

	/**
	 * While null, paintComponent draws nothing beyond the superclass painting; setConductor only
	 * stores the reference and does not ask for a repaint.
	 */
	private AdaptedConductor conductor;

	/**
	 * Key into WagonColorMap; besides status labels, the selected set must hold an "isRun" entry
	 * and, when a story's resource is missing, a "MissingFile" entry.
	 */
	private String colorSet;

	/**
	 * Package-private, and both fields start null, so the timeline stays blank until setConductor
	 * is called.
	 */
	NewsTimeline() { }

	public void setColorSet(String colorSet) {
		this.colorSet = colorSet;
	}

	public void setConductor(AdaptedConductor conductor) {
		this.conductor = conductor;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D)g;
		if (this.conductor != null) {
			float storyProjectionWidth = 0;
			float storyProjectionX = 0;
			float prevXProjection = 0;
			long minStartTimestamp = conductor.getMinStartInstant().toEpochMilli();
			long maxEndTimestamp = conductor.getMaxEndInstant().toEpochMilli();
			// Every x position below is (width - 1) * (instant - minStart) / maxTotalDuration,
			// which places minStart at pixel 0 and maxEnd at the last pixel.
			long maxTotalDuration = maxEndTimestamp - minStartTimestamp;
			// Find the last story that has been run
			AdaptedStory lastRunStory = conductor.findLastRunStory();
			// Becomes true only after the story whose label matches lastRunStory has been
			// processed, so only stories following it get the chained projection below.
			boolean lastRunStorySeen = false;
			for(AdaptedStory story : conductor.getStories()) {
				Color wagonColor;
				// A status label missing from the colour set falls back to a black wagon.
				if(WagonColorMap.getInstance().get(this.colorSet).containsKey(story.getStatusLabel())) {
					wagonColor = WagonColorMap.getInstance().get(this.colorSet).get(story.getStatusLabel()).getC0();
				} else {
					wagonColor = Color.BLACK;
				}
				TexturePaint texturePaint = null;
				// Builds a 2x2 checkerboard tile with cells of height/6 pixels, alternating the
				// "MissingFile" colour with the wagon colour, to mark stories whose resource is
				// missing.
				if(story.isResourceMissing()) {
					int textWidth = Math.round(this.getHeight() / 6f);
					int textHeight = Math.round(this.getHeight() / 6f);
					GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
					GraphicsDevice device = environment.getDefaultScreenDevice();
					GraphicsConfiguration config = device.getDefaultConfiguration();
					BufferedImage txtr = config.createCompatibleImage(textWidth * 2, textHeight * 2, BufferedImage.BITMASK);
					Graphics tg = txtr.getGraphics();
					tg.setColor(WagonColorMap.getInstance().get(this.colorSet).get("MissingFile").getC0());
					tg.fillRect(0, 0, textWidth, textHeight);
					tg.fillRect(textWidth, textHeight, textWidth, textHeight);
					tg.setColor(wagonColor);
					tg.fillRect(textWidth, 0, textWidth, textHeight);
					tg.fillRect(0, textHeight, textWidth, textHeight);
					texturePaint = new TexturePaint(txtr, new Rectangle(0, 0, txtr.getWidth(), txtr.getHeight()));
				}

				// Planned bar in the upper band, from y = height/6 with height height/3 - 1. For
				// example, width 1001, a range of 100000 ms and a planned start 25000 ms after
				// minStart gives x = 250.
				if (story.getTotalPlannedDuration() > 0) {
					Color borderColor = WagonColorMap.getInstance().get(this.colorSet).get("isRun").getC0();
					// Compute planned location
					storyProjectionX = 1f * (this.getWidth() - 1) * (story.getPlannedStartInstant().toEpochMilli() - minStartTimestamp) / maxTotalDuration;
					storyProjectionWidth = 1f * (this.getWidth() - 1) * story.getTotalPlannedDuration() / maxTotalDuration;
					// Draw a rectangle with corresponding size
					g2d.setColor(wagonColor);
					// Graphics2D.setPaint(null) has no effect, so without a texture the colour set
					// just above fills the bar.
					g2d.setPaint(texturePaint);
					g2d.fillRect(Math.round(storyProjectionX), Math.round(this.getHeight() / 6f), Math.round(storyProjectionWidth), Math.round(this.getHeight() / 3f) - 1);
					// setColor replaces the texture paint, so the outline is drawn in the solid
					// border colour.
					g2d.setColor(borderColor);
					g2d.drawRect(Math.round(storyProjectionX), Math.round(this.getHeight() / 6f), Math.round(storyProjectionWidth), Math.round(this.getHeight() / 3f) - 1);
				}
				// Performed bar in the lower band, from y = height/2 with height height/3, placed
				// by the actual start and duration.
				if (story.isRun() && story.getPerformedDuration() > 0) {
					Color borderColor = WagonColorMap.getInstance().get(this.colorSet).get("isRun").getC1();
					// Compute performed location
					storyProjectionX = 1f * (this.getWidth() - 1) * (story.getPerformedStartInstant().toEpochMilli() - minStartTimestamp) / maxTotalDuration;
					storyProjectionWidth = 1f * (this.getWidth() - 1) * story.getPerformedDuration() / maxTotalDuration;
					// Draw a rectangle with corresponding size
					g2d.setColor(wagonColor);
					g2d.setPaint(texturePaint);
					g2d.fillRect(Math.round(storyProjectionX), Math.round(this.getHeight() / 2f), Math.round(storyProjectionWidth), Math.round(this.getHeight() / 3f));
					g2d.setColor(borderColor);
					g2d.drawRect(Math.round(storyProjectionX), Math.round(this.getHeight() / 2f), Math.round(storyProjectionWidth), Math.round(this.getHeight() / 3f));
				} else if (!conductor.isPending() && (lastRunStorySeen || lastRunStory == null) && story.getTotalPlannedDuration() > 0) {
					Color borderColor = WagonColorMap.getInstance().get(this.colorSet).get("isRun").getC0();
					storyProjectionX = prevXProjection;
					storyProjectionWidth = 1f * (this.getWidth() - 1) * story.getTotalPlannedDuration() / maxTotalDuration;
					g2d.setColor(wagonColor);
					g2d.setPaint(texturePaint);
					g2d.fillRect(Math.round(storyProjectionX), Math.round(this.getHeight() / 2f), Math.round(storyProjectionWidth), Math.round(this.getHeight() / 3f));
					g2d.setColor(borderColor);
					g2d.drawRect(Math.round(storyProjectionX),Math.round(this.getHeight() / 2f), Math.round(storyProjectionWidth), Math.round(this.getHeight() / 3f));
				}
				// Takes the end of whichever bar was computed last for this story. If no branch
				// computed one, the values left from the previous story keep the chain where it
				// was.
				prevXProjection = storyProjectionX + storyProjectionWidth;
				// Stories are matched by label, not by identity.
				if(lastRunStory != null && story.getLabel().equals(lastRunStory.getLabel())) {
					lastRunStorySeen = true;
				}
			}

			// Draw planned start time cursor
			float plannedStartTimeCursorPosition = 1f * (this.getWidth() - 1) * (conductor.getPlannedStartInstant().toEpochMilli() - minStartTimestamp) / maxTotalDuration;
			g2d.setColor(Color.ORANGE);
			GeneralPath plannedStartCursor = new GeneralPath();
			// The triangle's half-width, height / (6 cos 30°), with a depth of height/3 makes it
			// equilateral. For height 60 it is about 11.5 px wide each side of the cursor and 20
			// px deep, pointing down from the top edge.
			plannedStartCursor.moveTo(plannedStartTimeCursorPosition + this.getHeight() / (6 * Math.cos(Math.PI / 6)), 0);
			plannedStartCursor.lineTo(plannedStartTimeCursorPosition, this.getHeight() / 3);
			plannedStartCursor.lineTo(plannedStartTimeCursorPosition - this.getHeight() / (6 * Math.cos(Math.PI / 6)), 0);
			plannedStartCursor.closePath();
			g2d.fill(plannedStartCursor);
			g2d.setColor(Color.GRAY);
			g2d.draw(plannedStartCursor);

			// Draw planned end time cursor
			float plannedEndTimeCursorPosition = 1f * (this.getWidth() - 1) * (conductor.getPlannedEndInstant().toEpochMilli() - minStartTimestamp) / maxTotalDuration;
			g2d.setColor(Color.ORANGE);
			GeneralPath plannedEndCursor = new GeneralPath();
			plannedEndCursor.moveTo(plannedEndTimeCursorPosition  + this.getHeight() / (6 * Math.cos(Math.PI / 6)), 0);
			plannedEndCursor.lineTo(plannedEndTimeCursorPosition , this.getHeight() / 3);
			plannedEndCursor.lineTo(plannedEndTimeCursorPosition - this.getHeight() / (6 * Math.cos(Math.PI / 6)), 0);
			plannedEndCursor.closePath();
			g2d.fill(plannedEndCursor);
			g2d.setColor(Color.GRAY);
			g2d.draw(plannedEndCursor);

			if(conductor.isPending()) { return; }  // Stop here if the program hasn't started yet
			// Draw performed start time cursor
			float startTimeCursorPosition = 1f * (this.getWidth() - 1) * (conductor.getPerformedStartInstant().toEpochMilli() - minStartTimestamp) / maxTotalDuration;
			g2d.setColor(Color.WHITE);
			GeneralPath startCursor = new GeneralPath();
			startCursor.moveTo(startTimeCursorPosition,  2 * this.getHeight() / 3);
			startCursor.lineTo(startTimeCursorPosition + this.getHeight() / (6 * Math.cos(Math.PI / 6)), this.getHeight() - 1);
			startCursor.lineTo(startTimeCursorPosition - this.getHeight() / (6 * Math.cos(Math.PI / 6)), this.getHeight() - 1);
			startCursor.closePath();
			g2d.fill(startCursor);
			g2d.setColor(Color.GRAY);
			g2d.draw(startCursor);
			// While performing, the second cursor marks the performed start plus the elapsed
			// performed duration; otherwise it marks the recorded performed end.
			if(conductor.isPerforming()) {
				// Draw current time cursor
				float currentTimeCursorPosition = 1f * (this.getWidth() - 1) * (conductor.getPerformedStartInstant().plusMillis(conductor.getPerformedDuration()).toEpochMilli() - minStartTimestamp) / maxTotalDuration;
				g2d.setColor(Color.WHITE);
				GeneralPath currentCursor = new GeneralPath();
				currentCursor.moveTo(currentTimeCursorPosition, 2 * this.getHeight() / 3);
				currentCursor.lineTo(currentTimeCursorPosition + this.getHeight() / (6 * Math.cos(Math.PI / 6)), this.getHeight() - 1);
				currentCursor.lineTo(currentTimeCursorPosition - this.getHeight() / (6 * Math.cos(Math.PI / 6)), this.getHeight() - 1);
				currentCursor.closePath();
				g2d.fill(currentCursor);
				g2d.setColor(Color.GRAY);
				g2d.draw(currentCursor);
			} else {
				// Draw performed end time cursor
				float endTimeCursorPosition = 1f * (this.getWidth() - 1) * (conductor.getPerformedEndInstant().toEpochMilli() - minStartTimestamp) / maxTotalDuration;
				g2d.setColor(Color.WHITE);
				GeneralPath endCursor = new GeneralPath();
				endCursor.moveTo(endTimeCursorPosition, 2 * this.getHeight() / 3);
				endCursor.lineTo(endTimeCursorPosition + this.getHeight() / (6 * Math.cos(Math.PI / 6)), this.getHeight() - 1);
				endCursor.lineTo(endTimeCursorPosition - this.getHeight() / (6 * Math.cos(Math.PI / 6)), this.getHeight() - 1);
				endCursor.closePath();
				g2d.fill(endCursor);
				g2d.setColor(Color.GRAY);
				g2d.draw(endCursor);
			}
		}
	}
}
