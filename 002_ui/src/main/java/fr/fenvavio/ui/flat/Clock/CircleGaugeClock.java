/*
 * Shows the current time of one named time zone as three circular gauges for hours, minutes and
 * seconds, with an optional text caption along the bottom edge. Each shared timer tick calls
 * updateTime, which reads the current instant into a calendar fixed to the zone and pushes the
 * hour, minute and second into the gauges through setTime. Layout is computed in update, which
 * runs on every resize and every setText call, and reserves a strip at the bottom whenever a
 * caption is set.
 */
package fr.fenvavio.ui.flat.Clock;

import fr.fenvavio.ui.flat.SimpleGauge.SimpleCircleGauge;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.JFrame;

public class CircleGaugeClock extends ClockTimer implements ComponentListener {

	private static final long serialVersionUID = 3230199014847848347L;

	/**
	 * Hour gauge spanning 0 to 23; scg2 and scg3 hold minutes and seconds on a 0 to 59 scale.
	 */
	private final SimpleCircleGauge scg = new SimpleCircleGauge();
	private final SimpleCircleGauge scg2 = new SimpleCircleGauge();
	private final SimpleCircleGauge scg3 = new SimpleCircleGauge();
	private final String timezone;
	private String text = "";
	
	private final Calendar cal;

	public CircleGaugeClock(String timeZone) {
		addComponentListener(this);
		timezone = timeZone;
		// The calendar is created once with the zone and reused on every tick, so the gauge values
		// follow that zone rather than the machine's default zone.
		cal = new GregorianCalendar(TimeZone.getTimeZone(timeZone));
		add(this.scg);
		this.scg.setMin(0);
		this.scg.setMax(23);
		this.scg.setUnit("h");
		this.scg.setColor(Color.white);
		this.scg.setBackAlpha(0.2f);
		
		add(this.scg2);
		this.scg2.setMin(0);
		this.scg2.setMax(59);
		this.scg2.setUnit("m");
		this.scg2.setColor(Color.white);
		this.scg2.setBackAlpha(0.2f);
		
		add(this.scg3);
		this.scg3.setMin(0);
		this.scg3.setMax(59);
		this.scg3.setUnit("s");
		this.scg3.setColor(Color.white);
		this.scg3.setBackAlpha(0.2f);
	}

	@Override
	public void setTime(int hour, int minute, int second) {
		this.scg.setValue(hour);
		this.scg2.setValue(minute);
		this.scg3.setValue(second);
	}

	/**
	 * Layout is recomputed here because a non-empty caption shrinks the area left for the gauges.
	 */
	public void setText(Font font, String text) {
		setFont(font);
		this.text = text;
		update();
	}

	@Override
	public String getTimeZone() {
		return timezone;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

		g2.setColor(Color.DARK_GRAY);
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));

		// The caption and its separator line are drawn only when there is both text and a font.
		if (!text.isEmpty() && getFont() != null) {
			FontMetrics fm = getFontMetrics(getFont());
			g2.setColor(Color.GRAY);
			// The separator's y, height minus font size minus 5, is the same bound update uses for
			// the gauge area, so the line sits just under the gauges.
			g2.drawLine(getWidth()/8, getHeight() - getFont().getSize() - 5, getWidth() * 7 / 8, getHeight() - getFont().getSize() - 5);
			g2.setFont(getFont());
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
			// Centred horizontally, with the baseline raised by the font descent so letters that
			// dip below the baseline stay inside the component.
			g2.drawString(text, getWidth() / 2 - fm.stringWidth(text) / 2, getHeight() - fm.getDescent());
		}
	}

	public static void main(String[] args) throws InterruptedException {

		CircleGaugeClock cgc = new CircleGaugeClock("Asia/Dubai");
		cgc.setBounds(0,0,500,200);
		cgc.setText(Font.decode("Arial-32"), "Dubai");
		CircleGaugeClock cgc2 = new CircleGaugeClock("Europe/Paris");
		cgc2.setBounds(0,220,600,200);
		CircleGaugeClock cgc3 = new CircleGaugeClock("Australia/Sydney");
		cgc3.setBounds(0,440,600,200);

		JFrame jframe = new JFrame();
		jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jframe.setLayout(null);
		jframe.setBounds(0, 0, 1000, 1000);
		jframe.setVisible(true);
		jframe.getContentPane().setBackground(Color.black);
		jframe.add(cgc);
		jframe.add(cgc2);
		jframe.add(cgc3);

		// Starts the single shared timer that refreshes all three clocks.
		start();
	}
	private void update() {
		final int width = getWidth();
		final int height = (!text.isEmpty() && getFont() != null) ? getHeight() - getFont().getSize() - 5 : getHeight();
		// Example with width 600, height 200 and no caption: size is min(180, 180) = 180 and y is
		// 10, so the gauges sit at x = 20, 210 and 400 with 10 px gaps. A 32-point caption reduces
		// height to 163 and size to 143.
		final int size = Math.min(height-20, width/3-20);
		scg.setBounds(width/2 - size/2 - 10 - size, (height-size)/2, size, size);
		scg2.setBounds(width/2 - size/2, (height-size)/2, size, size);
		scg3.setBounds(width/2 + size/2 + 10, (height-size)/2, size, size);
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentResized(ComponentEvent e) {
		update();
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	protected void updateTime() {
		// The current time is reloaded on each tick because the calendar object is reused.
		cal.setTimeInMillis(System.currentTimeMillis());
		setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
	}
}
