/*
 * Wraps a JFreeChart horizontal 3D bar chart with transparent backgrounds, in which every bar is
 * one column of a single series "S1". The bar colors come from the apaint array, which is shared
 * by reference with the renderer, so changePaint edits it in place and the new color shows on the
 * next redraw. Callers add or update bars with setValue, remove them with removeColumn, and style
 * the chart with setMyForeground, setRange and addMarker. All of these work on the plot and
 * dataset taken from the chart in the constructor.
 */
package fr.fenvavio.ui.graphs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.util.List;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.CategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.GradientPaintTransformType;
import org.jfree.ui.Layer;
import org.jfree.ui.StandardGradientPaintTransformer;

public class HorizontalBarChartPanel extends ChartPanel
{
	private static final long			serialVersionUID	= 4660894652331805292L;
	/**
	 * Plot taken from the chart once; styling, axes and markers all go through it.
	 */
	CategoryPlot						categoryplot;
	/**
	 * Five white-to-color gradients; the renderer holds this same array, so it sees every
	 * replacement made by changePaint.
	 */
	Paint								apaint[]			= createPaint();
	/**
	 * The dataset the chart actually displays, so edits here show directly in the chart.
	 */
	DefaultCategoryDataset				dataset;
	/**
	 * Renderer subclass that picks the paint by column instead of by series, so bars in the single
	 * series get different colors.
	 */
	static class CustomCylinderRenderer	extends CylinderRenderer
	{
		private static final long	serialVersionUID	= 1L;
		private Paint	 colors[];
		@Override
		public Paint getItemPaint(int row, int column)
		{
			// Colors repeat every five columns; for example, column 7 uses index 2 (red unless it
			// was changed).
			return this.colors[column % this.colors.length];
		}

		public CustomCylinderRenderer(Paint[] apaint)
		{
			this.colors = apaint;
		}
	}

	public HorizontalBarChartPanel(String title)
	{
		// Starts with an empty dataset and no legend, tooltips or URLs; the bars are added later
		// through setValue.
		super(ChartFactory.createBarChart3D(title, null, null, new DefaultCategoryDataset(), PlotOrientation.HORIZONTAL, false, false,false));

		categoryplot = (CategoryPlot)getChart().getPlot();
        this.setOpaque(false);
        // Every color here has alpha 0, so the panel, chart, border and plot let the container
        // show through.
        this.setBackground(new Color(0,0,0,0));
        getChart().setBackgroundPaint(new Color(0,0,0,0));
        getChart().setBorderVisible(false);
        getChart().setBorderPaint(new Color(0,0,0,0));
        getChart().setAntiAlias(true);
        getChart().getTitle().setPaint(Color.white);

        // This cast holds because the constructor passed a DefaultCategoryDataset to the factory.
        dataset = (DefaultCategoryDataset)categoryplot.getDataset();
        categoryplot.setBackgroundPaint(new Color(0,0,0,0));
        categoryplot.setBackgroundAlpha(0.0f);
		categoryplot.setDomainGridlinesVisible(false);
		categoryplot.setDomainGridlinePaint(Color.white);
		categoryplot.setRangeGridlinesVisible(false);
		categoryplot.setRangeGridlinePaint(Color.white);
		categoryplot.setDomainCrosshairPaint(Color.yellow);
		categoryplot.setOutlinePaint(new Color(0,0,0,0));
		categoryplot.setNoDataMessagePaint(Color.white);

		CustomCylinderRenderer customcylinderrenderer = new CustomCylinderRenderer(apaint);
		customcylinderrenderer.setGradientPaintTransformer(new StandardGradientPaintTransformer(GradientPaintTransformType.CENTER_VERTICAL));
		customcylinderrenderer.setBaseOutlinePaint(Color.white);
		customcylinderrenderer.setBaseOutlineStroke(new BasicStroke(0.3f));
		customcylinderrenderer.setBaseToolTipGenerator(null);
        // Labels are hidden, but the generator is still set; with a value of 42.0 it would produce
        // "42.0%".
        customcylinderrenderer.setBaseItemLabelsVisible(false);
        customcylinderrenderer.setBaseItemLabelFont(Font.decode("Arial-12"));
        customcylinderrenderer.setBaseItemLabelPaint(Color.white);
        customcylinderrenderer.setBaseItemLabelGenerator(new CategoryItemLabelGenerator()
		{
			@Override
			public String generateRowLabel(CategoryDataset dataset, int row) { return null; }
			@Override
			public String generateColumnLabel(CategoryDataset dataset, int column) { return null; }
			@Override
			public String generateLabel(CategoryDataset dataset, int row, int column)
			{
				return dataset.getValue(row, column)+"%";
			}
		});

		categoryplot.setRenderer(customcylinderrenderer);
	}

	/**
	 * Sets the color of labels
	 * @param color
	 */
	public void setMyForeground(Color color)
	{
		// These casts rely on the axes created by ChartFactory, which are CategoryAxis and
		// NumberAxis subtypes.
		CategoryAxis domainAxis = (CategoryAxis)categoryplot.getDomainAxis();
		domainAxis.setTickLabelPaint(color);
		domainAxis.setLabelPaint(color);
		NumberAxis rangeAxis = (NumberAxis)categoryplot.getRangeAxis();
		rangeAxis.setLabelPaint(color);
		rangeAxis.setTickLabelPaint(color);
		categoryplot.setNoDataMessagePaint(color);
		categoryplot.setRangeZeroBaselinePaint(color);
	}

	/**
	 * Returns the list of column keys of the dataset
	 * @return
	 */
	public List<?> getColumnKeys()
	{
		return dataset.getColumnKeys();
	}

	public void removeColumn(String columnKey)
	{
		dataset.removeColumn(columnKey);
	}

	public void setValue(double value, String name)
	{
		setValue(value, name, null);
	}

	public void setValue(double value, String name, Color color)
	{
		// A new name is added as a new column at the end, and an existing name only gets its value
		// replaced.
		dataset.setValue(value, "S1", name);
		if(color != null)
		{
			// Color follows the column's index, not its name. From index 5 on, changePaint does
			// nothing and the bar reuses a paint by modulo. Removing a column shifts the indexes
			// of the columns after it.
			int id = dataset.getColumnIndex(name);
			changePaint(id, color);
		}
	}

	/**
	 * Adds a vertical line to the plot
	 * @param level - The position of the line
	 * @param color - The color of the line
	 * @param alpha - The alpha transparency
	 */
	public void addMarker(double level, Color color, float alpha)
	{
        // Marks a value on the range axis; in this horizontal orientation it shows as a vertical
        // line drawn over the bars.
        ValueMarker target =  new ValueMarker(level, color, new BasicStroke(0.2f));
        target.setAlpha(alpha);

        categoryplot.addRangeMarker(target,Layer.FOREGROUND);
	}

	private void changePaint(int id, Color color)
	{
		// Uses the same white-to-color form as createPaint, so a replaced bar keeps the same
		// shading style.
		if(id < apaint.length)
			apaint[id] = new GradientPaint(0.0F, 0.0F, Color.white, 0.0F, 0.0F, color);
	}

	public void setRange(double min, double max)
	{
		// Fixing the bounds turns off auto-ranging, so later values outside min..max are clipped.
		categoryplot.getRangeAxis().setRange(min, max);

	}

	private static Paint[] createPaint()
	{
		Paint apaint[] = new Paint[5];
		apaint[0] = new GradientPaint(0.0F, 0.0F, Color.white, 0.0F, 0.0F, Color.blue);
		apaint[1] = new GradientPaint(0.0F, 0.0F, Color.white, 0.0F, 0.0F, Color.green);
		apaint[2] = new GradientPaint(0.0F, 0.0F, Color.white, 0.0F, 0.0F, Color.red);
		apaint[3] = new GradientPaint(0.0F, 0.0F, Color.white, 0.0F, 0.0F, Color.orange);
		apaint[4] = new GradientPaint(0.0F, 0.0F, Color.white, 0.0F, 0.0F, Color.magenta);
		return apaint;
	}
}
