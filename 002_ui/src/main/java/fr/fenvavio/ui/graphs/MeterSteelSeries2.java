/*
 * Wraps a SteelSeries RadialBargraph in a transparent JPanel with no layout manager, and keeps the
 * gauge the same size as the panel through the panel's own component events. Unlike the Radial
 * variant, the gauge is styled directly on the calling thread; only adding it, sizing it and the
 * first rebuild are queued onto the event dispatch thread. The status setters and update are
 * queued on that thread as well, and a status field skips repeated requests for the same colour
 * state. reInitialize rebuilds coloured sections from warning and critical thresholds whenever the
 * scale, unit or title changes.
 */
package fr.fenvavio.ui.graphs;

import eu.hansolo.steelseries.gauges.RadialBargraph;
import eu.hansolo.steelseries.tools.BackgroundColor;
import eu.hansolo.steelseries.tools.ColorDef;
import eu.hansolo.steelseries.tools.FrameDesign;
import eu.hansolo.steelseries.tools.GaugeType;
import eu.hansolo.steelseries.tools.LcdColor;
import eu.hansolo.steelseries.tools.LedColor;
import eu.hansolo.steelseries.tools.Section;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MeterSteelSeries2 extends JPanel implements ComponentListener {

	private static final long serialVersionUID = -1900118302897098219L;

	/**
	 * The one bar-graph gauge this panel shows, placed at 0,0 with absolute bounds.
	 */
	private final RadialBargraph Element;

	private enum STATUS {
		INITIALIZE, NORMAL, WARNING, CRITICAL
	}

	/**
	 * Starts at INITIALIZE, so the first call to any status setter always queues a change.
	 */
	private STATUS status;

	/**
	 * aSize may be null, in which case the gauge keeps its default size until a component event
	 * resizes it.
	 */
	public MeterSteelSeries2(final Dimension aSize, double aValue, Font aFont, double aBottom, double aTop) {

		Element = new RadialBargraph();
		status = STATUS.INITIALIZE;

		addComponentListener(this);

		Element.setBackgroundColor(BackgroundColor.CARBON);
		Element.setFrameDesign(FrameDesign.TILTED_BLACK);
		Element.setFrameVisible(false);
		Element.setPointerColor(ColorDef.WHITE);
		Element.setLedVisible(false);
		Element.setUserLedColor(LedColor.BLUE_LED);
		Element.setUserLedVisible(true);
		Element.setLcdColor(LcdColor.BLUEBLUE_LCD);
		Element.setGaugeType(GaugeType.TYPE3);
		Element.setTickmarkColor(Color.DARK_GRAY);
		Element.setBarGraphColor(ColorDef.GREEN);
		Element.setLcdDecimals(1);
		Element.setMaxValue(aTop);
		Element.setMinValue(aBottom);
		Element.setValue(aValue);
		// Lets the gauge round the scale to tidy tick values.
		Element.setNiceScale(true);
		Element.setDoubleBuffered(true);

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setLayout(null);
				setOpaque(false);
				MeterSteelSeries2.this.add(Element);
				Element.setLocation(0, 0);
				if (aSize != null)
					Element.setSize(aSize);
				// Rebuilds the drawing after the gauge has been placed and sized.
				Element.reInitialize();
			}
		});

	}

	/**
	 * The state is checked and set on the caller's thread, so back-to-back calls for the same
	 * state queue only one colour change.
	 */
	public void setLedLcdNormal() {
		if (status == STATUS.NORMAL)
			return;
		status = STATUS.NORMAL;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Element.setLcdColor(LcdColor.GREEN_LCD);
				Element.setUserLedBlinking(false);
				Element.setUserLedColor(LedColor.GREEN_LED);
			}
		});
	}

	/**
	 * The orange LED blinks; only the normal state keeps the LED steady.
	 */
	public void setLedLcdWarning() {
		if (status == STATUS.WARNING)
			return;
		status = STATUS.WARNING;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Element.setLcdColor(LcdColor.ORANGE_LCD);
				Element.setUserLedBlinking(true);
				Element.setUserLedColor(LedColor.ORANGE_LED);
			}
		});
	}

	public void setLedLcdCritical() {
		if (status == STATUS.CRITICAL)
			return;
		status = STATUS.CRITICAL;
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Element.setLcdColor(LcdColor.RED_LCD);
				Element.setUserLedBlinking(true);
				Element.setUserLedColor(LedColor.RED_LED);
			}
		});
	}

	public void setUnits(String aUnit) {
		Element.setUnitString(aUnit);
	}

	/**
	 * Nothing happens unless the unit or title differ ignoring case, or min or max differ exactly.
	 * Rising thresholds, such as warn 100 and crit 200 on 0–400, give Warning 100–200 and Critical
	 * 200–400. Otherwise, with min 0, warn 50 and crit 20, the result is Critical 0–20 and Warning
	 * 20–50.
	 */
	public void reInitialize(double aMin, double aMax, double aWarn, double aCrit, String aTitle, String aUnits) {
		if (!Element.getUnitString().equalsIgnoreCase(aUnits) || Element.getMaxValue() != aMax || Element.getMinValue() != aMin
				|| !Element.getTitle().equalsIgnoreCase(aTitle)) {
			Element.resetAreas();
			// The bands are stored as sections here, so both areas and sections are cleared before
			// the new ones are added.
			Element.resetSections();
			setMin(aMin);
			setMax(aMax);
			if (aWarn < aCrit) {
				addInterval("Warning", aWarn, aCrit, Color.ORANGE, Color.ORANGE);
				addInterval("Critical", aCrit, aMax, Color.RED, Color.RED);
			} else {
				addInterval("Critical", aMin, aCrit, Color.RED, Color.RED);
				addInterval("Warning", aCrit, aWarn, Color.ORANGE, Color.ORANGE);
			}
			setUnits(aUnits);
			setTitle(aTitle);
			Element.reInitialize();
		}
	}

	public void setMin(double aMin) {
		Element.setMinValue(aMin);
	}

	public void setMax(double aMax) {
		Element.setMaxValue(aMax);
	}

	/**
	 * The value change is animated and run on the event thread.
	 */
	public void update(final double aNewValue) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				Element.setValueAnimated(aNewValue);
			}
		});
	}

	/**
	 * The track colour uses alpha 100 of 255; the section length is end minus begin.
	 */
	public void setTrack(double aBegin, double aEnd, Color aColor) {
		Color lcolor = new Color(aColor.getRed(), aColor.getGreen(), aColor.getBlue(), 100);
		Element.setTrackStartColor(lcolor);
		Element.setTrackSectionColor(lcolor);
		Element.setTrackStopColor(lcolor);
		Element.setTrackStart(aBegin);
		Element.setTrackSection(aEnd - aBegin);
		Element.setTrackStop(aEnd);
		Element.setTrackVisible(true);
	}

	/**
	 * Each call adds one translucent section and turns sections on; sections build up until
	 * reInitialize clears them.
	 */
	public void addInterval(String aName, double aBottom, double aTop, Color aColor, Color aBgColor) {
		Color lcolor = new Color(aColor.getRed(), aColor.getGreen(), aColor.getBlue(), 100);
		Section s = new Section();
		s.setStart(aBottom);
		s.setStop(aTop);
		s.setColor(lcolor);
		Element.addSection(s);
		Element.setSectionsVisible(true);
	}

	public void setTitle(String aText) {
		Element.setTitle(aText);
	}

	/**
	 * Shows a full bar on a 0–13 scale, then after five seconds sets 13 again, then 150 after five
	 * more seconds.
	 */
	public static void main(String[] args) {

		final MeterSteelSeries2 app = new MeterSteelSeries2(new Dimension(600, 900), 13, Font.decode(""), 0d, 13d);
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				app.setBackground(Color.red);
				app.setBounds(0, 0, 600, 900);

				app.setLedLcdNormal();
				app.addInterval("Critical", 200, 300, Color.RED, Color.RED);

				JFrame frame = new JFrame();
				frame.setBounds(new Rectangle(0, 0, 600, 900));
				frame.setVisible(true);
				frame.setBackground(Color.black);
				frame.setLayout(null);
				frame.getContentPane().add(app);
			}
		});

		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		app.update(13);

		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		app.update(150);

	}

	private void updateElementBounds(Component aComponent) {
		// Rebuilding is costly, so it runs only when the width or height actually changed; a plain
		// move with the same size does nothing.
		if (Element.getWidth() != aComponent.getWidth() || Element.getHeight() != aComponent.getHeight()) {
			System.out.println("resized");
			Element.setBounds(0, 0, aComponent.getWidth(), aComponent.getHeight());
			Element.reInitialize();
		}
	}

	@Override
	public void componentResized(ComponentEvent e) {
		updateElementBounds(e.getComponent());

	}

	@Override
	public void componentMoved(ComponentEvent e) {
		updateElementBounds(e.getComponent());

	}

	@Override
	public void componentShown(ComponentEvent e) {
		updateElementBounds(e.getComponent());

	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}
}
