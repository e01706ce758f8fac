/*
 * Wraps a JFreeChart dial meter in a transparent Swing panel. The constructor builds the chart
 * around a single-value dataset and makes the background, border and tick colours transparent;
 * callers then add coloured intervals, units and an optional subtitle. Calls to update change the
 * dataset, which makes the chart redraw the needle. Painting draws the chart straight into the
 * component bounds.
 */
package fr.fenvavio.ui.graphs;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.Range;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.VerticalAlignment;

public class MeterChartPanel extends ChartPanel {

	private static final long serialVersionUID = -1900118302897098219L;
	/**
	 * Field initializers run after super, so getChart returns the chart built in the constructor
	 * call, and plot is its MeterPlot.
	 */
	private JFreeChart chart = getChart();
	private DefaultValueDataset dataset;
	private MeterPlot plot = (MeterPlot)chart.getPlot();
	/**
	 * Null until addSubtitle, so setMyForeground and setTitle do nothing before that. A second
	 * addSubtitle adds another title, and only the newest stays reachable here.
	 */
	private TextTitle subtitle;
	
	public MeterChartPanel(double level, Font font, double min, double max) {
		// The last argument turns the legend off.
		super(new JFreeChart("", font, new MeterPlot(new DefaultValueDataset(level)), false));
		dataset = (DefaultValueDataset)plot.getDataset();

		setOpaque(false);
		// Alpha 0 colours are used throughout so the panel shows whatever is behind it.
		setBackground(new Color(0, 0, 0, 0));

		chart.setBackgroundPaint(new Color(0, 0, 0, 0));
		chart.setBorderVisible(false);
		chart.setBorderPaint(new Color(0, 0, 0, 0));
		chart.setAntiAlias(true);
		
		plot.setValueFont(font);
		plot.setValuePaint(Color.white);
		plot.setForegroundAlpha(1.f);
		plot.setBackgroundAlpha(0);
		plot.setNeedlePaint(Color.white);
		// Dial sweep, in degrees.
		plot.setMeterAngle(200);
		plot.setDialOutlinePaint(Color.yellow);
		plot.setBackgroundPaint(new Color(0, 0, 0, 0));
		plot.setOutlineVisible(false);
		plot.setRange(new Range(min, max));
		plot.setDialBackgroundPaint(new Color(0, 0, 0, 0));
		// Ticks are drawn in a transparent colour, which hides them.
		plot.setTickPaint(new Color(0, 0, 0, 0));
	}
	
	public void setMyForeground(Color color) {
		if (subtitle != null) 
			subtitle.setPaint(color);
	}
	
	public void setUnits(String units) {
		plot.setUnits(units);
	}
	
	public void update(double level) {
		// The dataset notifies the plot, which triggers a chart redraw.
		dataset.setValue(level);
	}
	
	public void addInterval(String range, double lower, double high, Color color, Color bgColor) {
    	// range is the interval's label; lower to high is outlined 1px wide in color and filled
    	// with bgColor.
    	plot.addInterval(new MeterInterval(range, new Range(lower, high), color, new BasicStroke(1), bgColor));
	}
	
	public void addSubtitle(String title, Font font) {
    	subtitle = new TextTitle(title);
    	subtitle.setPaint(Color.white);
    	subtitle.setFont(font);
    	subtitle.setPosition(RectangleEdge.TOP);
    	subtitle.setVerticalAlignment(VerticalAlignment.BOTTOM);
    	chart.addSubtitle(subtitle);
	}
	
	public void setTitle(String title) {
		if (subtitle != null)
			subtitle.setText(title);
	}
	
	
	@Override
	public void paintComponent(Graphics g) {		
		Graphics2D g2 = (Graphics2D)g;
		
	    g2.setColor(new Color(0, 0, 0, 0));
	    g2.fillRect(0, 0, getWidth(), getHeight());

	    g2.setComposite(AlphaComposite.SrcOver);
	   
	    Rectangle2D area = new Rectangle2D.Double(0, 0, getWidth(), getHeight());
		// Draws the chart directly over the full component area instead of using the superclass
		// painting.
		chart.draw(g2, area);
	}
}
