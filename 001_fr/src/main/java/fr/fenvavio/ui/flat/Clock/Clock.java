/*
 * Shows the current time of one fixed time zone in an LcdText child, with an optional caption
 * drawn under it. updateTime loads the current instant into a Calendar bound to that zone and
 * passes hour, minute and second to setTime, which zero-pads them into "HH:MM:SS" for the LcdText.
 * update() sizes the LcdText to this component, leaving a strip at the bottom for the caption when
 * one is set; it runs on every resize and after setText. paintComponent draws that caption and a
 * separator line inside the reserved strip. main places three clocks in a frame that uses absolute
 * layout.
 */
package fr.fenvavio.ui.flat.Clock;

import fr.fenvavio.ui.flat.Text.LcdText;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.JFrame;

public class Clock extends ClockTimer implements ComponentListener
{
	private static final long		serialVersionUID	= 3230199014847848347L;
	/**
	 * Child display that receives each formatted time string; its bounds are set only by update().
	 */
	private final LcdText			scg					= new LcdText();
	private final String			timezone;
	private String					text				= "";
	/**
	 * Built once from the zone name; updateTime overwrites its instant on each call instead of
	 * creating a new calendar.
	 */
	private final Calendar			cal;

	public void setLcdColor(Color color)
	{
		scg.setColor(color);
	}

	public Clock(String timeZone)
	{
		// Listening to itself lets componentResized rerun update() whenever the bounds change.
		this.addComponentListener(this);
		timezone = timeZone;
		cal = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
		this.add(scg);
	}

	/**
	 * The font size decides how tall the caption strip is, so update() must run after both the
	 * font and the text are set.
	 */
	public void setText(Font font, String text)
	{
		setFont(font);
		this.text = text;
		update();
	}

	@Override
	public void setTime(int hour, int minute, int second)
	{

		// Each field below 10 gets a leading "0"; for example 9, 5, 7 becomes "09:05:07", while
		// 14, 30, 0 becomes "14:30:00".
		scg.setText((hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second));
	}

	@Override
	public String getTimeZone()
	{
		return timezone;
	}

	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		final Graphics2D g2 = (Graphics2D) g;

		// antialisasing
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

		g2.setColor(Color.DARK_GRAY);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));

		// Uses the same condition as update(), so the caption is drawn only when space was
		// reserved for it.
		if (!text.isEmpty() && getFont() != null)
		{
			FontMetrics fm = getFontMetrics(getFont());
			g2.setColor(Color.GRAY);
			// The line spans the middle three quarters of the width at the top of the caption
			// strip; for 800x200 with a 45 pt font it runs from x=100 to x=700 at y=150.
			g2.drawLine(getWidth() / 8, getHeight() - getFont().getSize() - 5, 7 * getWidth() / 8, getHeight() - getFont().getSize() - 5);

			g2.setFont(getFont());
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
			// Centered horizontally, with the baseline raised by the descent so that descenders
			// stay inside the component.
			g2.drawString(text, getWidth() / 2 - fm.stringWidth(text) / 2, getHeight() - fm.getDescent());
		}
	}

	public static void main(String[] args) throws InterruptedException
	{
		try
		{
			final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			// The fonts are registered before any clock is built; if loading fails, the error is
			// only printed and the clocks are still created.
			ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, Clock.class.getResource("/resources/TRANA___.TTF").openStream()));
			ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, Clock.class.getResource("/resources/TRANGA__.TTF").openStream()));
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		catch (FontFormatException ffe)
		{
			ffe.printStackTrace();
		}

		// Only this clock gets a caption and a white LCD color; the other two keep their defaults.
		final Clock cgc = new Clock("Asia/Dubai");
		cgc.setBounds(0, 0, 800, 200);
		cgc.setText(Font.decode("Arial-45"), "Dubaï");
		cgc.setLcdColor(Color.WHITE);

		final Clock cgc2 = new Clock("Europe/Paris");
		cgc2.setBounds(0, 220, 600, 150);

		final Clock cgc3 = new Clock("Australia/Sydney");
		cgc3.setBounds(0, 440, 300, 80);

		final JFrame jframe = new JFrame();
		jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// With a null layout, the setBounds calls above decide where each clock sits.
		jframe.setLayout(null);
		jframe.setBounds(0, 0, 1000, 1000);
		jframe.setVisible(true);
		jframe.getContentPane().setBackground(Color.black);
		jframe.add(cgc);
		jframe.add(cgc2);
		jframe.add(cgc3);

		Clock.start();
	}

	private void update()
	{
		int width = getWidth();
		int height = getHeight();
		if (!text.isEmpty() && getFont() != null)
			height -= getFont().getSize() + 5;
		scg.setBounds(0, 0, width, height);
	}

	@Override
	public void componentMoved(ComponentEvent e)
	{
	}

	@Override
	public void componentResized(ComponentEvent e)
	{
		update();
	}

	@Override
	protected void updateTime()
	{

		if (cal == null)
			return;
		// HOUR_OF_DAY is read in the calendar's zone and gives 0..23, so the display uses 24-hour
		// time.
		cal.setTimeInMillis(System.currentTimeMillis());
		setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
	}

	@Override
	public void componentShownListener()
	{

	}

	@Override
	public void componentHiddenListener()
	{

	}
}
