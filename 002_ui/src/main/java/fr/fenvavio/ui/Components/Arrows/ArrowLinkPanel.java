/*
 * Transparent Swing overlay that draws labelled arrow links. Links sit in a synchronized list that
 * callers fill from any thread. On each paint the graphics are scaled by the stored factors, then
 * two arrows are drawn from each link's sources to its middle point, and its label is centred
 * there. Only setScale repaints by itself.
 */
package fr.fenvavio.ui.Components.Arrows;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Panel displaying arrow between 2 points plus an intermediate point.
 */
public class ArrowLinkPanel extends JComponent {
    private static final long serialVersionUID = 1L;
    /**
     * Synchronized so that add, remove and clear calls from other threads don't corrupt the
     * LinkedList.
     */
    private List<ArrowLinkData> arrowLinks = Collections.synchronizedList(new LinkedList<ArrowLinkData>());
    double _xScale = 1;
    double _yScale = 1;

    public ArrowLinkPanel() throws InvocationTargetException, InterruptedException {
        // The constructor blocks until setup has run on the event dispatch thread, so it must not
        // be called from that thread.
        SwingUtilities.invokeAndWait(this::initUI);
    }

    private void initUI() {
        this.setLayout(null);
        // Not opaque, so the components beneath show through between arrows.
        this.setOpaque(false);
    }

    public void addArrowLink(ArrowLinkData link) {
        this.arrowLinks.add(link);
    }

    public void removeArrowLink(ArrowLinkData link) {
        this.arrowLinks.remove(link);
    }

    public void clear() {
        arrowLinks.clear();
    }

    public void setScale(double xScale, double yScale) {
        _xScale = xScale;
        _yScale = yScale;
        repaint();
    }

    public void paintComponent(Graphics g2) {
        Graphics2D g2d = (Graphics2D) g2;
        // The transform is restored at the end so the scaling doesn't affect later painting.
        AffineTransform saveAT = g2d.getTransform();

        FontMetrics fm = g2d.getFontMetrics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Link points are in unscaled units; with xScale 2, a middle at x=50 draws at pixel 100.
        g2d.scale(_xScale, _yScale);

        for (ArrowLinkData arrow : arrowLinks) {
            Point middle = arrow.getMiddle();

            Arrow.drawArrow(g2d, arrow.getSource1(), middle, arrow.getSourceMiddleArrow());
            Arrow.drawArrow(g2d, arrow.getSource2(), middle, arrow.getTargetMiddleArrow());
            // Draw the text in XOR mode so it stays visible over the background
            if (GraphicsEnvironment.isHeadless()) {
                g2d.setColor(Color.gray);
            } else {
                g2d.setXORMode(Color.black);
                g2d.setColor(arrow.getMiddleTextForeground());
            }
            // Centres the label: a width of 40 at middle.x 100 starts the text at x=80.
            g2d.drawString(arrow.getMiddleText(), (int) (middle.x - arrow.getPaintStringBounds().getWidth() / 2),
                    (int) (middle.y + arrow.getPaintStringBounds().getHeight() / 2 - fm.getDescent() / 2));
        }

        g2d.setTransform(saveAT);
        super.paintComponent(g2);
    }

}
