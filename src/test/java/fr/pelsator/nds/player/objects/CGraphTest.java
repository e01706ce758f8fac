/*
 * Checks that CGraph turns GRAPH data into the right Swing component and colours it by its
 * thresholds. Each test builds a graph through graph(), which fills the fields that a view sets
 * and waits until createOrUpdate has set the panel. The test then either paints that panel with
 * count() and checks which threshold colours appear in which columns, or reads the chart's dataset
 * and renderer directly.
 */
package fr.pelsator.nds.player.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.jfree.chart.plot.CategoryPlot;
import org.junit.Test;

import fr.fenvavio.ui.flat.SimpleGauge.SimpleDoubleCircleGauge;
import fr.fenvavio.ui.graphs.HorizontalBarChartPanel;
import fr.fenvavio.ui.graphs.ThermometerComponent;

public class CGraphTest {

    private static final String SEP = "\",\"";

    /** Builds the graph the way NHDSModel.manageGraph does, and waits for its panel. */
    private static CGraph graph(String type, String graphData, int width, int height) throws Exception {
        CGraph graph = new CGraph();
        graph.m_sGraphType = type;
        graph.setFont(Font.decode("Arial-12"));
        graph.setBounds(new Rectangle(0, 0, width, height));
        graph.m_sText = "Graph";
        graph.m_sData = graphData;
        graph.createOrUpdate();
        // Polls up to 100 times, 20 ms apart, so a panel that appears later is waited for about 2
        // seconds before the assertion fails.
        for (int i = 0; i < 100 && graph.panel == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(graph.panel);
        return graph;
    }

    /** Paints the panel over black and counts the pixels of the colour in the columns [fromX, toX). */
    private static int count(JComponent panel, Color color, int fromX, int toX) throws Exception {
        // The image takes the panel's current size, so callers give the panel a non-zero size
        // first; a zero width or height makes BufferedImage throw.
        final BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Painting happens on the event dispatch thread, and invokeAndWait returns only once the
        // image is drawn.
        SwingUtilities.invokeAndWait(() -> {
            Graphics2D g = image.createGraphics();
            panel.paint(g);
            g.dispose();
        });
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = fromX; x < toX; x++) {
                // Only exact RGB matches count, so antialiased edges drawn in blended shades are
                // left out.
                n += image.getRGB(x, y) == color.getRGB() ? 1 : 0;
            }
        }
        return n;
    }

    /** The GRAPH data of an interface's traffic in and out, warning at 70 and critical at 90. */
    private static String traffic(int in, int out) {
        // Fields are joined by SEP, and each dataset ends with SEP and a backslash; traffic(80,
        // 95) gives an eth0 traffic_in dataset with DATASET=80, then a traffic_out one with
        // DATASET=95, both with the same bounds.
        String thresholds = SEP + "MIN=0" + SEP + "MAX=100" + SEP + "WARN=70" + SEP + "CRIT=90" + SEP + "DATASET=";
        return "DATASETNAME=eth0 traffic_in" + thresholds + in + SEP + "\\" + "DATASETNAME=eth0 traffic_out" + thresholds + out + SEP + "\\";
    }

    @Test
    public void thermometerIsRedPastCriticalAndGreenUnderWarning() throws Exception {
        String thresholds = "WARN=75" + SEP + "CRIT=90" + SEP + "MIN=0" + SEP + "MAX=100" + SEP + "UNITS=C" + SEP;
        // 95 is above CRIT=90, so the mercury is expected in red with no green; the second graph's
        // 20 is under WARN=75 and is expected in green only.
        CGraph hot = graph("thermometer", thresholds + "DATASET=95" + SEP, 100, 200);
        JComponent thermometer = hot.panel;
        assertTrue(thermometer instanceof ThermometerComponent);
        // Sized here because count() paints at the panel's own size.
        thermometer.setSize(100, 200);
        assertTrue(count(thermometer, Color.RED, 0, 100) > 0);
        assertEquals(0, count(thermometer, Color.GREEN, 0, 100));

        CGraph cold = graph("thermometer", thresholds + "DATASET=20" + SEP, 100, 200);
        cold.panel.setSize(100, 200);
        assertTrue(count(cold.panel, Color.GREEN, 0, 100) > 0);
        assertEquals(0, count(cold.panel, Color.RED, 0, 100));
    }

    @Test
    public void theLcdShowsAByteCountInTheUnitOfItsSize() throws Exception {
        CGraph graph = graph("lcd", "MAX=4096" + SEP + "UNITS=B" + SEP + "DATASET=1536" + SEP, 200, 100);
        // 1536 bytes is 1.5 times 1024, so the value label reads 1.5 and the unit label reads KB;
        // component 1 is not checked.
        assertEquals("1.5", ((JLabel) graph.panel.getComponent(0)).getText());
        assertEquals("KB", ((JLabel) graph.panel.getComponent(2)).getText());
    }

    @Test
    public void doubleCircleGaugeShowsTrafficInLeftAndTrafficOutRight() throws Exception {
        // Traffic in at 80 lies between WARN=70 and CRIT=90 and is expected orange in the left
        // half; traffic out at 95 is past CRIT and is expected red in the right half, columns 200
        // to 399.
        CGraph graph = graph("flatDoubleCircleGauge", traffic(80, 95), 400, 200);
        JComponent gauge = graph.panel;
        assertTrue(gauge instanceof SimpleDoubleCircleGauge);
        gauge.setBounds(0, 0, 400, 200);
        Thread.sleep(1500); // the gauges are animated
        assertTrue(count(gauge, Color.ORANGE, 0, 200) > 0);
        assertEquals(0, count(gauge, Color.RED, 0, 200));
        assertTrue(count(gauge, Color.RED, 200, 400) > 0);
        assertEquals(0, count(gauge, Color.ORANGE, 200, 400));
    }

    @Test
    public void aSecondHbarPduKeepsBothBarsWithTheirNewValuesAndColours() throws Exception {
        CGraph graph = graph("hbar", traffic(10, 20), 400, 200);
        HorizontalBarChartPanel chart = (HorizontalBarChartPanel) graph.panel;
        CategoryPlot plot = chart.getChart().getCategoryPlot();
        // The plot was taken from the first panel, so the checks below pass only if the update
        // reuses that chart instead of building a new one.
        graph.m_sData = traffic(95, 80);
        graph.createOrUpdate();
        // Waits up to 2 seconds while the first bar still holds its old value of 10.
        for (int i = 0; i < 100 && plot.getDataset().getColumnCount() == 2 && plot.getDataset().getValue(0, 0).intValue() == 10; i++) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("IN", "OUT"), chart.getColumnKeys());
        assertEquals(95, plot.getDataset().getValue(0, 0).intValue());
        assertEquals(80, plot.getDataset().getValue(0, 1).intValue());
        // 95 is past CRIT=90, so the IN bar's gradient ends in red; 80 is past WARN=70 only, so
        // the OUT bar's gradient ends in orange.
        assertEquals(Color.red, ((GradientPaint) plot.getRenderer().getItemPaint(0, 0)).getColor2());
        assertEquals(Color.orange, ((GradientPaint) plot.getRenderer().getItemPaint(0, 1)).getColor2());
    }
}
