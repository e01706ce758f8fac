/*
 * Shows a single value as a 3D pie chart with two slices, Used and Free, inside a fully
 * transparent JFreeChart panel. The constructor creates an empty chart and styles its chart,
 * legend and plot as see-through. setValue fills both slices, with Free worked out from the max
 * field. The legend labels read "name=value" plus the current unit. addTitle places a subtitle
 * from SwingConstants positions, and paintComponent draws the chart straight over the panel's
 * bounds.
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

public class Pie3DChartPanel extends ChartPanel {

	private static final long serialVersionUID = 1L;
	private JFreeChart chart;
	private PiePlot3D plot;
	private PieDataset dataset;
	private String unit = "";
	private TextTitle subtitle;
	public Double value = 0d;
	public Double warn = 50d, crit = 75d;
	public Double min = 0d;
	/**
	 * setValue uses it to work out the Free slice; setMax alone does not redraw or recompute the
	 * slices.
	 */
	public Double max = 100d;

	public Pie3DChartPanel(boolean haveLegend, Font aFont) {
		// Builds an empty chart with a legend; the title is empty, and tooltips and URLs are off.
		super(ChartFactory.createPieChart3D("", new DefaultPieDataset(), true, false, false));
		chart = this.getChart();
		plot = (PiePlot3D) chart.getPlot();
		dataset = plot.getDataset();

		// Chart set up
		this.setOpaque(false);
		this.setBackground(new Color(0, 0, 0, 0));
		chart.setBackgroundPaint(new Color(0, 0, 0, 0));
		chart.setBorderVisible(false);
		chart.setBorderPaint(new Color(0, 0, 0, 0));
		chart.setBorderStroke(null);
		chart.setAntiAlias(true);

		// Legend set up
		LegendTitle legend = chart.getLegend();
		legend.setItemPaint(Color.GRAY);
		legend.setBackgroundPaint(new Color(0, 0, 0, 0));
		legend.setVerticalAlignment(VerticalAlignment.TOP);
		legend.setHorizontalAlignment(HorizontalAlignment.RIGHT);
		legend.setVisible(haveLegend);
		legend.setPadding(0, 0, 0, 0);
		legend.setMargin(0, 0, 0, 0);
		legend.setBorder(0, 0, 0, 0);
		legend.setItemFont(aFont);

		// Plot set up
		plot.setBackgroundPaint(new Color(0, 0, 0, 0));
		plot.setNoDataMessagePaint(Color.DARK_GRAY);
		// Starts at 290 degrees and runs clockwise, drawn 60 percent opaque.
		plot.setStartAngle(290);
		plot.setDirection(Rotation.CLOCKWISE);
		plot.setForegroundAlpha(0.6f);
		plot.setNoDataMessage("No data to display");
		plot.setOutlineVisible(false);
		// unit is still empty here, so the legend reads "{0}={1}" until setUnit adds a suffix.
		plot.setLegendLabelGenerator(new StandardPieSectionLabelGenerator("{0}={1}" + unit));
		// Slice labels on the pie are turned off; values appear only in the legend.
		plot.setLabelGenerator(null);
	}

	public void setMyForeground(Color aColor) {
		LegendTitle legend = chart.getLegend();
		legend.setItemPaint(aColor);
		plot.setNoDataMessagePaint(aColor);
	}

	public void setUnit(String aUnit) {
		unit = aUnit;
		// Rebuilds the legend format so the new suffix shows; with "%" a slice reads "Used=30%".
		plot.setLegendLabelGenerator(new StandardPieSectionLabelGenerator("{0}={1}" + unit));
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * Free is max minus the value, so with max 100 and value 30 the slices are 30 and 70; a null
	 * colour keeps that slice's earlier or default paint.
	 */
	public void setValue(Double aValue, Color aUsedColor, Color aFreeColor) {
		String name = "";
		name = "Used";
		((DefaultPieDataset) dataset).setValue(name, new Double(aValue));
		if (aUsedColor != null)
			plot.setSectionPaint(name, aUsedColor);
		name = "Free";
		((DefaultPieDataset) dataset).setValue(name, new Double(max - aValue));
		if (aFreeColor != null)
			plot.setSectionPaint(name, aFreeColor);
	}

	public void setMax(Double aMax) {
		max = aMax;
	}

	/**
	 * Any position other than LEFT or RIGHT, or TOP or BOTTOM, falls back to centre. Each call
	 * adds another subtitle, but only the newest one is kept in subtitle.
	 */
	public void addTitle(String aText, Font aFont, int aHorizontalPosition, int aVerticalPosition, Color aColor) {
		HorizontalAlignment hAlign = HorizontalAlignment.CENTER;
		VerticalAlignment vAlign = VerticalAlignment.CENTER;

		switch (aHorizontalPosition) {
		case SwingConstants.LEFT:
			hAlign = HorizontalAlignment.LEFT;
			break;
		case SwingConstants.RIGHT:
			hAlign = HorizontalAlignment.RIGHT;
			break;
		}

		switch (aVerticalPosition) {
		case SwingConstants.TOP:
			vAlign = VerticalAlignment.TOP;
			break;
		case SwingConstants.BOTTOM:
			vAlign = VerticalAlignment.BOTTOM;
			break;
		}

		subtitle = new TextTitle(aText);
		subtitle.setPaint(aColor);
		subtitle.setFont(aFont);
		subtitle.setHorizontalAlignment(hAlign);
		subtitle.setVerticalAlignment(vAlign);
		subtitle.setMargin(0, 0, 0, 0);
		subtitle.setBorder(0, 0, 0, 0);
		subtitle.setBackgroundPaint(new Color(0, 0, 0, 0));

		chart.addSubtitle(subtitle);
	}

	/**
	 * Does nothing until addTitle has been called, and it changes only the most recently added
	 * subtitle.
	 */
	public void setTitle(String aString) {
		if (subtitle != null) {
			subtitle.setText(aString);
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		// Transparent background;
		g2.setColor(new Color(0, 0, 0, 0));
		g2.fillRect(0, 0, this.getWidth(), this.getHeight());

		g2.setComposite(AlphaComposite.SrcOver);
		Rectangle2D area = new Rectangle2D.Double(0, 0, this.getWidth(), this.getHeight());
		chart.draw(g2, area);
	}

}
