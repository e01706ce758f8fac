/*
 * Shows a single used/free proportion as a translucent 3D pie chart with a transparent background,
 * built on a JFreeChart `ChartPanel`. The constructor creates the chart and styles its legend and
 * plot. `setValue` then fills the shared dataset with a "Used" and a "Free" section. The "Free"
 * section is derived from `max`, so `setMax` has to come before `setValue`. An optional subtitle
 * is added by `addTitle` and can be retitled later through `setTitle`. `paintComponent` draws the
 * whole chart straight into the component's bounds.
 */
package fr.fenvavio.ui.graphs;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingConstants;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.VerticalAlignment;
import org.jfree.util.Rotation;

public class Pie3DChartPanel extends ChartPanel
{
	
	private static final long serialVersionUID = 1L;
	private JFreeChart chart;
	private PiePlot3D plot;
	private PieDataset dataset;
	private String unit = "";
	private TextTitle subtitle;
	public Double value = 0.0;
	public Double warn = 50.0;
	public Double crit = 75.0;
	public Double min = 0.0;
	public Double max = 100.0;
                                        
	public Pie3DChartPanel(boolean haveLegend, Font font)
	{
		// The chart starts with no title and an empty dataset, with the legend on and tooltips and
		// URLs off, so the no-data message shows until `setValue` runs.
		super(ChartFactory.createPieChart3D("", new DefaultPieDataset(), true, false, false));

		// Chart and plot
		chart  = getChart();
		// The cast holds because `createPieChart3D` builds a `PiePlot3D`. The dataset kept here is
		// that same `DefaultPieDataset`, which `setValue` casts back to add sections.
		plot = (PiePlot3D) chart.getPlot();
		dataset = plot.getDataset();

		this.setOpaque(false);
		this.setBackground(new Color(0,0,0,0));

		
		chart.setBackgroundPaint(new Color(0,0,0,0));
		chart.setBorderVisible(false);
		chart.setBorderPaint(new Color(0,0,0,0));
		chart.setBorderStroke(null);
		chart.setAntiAlias(true);
		
		LegendTitle legend = chart.getLegend();
		legend.setItemPaint(Color.GRAY);
		legend.setBackgroundPaint(new Color(0,0,0,0));			
		legend.setVerticalAlignment(VerticalAlignment.TOP);
		legend.setHorizontalAlignment(HorizontalAlignment.RIGHT);
		legend.setVisible(haveLegend);
		legend.setPadding(0, 0, 0, 0);
		legend.setMargin(0, 0, 0, 0);
		legend.setBorder(0, 0, 0, 0);		
		legend.setItemFont(font);
		
		plot.setBackgroundPaint(new Color(0,0,0,0));
		plot.setNoDataMessagePaint(Color.DARK_GRAY);
		plot.setStartAngle(290);
		plot.setDirection(Rotation.CLOCKWISE);
		plot.setForegroundAlpha(0.6f);
		plot.setNoDataMessage("No data to display");
		plot.setOutlineVisible(false);
		// `{0}` is the section key and `{1}` its value. `unit` is still empty at this point, so
		// legend entries carry no unit until `setUnit` rebuilds the generator.
		plot.setLegendLabelGenerator(new StandardPieSectionLabelGenerator("{0}={1}" + this.unit));
		// A null label generator removes the labels drawn beside the pie sections, leaving the
		// values to appear only in the legend.
		plot.setLabelGenerator(null);						
		
	}
	
	
	public void setMyForeground(Color color)
	{
		LegendTitle legend = chart.getLegend();
		legend.setItemPaint(color);
		plot.setNoDataMessagePaint(color);
	}
	
	public void setUnit(String unit)
	{
		this.unit = unit;
		plot.setLegendLabelGenerator(new StandardPieSectionLabelGenerator("{0}={1}" + unit));
	}
	
	public String getUnit()
	{
		return this.unit;
	}
	
	/**
	 * Each call overwrites the same two keys rather than adding sections. For example, with `max`
	 * 100 and value 30, "Used" becomes 30 and "Free" becomes 70. A null color leaves that
	 * section's current paint unchanged.
	 */
	public void setValue(Double value, Color UsedColor, Color FreeColor)
	{
		String name="";
		
		name = "Used";
		((DefaultPieDataset)dataset).setValue(name,new Double(value));
		if (UsedColor != null) plot.setSectionPaint(name, UsedColor);
		
		name = "Free";
		((DefaultPieDataset)dataset).setValue(name,new Double(max - value));			
		if (FreeColor != null) plot.setSectionPaint(name, FreeColor);
	}	
	
	/**
	 * Only the next `setValue` call sees the new maximum; the "Free" section already in the
	 * dataset is not recomputed.
	 */
	public void setMax(Double max)
	{
		this.max = max;
	}
	
	/**
	 * Alignment values other than the matching `SwingConstants` fall back to centre. Each call
	 * adds another subtitle, but only the latest one is kept for `setTitle`.
	 */
	public void addTitle(String title, Font font, int horizontal, int vertical, Color color)
	{
		HorizontalAlignment hAlign = HorizontalAlignment.CENTER;
		VerticalAlignment vAlign = VerticalAlignment.CENTER;
		
		switch(horizontal)
		{
			case SwingConstants.LEFT:
				hAlign  = HorizontalAlignment.LEFT;
				break;
			case SwingConstants.RIGHT:
				hAlign  = HorizontalAlignment.RIGHT;
				break;
			default:
				break;
		}
		
		switch(vertical)
		{
			case SwingConstants.TOP:
				vAlign  = VerticalAlignment.TOP;
				break;
			case SwingConstants.BOTTOM:
				vAlign  = VerticalAlignment.BOTTOM;
				break;
			default:
				break;
		}		
		
		subtitle = new TextTitle(title);	
		subtitle.setPaint(color);
		subtitle.setFont(font);
		subtitle.setHorizontalAlignment(hAlign);
		subtitle.setVerticalAlignment(vAlign);
		subtitle.setMargin(0,0,0,0);
		subtitle.setBorder(0,0,0,0);
		subtitle.setBackgroundPaint(new Color(0,0,0,0));
		chart.addSubtitle(subtitle);

	}
	
	/**
	 * Does nothing until `addTitle` has created a subtitle.
	 */
	public void setTitle(String text)
	{
		if (subtitle != null)
		{
			subtitle.setText(text);
		}
	}
	
	/**
	 * `super` is not called, so the chart is redrawn directly at the component's current width and
	 * height on every paint.
	 */
	@Override
    public void paintComponent(Graphics g) 
	{
		Graphics2D g2 = (Graphics2D) g;
		
		g2.setColor(new Color(0, 0, 0, 0));
		g2.fillRect(0, 0, this.getWidth(), this.getHeight());
		g2.setComposite(AlphaComposite.SrcOver);
		Rectangle2D area = new Rectangle2D.Double(0, 0, this.getWidth(), this.getHeight());
		chart.draw(g2, area);
    }	
	
}
