/*
 * Draws a vertically scrolling hour-by-hour timeline around a reference time and lays task panels
 * over it as child components. The vertical axis is linear in time: scaleHour pixels per hour,
 * with the reference time pinned at lineYPositionNow, below numberOfDaysInPast days of earlier
 * hours. paintComponent draws the hour grid and a red marker for the reference time.
 * updateTaskPanels keeps child TaskPanels in step with the AgendaModel's tasks and places them on
 * the same scale, posting every change to children to the Swing event thread.
 */
package fr.pelsator.nds.player.views.agenda;

import fr.fenvavio.com.nds.configModels.zimbra.ZimbraNCModel;
import fr.fenvavio.ui.agenda.model.AgendaModel;
import fr.fenvavio.ui.agenda.model.TaskModel;
import fr.pelsator.nds.player.controllers.NHDSController;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.joda.time.DateTime;

public class SchedulePanel extends JPanel implements Scrollable {

	public final static int HOURS_IN_DAY = 24;
	public final static int MINUTES_IN_HOUR = 60;
	public final static int SECONDS_IN_HOUR = 3600;

	private static final long serialVersionUID = 3492523755055676229L;
	private Color backgroundColor;
	private Color foregroundColor;
	private Map<String,Color> taskColors;
	private int taskArcRect;
	/**
	 * Height in pixels of one hour; every y coordinate and height here is a time in seconds times
	 * scaleHour divided by 3600.
	 */
	private int scaleHour;

	private int numberOfDaysInPast;
	private int numberOfDaysInFuture;

	/**
	 * Y pixel of the reference time, fixed at construction, so refresh moves the grid under this
	 * line rather than moving the line.
	 */
	private int lineYPositionNow;

	private String fontName;
	private AgendaModel agendaModel;

	private ZimbraNCModel zncm;
	private NHDSController _controller;
	private boolean actionsAreEnabled;

	private DateTime dateTime;

	public SchedulePanel(NHDSController _controller, boolean actionsAreEnabled, AgendaModel model,
			Color backgroundColor, Color foregroundColor, Map<String,Color> taskColors,
			int taskArcRect, int scaleHour, int numberOfDaysInPast,
			int numberOfDaysInFuture, String fontName, DateTime dateTime, ZimbraNCModel zncm) {

		// Null layout, so TaskPanels get their place only from the setBounds calls in
		// updateTaskPanels.
		super(null);

		this._controller = _controller;
		this.actionsAreEnabled = actionsAreEnabled;
		
		this.agendaModel = model;
		this.backgroundColor = backgroundColor;
		this.foregroundColor = foregroundColor;
		this.taskColors = taskColors;
		this.taskArcRect = taskArcRect;
		this.scaleHour = scaleHour;

		this.numberOfDaysInPast = numberOfDaysInPast;
		this.numberOfDaysInFuture = numberOfDaysInFuture;

		// Example: 2 past days at 60 pixels per hour gives 2 * 24 * 60 = 2880.
		lineYPositionNow = this.numberOfDaysInPast * HOURS_IN_DAY * scaleHour;

		this.fontName = fontName;
		this.dateTime = dateTime;
		this.zncm = zncm;
	}

	/**
	 * Removals, additions and positioning are queued in that order on the event thread, which runs
	 * them first in, first out, so the positioning pass sees the panels just added. Task ids
	 * double as component names to match panels to model entries.
	 */
	public void updateTaskPanels() {
		// On met à jour les Task panels
		
		HashMap<String, TaskModel> model = agendaModel.getTasks();

		// On supprime les TaskPanel qui ne sont plus "à jour"
		Component[] cs = getComponents();
		for (final Component c : cs) {
			if (c instanceof TaskPanel) {
				// A panel whose task id is no longer a key of the model is removed.
				if (!model.containsKey(c.getName()))
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							remove(c);
						}
					});
			}
		}

		for (String taskId : model.keySet()) {
			TaskModel tm = model.get(taskId);

			// Si le taskModel n'a pas encore été affiché, on créé un nouveau taskPanel à partir du TaskModel et on l'affiche.
			if (!tm.isDisplayed()) {
				
				final TaskPanel newTaskPanel = new TaskPanel(_controller, actionsAreEnabled, tm, fontName, taskArcRect, taskColors, zncm.getTags());

				newTaskPanel.setName(taskId);

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						add(newTaskPanel);
					}
				});

				// Set at once, before the queued add runs, so a second call in between skips this
				// task instead of creating a duplicate panel.
				tm.setDisplayed(true);

			}
		}

		// Les nouveaux TaskPanel sont ajoutés plus tard sur l'EDT : on les positionne après leur ajout
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
		for (Component c : getComponents()) {
			if (c instanceof TaskPanel) {
				TaskModel tm = ((TaskPanel) c).getTaskModel();
				int x = 120;
				// Example: a start 90 minutes after dateTime at 60 pixels per hour gives 5400 s *
				// 60 / 3600 = 90, so y = lineYPositionNow + 90.
				final int y = lineYPositionNow
						+ (int) (tm.getStartTime().getMillis() - dateTime
								.getMillis())
						/ 1000
						* scaleHour
						/ SECONDS_IN_HOUR;
				// Leaves 120 pixels on the left for the time and day labels and 20 on the right.
				final int width = getWidth() - 140;
				int h;
				// A hovered task that is too short is enlarged so its content stays readable
				if (tm.getDurationInSeconds() * scaleHour / SECONDS_IN_HOUR < 56
						&& ((TaskPanel) c).isHovered()) {
					// Example: a 30-minute task at 60 pixels per hour is 30 pixels high, under 56,
					// so it grows to 112 while hovered.
					h = 112;
					final int height = h;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							c.setBounds(x, y, width, height);
						}
					});
				} else {
					h = tm.getDurationInSeconds() * scaleHour / SECONDS_IN_HOUR;
					final int height = h;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							c.setBounds(x, y, width, height);
						}
					});
				}
			}
		}
			}
		});

	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		// One scroll unit is 10 pixels in either direction.
		return 10;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direction) {
		// One block step scrolls a full visible page.
		return (orientation == SwingConstants.VERTICAL) ? visibleRect.height
				: visibleRect.width;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		// Stretches to the viewport only when the viewport is larger than the preferred size;
		// otherwise the viewport scrolls.
		if (getParent() instanceof JViewport) {
			return (((JViewport) getParent()).getWidth() > getPreferredSize().width);
		}
		return false;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		if (getParent() instanceof JViewport) {
			return (((JViewport) getParent()).getHeight() > getPreferredSize().height);
		}
		return false;
	}

	public void refresh(DateTime dateTime) {
		// Only the painted grid follows the new time here; task panels are placed against it on
		// the next updateTaskPanels call.
		this.dateTime = dateTime;
		repaint();
	}

	@Override
	public void paintComponent(Graphics g) {

		super.paintComponent(g);

		Graphics2D g2d = (Graphics2D) g;

		g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
				RenderingHints.VALUE_FRACTIONALMETRICS_ON);

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
				RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
				RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,
				RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);

		g2d.setColor(backgroundColor);
		g2d.fillRect(0, 0, getWidth(), getHeight());

		g2d.setColor(foregroundColor);
		g2d.setFont(new Font(fontName, Font.PLAIN, 12));

		int hourOfTheDay = dateTime.getHourOfDay();
		int minuteOfTheHour = dateTime.getMinuteOfHour();
		int secondOfTheMinute = dateTime.getSecondOfMinute();

		// One pass per hour line, with i counting hours from the reference hour.
		for (int i = (-numberOfDaysInPast * HOURS_IN_DAY); i <= (numberOfDaysInPast + numberOfDaysInFuture - 1)
				* HOURS_IN_DAY; i++) {

			String timeLabel;

			// Java's % keeps the sign of the dividend, so earlier hours are wrapped by adding 24:
			// at 10:xx, i = -13 gives 24 + (-3), so the label is 21:00.
			if (i < 0 && -i > hourOfTheDay) {
				timeLabel = HOURS_IN_DAY + (hourOfTheDay + i) % HOURS_IN_DAY
						+ ":00";
			} else {
				timeLabel = ((hourOfTheDay + i) % HOURS_IN_DAY) + ":00";
			}

			// Lines shift up by the elapsed part of the current hour: at 10:30 with 60 pixels per
			// hour, the 10:00 line (i = 0) lands 30 pixels above lineYPositionNow.
			int lineYPosition = (numberOfDaysInPast * HOURS_IN_DAY + i) * scaleHour
					- minuteOfTheHour * scaleHour / MINUTES_IN_HOUR
					- secondOfTheMinute * scaleHour / SECONDS_IN_HOUR;

			// Midnight lines get a brighter colour and a day and month label with French month
			// names; the brighter colour also applies to this hour's label and line until it is
			// reset below.
			if (((hourOfTheDay + i) % 24) == 0) {
				g2d.setColor(foregroundColor.brighter());
				DateTime dateForDayLabel = new DateTime(dateTime
						.plusDays((i + hourOfTheDay) / 24
								- (numberOfDaysInPast - 1)));
				String dayLabel = dateForDayLabel.toString("dd MMMM",
						Locale.FRANCE);
				g2d.drawString(dayLabel, 65, lineYPosition - 5);
			}

			g2d.drawString(timeLabel, 20, lineYPosition + 5);

			g2d.drawLine(60, lineYPosition, getWidth(), lineYPosition);

			g2d.setColor(foregroundColor);

			// Half-hour lines are drawn only when an hour is at least 60 pixels tall.
			if (scaleHour >= 60)
				g2d.drawLine(70, lineYPosition + (scaleHour / 2), getWidth()
						- 10, lineYPosition + (scaleHour / 2));

		}

		// Marker for the reference time: a red line with a 10-pixel dot centred on its left end.
		g2d.setColor(Color.red);
		g2d.drawLine(10, lineYPositionNow, getWidth(), lineYPositionNow);

		g2d.fillOval(5, lineYPositionNow - 5, 10, 10);
	}
}
