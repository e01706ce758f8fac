/*
 * Paints a list of paths with shared colours, line width and optional dashes, and scales all of
 * them by the factors given to setScale. Each path is filled, outlined or both according to its
 * flags. The fill comes first so the outline stays on top.
 */
package fr.fenvavio.ui.Components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

/**
 * Dessine les tracés d'un élément DRAW, à l'échelle de la vue.
 */
public class DrawComponent extends JComponent {
	private static final long serialVersionUID = 323L;

	/**
	 * Copy-on-write, so paths can be added while a paint iterates over a snapshot.
	 */
	private final List<DrawComponentPathData> paths = new CopyOnWriteArrayList<>();
	private Color fillColor = Color.BLACK;
	private Color strokeColor = Color.BLACK;
	private float lineWidth = 1f;
	private float[] lineDashPattern = null;
	private double xScale = 1d;
	private double yScale = 1d;

	public void addPath(DrawComponentPathData path) {
		paths.add(path);
	}

	public void setFillColor(Color fillColor) {
		this.fillColor = fillColor;
	}

	public void setStrokeColor(Color strokeColor) {
		this.strokeColor = strokeColor;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setLineDashPattern(float[] lineDashPattern) {
		this.lineDashPattern = lineDashPattern;
	}

	/**
	 * Only this setter repaints; colours, width and dashes set on their own appear at the next
	 * paint.
	 */
	public void setScale(double xScale, double yScale) {
		this.xScale = xScale;
		this.yScale = yScale;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The scale applies to the stroke too, so a line width of 2 at scale 1.5 is drawn 3 pixels
		// wide.
		g2.scale(xScale, yScale);
		boolean dashed = lineDashPattern != null && lineDashPattern.length > 0 && lineDashPattern[0] > 0;
		g2.setStroke(dashed ? new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, lineDashPattern, 0f)
				: new BasicStroke(lineWidth));
		for (DrawComponentPathData path : paths) {
			if (path.isFill()) {
				g2.setColor(fillColor);
				g2.fill(path.getGeneralPath());
			}
			if (path.isStroke()) {
				g2.setColor(strokeColor);
				g2.draw(path.getGeneralPath());
			}
		}
		g2.dispose();
	}
}
