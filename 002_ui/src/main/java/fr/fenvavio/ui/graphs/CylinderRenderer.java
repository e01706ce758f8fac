/*
 * Renders each non-null category value of a JFreeChart 3D bar chart as a cylinder. drawItem places
 * the bar with the inherited BarRenderer3D helpers and builds a rectangle body with an ellipse at
 * each end. It fills them in the item paint, with a brighter top, then draws the item label and
 * registers the body as the item's entity.
 */
package fr.fenvavio.ui.graphs;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.labels.CategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.CategoryItemRendererState;
import org.jfree.data.category.CategoryDataset;

/**
 * A 3D bar renderer that draws each bar as a cylinder: a body between two elliptic ends.
 */
public class CylinderRenderer extends BarRenderer3D {
	private static final long serialVersionUID = 328L;

	@Override
	public void drawItem(Graphics2D g2, CategoryItemRendererState state, Rectangle2D dataArea, CategoryPlot plot,
			CategoryAxis domainAxis, ValueAxis rangeAxis, CategoryDataset dataset, int row, int column, int pass) {
		Number dataValue = dataset.getValue(row, column);
		if (dataValue == null) {
			return;
		}
		double value = dataValue.doubleValue();
		// Takes the data area less the x and y 3D offsets, with its top moved down by the y
		// offset. Both value translations below use this smaller area.
		Rectangle2D area = new Rectangle2D.Double(dataArea.getX(), dataArea.getY() + getYOffset(),
				dataArea.getWidth() - getXOffset(), dataArea.getHeight() - getYOffset());
		PlotOrientation orientation = plot.getOrientation();
		double barW0 = calculateBarW0(plot, orientation, area, domainAxis, state, row, column);
		double[] barL0L1 = calculateBarL0L1(value);
		if (barL0L1 == null) {
			return;
		}
		double transL0 = rangeAxis.valueToJava2D(barL0L1[0], area, plot.getRangeAxisEdge());
		double transL1 = rangeAxis.valueToJava2D(barL0L1[1], area, plot.getRangeAxisEdge());
		// Screen coordinates may run either way along the axis, so the bar starts at the smaller
		// one and its length is the gap between them. 300 and 120 give a start of 120 and a length
		// of 180.
		double barL0 = Math.min(transL0, transL1);
		double barLength = Math.abs(transL1 - transL0);
		double width = state.getBarWidth();
		// Each end ellipse is a quarter of the bar width deep and centred on the bar's end. For a
		// width of 40 it is 10 deep and reaches 5 past the body.
		double end = width / 4;

		Rectangle2D body;
		Ellipse2D base;
		Ellipse2D top;
		if (orientation == PlotOrientation.HORIZONTAL) {
			body = new Rectangle2D.Double(barL0, barW0, barLength, width);
			base = new Ellipse2D.Double(barL0 - end / 2, barW0, end, width);
			top = new Ellipse2D.Double(barL0 + barLength - end / 2, barW0, end, width);
		} else {
			body = new Rectangle2D.Double(barW0, barL0, width, barLength);
			base = new Ellipse2D.Double(barW0, barL0 + barLength - end / 2, width, end);
			top = new Ellipse2D.Double(barW0, barL0 - end / 2, width, end);
		}

		Paint paint = getItemPaint(row, column);
		if (paint instanceof GradientPaint && getGradientPaintTransformer() != null) {
			paint = getGradientPaintTransformer().transform((GradientPaint) paint, body);
		}
		g2.setPaint(paint);
		g2.fill(base);
		g2.fill(body);
		Paint topPaint = getItemPaint(row, column);
		// Only a Color is brightened for the top; any other paint fills it unchanged.
		g2.setPaint(topPaint instanceof Color ? ((Color) topPaint).brighter() : topPaint);
		g2.fill(top);
		if (isDrawBarOutline()) {
			g2.setStroke(getItemOutlineStroke(row, column));
			g2.setPaint(getItemOutlinePaint(row, column));
			// The outline covers the body and the top ellipse, not the base.
			g2.draw(body);
			g2.draw(top);
		}

		CategoryItemLabelGenerator generator = getItemLabelGenerator(row, column);
		if (generator != null && isItemLabelVisible(row, column)) {
			drawItemLabel(g2, dataset, row, column, plot, generator, body, value < 0.0);
		}
		EntityCollection entities = state.getEntityCollection();
		if (entities != null) {
			addItemEntity(entities, dataset, row, column, body);
		}
	}
}
