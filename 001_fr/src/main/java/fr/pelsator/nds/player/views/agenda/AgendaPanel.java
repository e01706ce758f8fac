/*
 * Shows one agenda as a rounded, titled box that holds a title label, a date label and a scrolling
 * schedule view, laying the three out by hand on every paint. The panel observes its AgendaModel
 * and refreshes all three views whenever the model reports a change. After start(), a one-second
 * timer stamps the model with the current time. The same timer counts seconds since the user last
 * scrolled and, once the count is used up, slides the schedule back with an eased animation.
 */
package fr.pelsator.nds.player.views.agenda;

import fr.fenvavio.com.nds.configModels.zimbra.ZimbraNCModel;
import fr.fenvavio.ui.agenda.model.AgendaModel;
import fr.fenvavio.ui.agenda.view.AgendaIdLabel;
import fr.fenvavio.ui.agenda.view.DateLabel;
import fr.pelsator.nds.player.controllers.NHDSController;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.joda.time.DateTime;

public class AgendaPanel extends JPanel implements Observer {

	private static final long serialVersionUID = 6784885244678808912L;

	private boolean locked = true;

	/**
	 * Set by the scroll bar listener on the Swing thread, then read and cleared by the timer task
	 * on the timer thread.
	 */
	private boolean scrollBarMoved = false;

	private AgendaModel agendaModel;
	private int arcRect;
	private Color backgroundColor;
	private Color borderColor;
	private int scaleHour;
	private DateLabel dateLabel;
	private AgendaIdLabel agendaIdLabel;
	private JScrollPane scrollPane;
	private SchedulePanel schedulePanel;
	private ZimbraNCModel zncm;

	public final static int SCROLLBAR_MOVED_TIMEOUT = 30; // in seconds
	public final static int UPDATE_AGENDA_DATA_DELAY = 10;
	public final static int UPDATE_AGENDA_TIMER_DELAY = 1; // in seconds
	public final static int UPDATE_AGENDA_SCROLL_BAR = 5000;

	/**
	 * Holds the single thread for the once-per-second task. Once stop() cancels it, start() on the
	 * same panel throws IllegalStateException, because a cancelled java.util.Timer accepts no new
	 * tasks.
	 */
	private Timer SBTimer = new Timer("AgendaSBPosition");
	/**
	 * Starts at the full timeout, so the first tick after start() recentres the schedule at once.
	 */
	private int scrollBarTimeOut = SCROLLBAR_MOVED_TIMEOUT;

	private Rectangle originalBounds = null;

	public void setOriginalBounds(Rectangle originalBounds) {
		this.originalBounds = originalBounds;
	}

	public Rectangle getOriginalBounds() {
		return originalBounds;
	}

	public AgendaPanel(NHDSController _controller, boolean actionsAreEnabled,
			AgendaModel agendaModel, int arcRect, int scaleHour, String fontName,
			Color backgroundColor, Color borderColor, Color titleColor,
			Color scheduleBackgroundColor, Color scheduleForegroundColor,
            Map<String,Color> taskColors, ZimbraNCModel zncm) {

		// Null layout: no layout manager places the children, so paintComponent must set their
		// bounds.
		super(null);
		this.agendaModel = agendaModel;
		this.arcRect = arcRect;
		this.backgroundColor = backgroundColor;
		this.borderColor = borderColor;
		this.scaleHour = scaleHour;
		this.zncm = zncm;

		dateLabel = new DateLabel(titleColor, fontName);
		super.add(dateLabel);

		agendaIdLabel = new AgendaIdLabel(agendaModel.getTitle(), titleColor,
				fontName);

		super.add(agendaIdLabel);

		schedulePanel = new SchedulePanel(_controller, actionsAreEnabled, agendaModel,
				scheduleBackgroundColor, scheduleForegroundColor, taskColors,
				arcRect, scaleHour, agendaModel.getNumberOfDaysInPast(),
				agendaModel.getNumberOfDaysInFuture(), fontName,
				agendaModel.getDateTime(), zncm);

		scrollPane = new JScrollPane(schedulePanel);

		// A zero preferred size hides the vertical bar. The bar still exists, so wheel scrolling
		// and setValue keep working.
		scrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(0, 0));
		scrollPane.getVerticalScrollBar().addAdjustmentListener(
				new AdjustmentListener() {
					@Override
					public void adjustmentValueChanged(AdjustmentEvent e) {
						// Only a non-zero value counts as a user move, so a bar sitting at the top
						// never restarts the countdown.
						if (e.getValue() != 0) {
							scrollBarMoved = true;
						}
					}
				});

		add(scrollPane);

		setOpaque(false);

		// Registered last, once every child that update() touches has been built.
		agendaModel.addObserver(this);

	}

	private void resetScrollBarPosition() {
		final int scrollBarInitialPosition = getScrollBar().getValue();
		// The target leaves the current moment a fifth of the viewport below the top. With 2 past
		// days, scaleHour 40 and a 500-pixel viewport, the target is 2*HOURS_IN_DAY*40 - 100.
		final int scrollBarFinalPosition =agendaModel.getNumberOfDaysInPast()
		* SchedulePanel.HOURS_IN_DAY * scaleHour
		- getScrollPane().getHeight()/5;

		final int SCROLL_BAR_MOVING_DURATION = 3000; // in ms
		final int SCROLL_BAR_REPAINT_TIMER = 50; // in ms

		Runnable scrollBarRepositioningThread = new Runnable() {
			public void run() {
				int timer = 0;
				while (timer <= SCROLL_BAR_MOVING_DURATION) {
					// La formule donnant le déplacement à faire en fonction du
					// temps
					final int position = (int) ((scrollBarInitialPosition
							+ scrollBarFinalPosition - (scrollBarFinalPosition - scrollBarInitialPosition)
							* Math.cos(Math.PI * timer
									/ SCROLL_BAR_MOVING_DURATION)) / 2);

					// The loop runs off the Swing thread, so each setValue is queued onto the
					// event thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							getScrollBar().setValue(position);
						}
					});

					timer += SCROLL_BAR_REPAINT_TIMER;

					try {
						Thread.sleep(SCROLL_BAR_REPAINT_TIMER);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		// run() is called directly, so the calling timer thread sleeps through the whole 3-second
		// slide. Because the task uses fixed-rate scheduling, the ticks delayed by the slide then
		// run back to back.
		if (scrollBarInitialPosition != scrollBarFinalPosition)
			scrollBarRepositioningThread.run();

	}

	public void start() {

		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				updateTime();
				// A scroll since the last tick restarts the countdown, so the view stays where the
				// user left it for about SCROLLBAR_MOVED_TIMEOUT seconds.
				if (isScrollBarMoved()) {
					scrollBarTimeOut = 0;
					setScrollBarMoved(false);
				}

				if (scrollBarTimeOut < SCROLLBAR_MOVED_TIMEOUT) {
					scrollBarTimeOut++;
				} else {
					// The countdown restarts after each reset, so even with no user scrolling the
					// view is recentred about every 31 ticks. The slide is skipped if the bar is
					// already at the target.
					resetScrollBarPosition();
						scrollBarTimeOut = 0;
				}
			}
		};

		SBTimer.scheduleAtFixedRate(task, 0, UPDATE_AGENDA_TIMER_DELAY * 1000);

	}

	public void updateTime() {
		// Stamps the model with the current instant on every tick.
		agendaModel.setDateTime(new DateTime());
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
		// The one-pixel inset keeps the border stroke inside the component.
		g2d.fillRoundRect(1, 1, getWidth() - 2, getHeight() - 2, arcRect,
				arcRect);

		g2d.setColor(borderColor);
		g2d.drawRoundRect(1, 1, getWidth() - 2, getHeight() - 2, arcRect,
				arcRect);

		// Bounds are derived from the panel height. For a height of 810, the title gets height
		// 2*(100-10)/3 = 60, the date label sits at y 63 with height 29, and the scroll pane
		// starts at y 100 with height 700.
		agendaIdLabel.setBounds(10, 5, getWidth() - 20, 2
				* ((getHeight() - 10) / 8 - 10) / 3);
		dateLabel.setBounds(10, 5 + 2 * ((getHeight() - 20) / 8 - 10) / 3,
				getWidth() - 10, ((getHeight() - 20) / 8 - 10) / 3);

		// The schedule height spans every past and future day, HOURS_IN_DAY*scaleHour pixels per
		// day, and this height is what resetScrollBarPosition scrolls within.
		schedulePanel.setPreferredSize(new Dimension(getWidth() - 40,
				(agendaModel.getNumberOfDaysInPast() + agendaModel
						.getNumberOfDaysInFuture())
						* SchedulePanel.HOURS_IN_DAY * scaleHour));

		scrollPane.setBounds(10, (getHeight() - 10) / 8, getWidth() - 20,
				7 * (getHeight() - 10) / 8);

		scrollPane.setBorder(BorderFactory.createLineBorder(borderColor, 1));

	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isScrollBarMoved() {
		return scrollBarMoved;
	}

	public void setScrollBarMoved(boolean scrollBarMoved) {
		this.scrollBarMoved = scrollBarMoved;
	}

	public int getArcRect() {
		return arcRect;
	}

	public void setArcRect(int arcRect) {
		this.arcRect = arcRect;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public DateLabel getDateLabel() {
		return dateLabel;
	}

	public void setDateLabel(DateLabel dateLabel) {
		this.dateLabel = dateLabel;
	}

	public SchedulePanel getSchedulePanel() {
		return schedulePanel;
	}

	public void setSchedulePanel(SchedulePanel schedulePanel) {
		this.schedulePanel = schedulePanel;
	}

	public JScrollBar getScrollBar() {
		return scrollPane.getVerticalScrollBar();
	}

	public void update(Observable o, Object arg) {

		// Casts the source without a check, so this observer must only be registered on an
		// AgendaModel. The arg parameter is ignored.
		DateTime date = ((AgendaModel) o).getDateTime();
		String title = ((AgendaModel) o).getTitle();

		agendaIdLabel.setText(title);

		schedulePanel.refresh(date);
		dateLabel.refresh(date);
		agendaIdLabel.refresh();

	}

	public Component getScrollPane() {
		return scrollPane;
	}

	/**
	 * Stops both the clock updates and the automatic recentring.
	 */
	public void stop() {
		if (SBTimer != null)
			SBTimer.cancel();

	}

	public AgendaModel getAgendaModel() {
		return agendaModel;
	}

	public void setAgendaModel(AgendaModel agendaModel) {
		this.agendaModel = agendaModel;
	}
}
