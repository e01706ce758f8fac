/*
 * Shows one series of named values as horizontal 3D cylinder bars on a fully transparent chart
 * with white text and outlines. The constructor builds the chart around an empty dataset and keeps
 * that dataset and the plot in fields. setValue, removeColumn and getColumnKeys then work on the
 * dataset directly, while setMyForeground, addMarker and setRange restyle the plot. Bar colours
 * come from a five-entry palette that the renderer holds by reference, so when changePaint edits
 * that array, an existing column's colour changes from the next repaint on.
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

public class HorizontalBarChartPanel extends ChartPanel {
	private static final long serialVersionUID = 4660894652331805292L;
	CategoryPlot categoryPlot;
	/**
	 * Palette shared with the renderer by reference; entries are indexed by column position, not
	 * by column key.
	 */
	Paint[] paints = createPaint();
	DefaultCategoryDataset dataset;

	/**
	 * Colours each bar by its column index modulo the palette length and ignores the row, so with
	 * five paints column 6 takes paints[1], the green gradient.
	 */
	static class CustomCylinderRenderer extends CylinderRenderer {
		private static final long serialVersionUID = 1L;
		private Paint[] colors;
		
		public Paint getItemPaint(final int row, final int column) {
			return this.colors[column % this.colors.length];
		}
		
		public CustomCylinderRenderer(Paint[] paints) {
			this.colors = paints;
		}
	}
	
	public HorizontalBarChartPanel(String title) {
		// The chart starts with an empty dataset and no legend, tooltips or URLs; the dataset is
		// read back from the plot further down.
		super(ChartFactory.createBarChart3D(title, null, null, new DefaultCategoryDataset(), PlotOrientation.HORIZONTAL, false, false, false));
		categoryPlot = (CategoryPlot)getChart().getPlot();
		setOpaque(false);
		// Backgrounds, border and outline all use alpha 0 so the parent shows through;
		// setOpaque(false) makes Swing paint the parent beneath this panel.
		setBackground(new Color(0, 0, 0, 0));
		getChart().setBackgroundPaint(new Color(0, 0, 0, 0));
		getChart().setBorderVisible(false);
		getChart().setBorderPaint(new Color(0, 0, 0, 0));
		getChart().setAntiAlias(true);
		
		getChart().getTitle().setPaint(Color.white);
		
		dataset = (DefaultCategoryDataset)categoryPlot.getDataset();
		
		categoryPlot.setBackgroundPaint(new Color(0, 0, 0, 0));
		categoryPlot.setBackgroundAlpha(0f);
		categoryPlot.setDomainGridlinesVisible(false);
		categoryPlot.setDomainGridlinePaint(Color.white);
		categoryPlot.setRangeGridlinesVisible(false);
		categoryPlot.setRangeGridlinePaint(Color.white);
		categoryPlot.setDomainCrosshairPaint(Color.yellow);
		categoryPlot.setOutlinePaint(new Color(0, 0, 0, 0));
		
		categoryPlot.setNoDataMessagePaint(Color.white);
		
		CustomCylinderRenderer renderer = new CustomCylinderRenderer(paints);
		renderer.setGradientPaintTransformer(new StandardGradientPaintTransformer(GradientPaintTransformType.CENTER_VERTICAL));
		renderer.setBaseOutlinePaint(Color.white);
		renderer.setBaseOutlineStroke(new BasicStroke(.3f));
		renderer.setBaseToolTipGenerator(null);
		// Labels are hidden, so the generator below only has an effect if item labels are turned
		// on later.
		renderer.setBaseItemLabelsVisible(false);
		renderer.setBaseItemLabelFont(Font.decode("Arial-12"));
		renderer.setBaseItemLabelPaint(Color.white);
		renderer.setBaseItemLabelGenerator(new CategoryItemLabelGenerator() {
			@Override
			public String generateColumnLabel(CategoryDataset dataset, int column) {
				return null;
			}
			@Override
			public String generateLabel(CategoryDataset dataset, int row, int column) {
				// Appends a percent sign to the raw value, e.g. 42.5 gives "42.5%"; the row and
				// column label methods return null.
				return dataset.getValue(row, column) + "%";
			}
			@Override
			public String generateRowLabel(CategoryDataset dataset, int row) {
				return null;
			}
		});
		categoryPlot.setRenderer(renderer);
	}
	
	public void setMyForeground(Color color) {
    	CategoryAxis domainAxis = categoryPlot.getDomainAxis();
    	domainAxis.setTickLabelPaint(color);
    	domainAxis.setLabelPaint(color);
    	// The cast relies on createBarChart3D giving a numeric range axis.
    	NumberAxis rangeAxis = (NumberAxis)categoryPlot.getRangeAxis();
    	rangeAxis.setLabelPaint(color);
    	rangeAxis.setTickLabelPaint(color);
    	categoryPlot.setNoDataMessagePaint(color);
    	
    	categoryPlot.setRangeZeroBaselinePaint(color);
	}
	
	public List<?> getColumnKeys() {
		return dataset.getColumnKeys();
	}
	
	/**
	 * Later columns move down one index and so take the palette entry of their new position.
	 */
	public void removeColumn(String columnKey) {
		dataset.removeColumn(columnKey);
	}
	
	public void setValue(double value, String name) {
		setValue(value, name, null);
	}
	
	public void setValue(double value, String name, Color color) {
		// Every value goes into the single row "S1", so the chart has one series; calling again
		// with an existing name replaces that column's value instead of adding a bar.
		dataset.setValue(value, "S1", name);
		if (color != null) {
			// The index is looked up after the set so a new column already has one; e.g. a third
			// distinct name gets index 2.
			int id = dataset.getColumnIndex(name);
			changePaint(id, color);		
		}		
	}
		
	public void addMarker(double level, Color color, float alpha) {
		// The line is drawn at the given value across the bars in the foreground layer; alpha 0
		// hides it and 1 is fully opaque.
		ValueMarker target = new ValueMarker(level, color, new BasicStroke(.2f));
		target.setAlpha(alpha);
		categoryPlot.addRangeMarker(target, Layer.FOREGROUND);
	}

	private void changePaint(int id, Color color) {
		// Only the first five columns can be recoloured; for index 5 or more the call does nothing
		// and the column keeps its cycled palette colour.
		if (id < paints.length)
			paints[id] = new GradientPaint(0f, 0f, Color.white, 0f, 0f, color);
	}
	
	public void setRange(double min, double max) {
		// Fixes the value axis bounds, which also turns off its automatic range sizing.
		categoryPlot.getRangeAxis().setRange(min, max);
	}
	
	/**
	 * Default order for columns 0 to 4 is blue, green, red, orange, magenta, each a gradient from
	 * white.
	 */
	private static Paint[] createPaint(){
		Paint[] paints = new Paint[5];
		paints[0] = new GradientPaint(0f, 0f, Color.white, 0f, 0f, Color.blue);
		paints[1] = new GradientPaint(0f, 0f, Color.white, 0f, 0f, Color.green);
		paints[2] = new GradientPaint(0f, 0f, Color.white, 0f, 0f, Color.red);
		paints[3] = new GradientPaint(0f, 0f, Color.white, 0f, 0f, Color.orange);
		paints[4] = new GradientPaint(0f, 0f, Color.white, 0f, 0f, Color.magenta);
		return paints;
	}	
}
