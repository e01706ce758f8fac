package fr.pelsator.nds.player.objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.Test;

import fr.fenvavio.ui.flat.SimpleGauge.SimpleDoubleCircleGauge;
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
        for (int i = 0; i < 100 && graph.panel == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(graph.panel);
        return graph;
    }

    /** Paints the panel over black and counts the pixels of the colour in the columns [fromX, toX). */
    private static int count(JComponent panel, Color color, int fromX, int toX) throws Exception {
        final BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            Graphics2D g = image.createGraphics();
            panel.paint(g);
            g.dispose();
        });
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = fromX; x < toX; x++) {
                n += image.getRGB(x, y) == color.getRGB() ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void thermometerIsRedPastCriticalAndGreenUnderWarning() throws Exception {
        String thresholds = "WARN=75" + SEP + "CRIT=90" + SEP + "MIN=0" + SEP + "MAX=100" + SEP + "UNITS=C" + SEP;
        CGraph hot = graph("thermometer", thresholds + "DATASET=95" + SEP, 100, 200);
        JComponent thermometer = hot.panel;
        assertTrue(thermometer instanceof ThermometerComponent);
        thermometer.setSize(100, 200);
        assertTrue(count(thermometer, Color.RED, 0, 100) > 0);
        assertEquals(0, count(thermometer, Color.GREEN, 0, 100));

        CGraph cold = graph("thermometer", thresholds + "DATASET=20" + SEP, 100, 200);
        cold.panel.setSize(100, 200);
        assertTrue(count(cold.panel, Color.GREEN, 0, 100) > 0);
        assertEquals(0, count(cold.panel, Color.RED, 0, 100));
    }

    @Test
    public void doubleCircleGaugeShowsTrafficInLeftAndTrafficOutRight() throws Exception {
        String data = "DATASETNAME=eth0 traffic_in" + SEP + "MIN=0" + SEP + "MAX=100" + SEP + "WARN=70" + SEP + "CRIT=90" + SEP
                + "DATASET=80" + SEP + "\\"
                + "DATASETNAME=eth0 traffic_out" + SEP + "MIN=0" + SEP + "MAX=100" + SEP + "WARN=70" + SEP + "CRIT=90" + SEP
                + "DATASET=95" + SEP + "\\";
        CGraph graph = graph("flatDoubleCircleGauge", data, 400, 200);
        JComponent gauge = graph.panel;
        assertTrue(gauge instanceof SimpleDoubleCircleGauge);
        gauge.setBounds(0, 0, 400, 200);
        Thread.sleep(1500); // the gauges are animated
        assertTrue(count(gauge, Color.ORANGE, 0, 200) > 0);
        assertEquals(0, count(gauge, Color.RED, 0, 200));
        assertTrue(count(gauge, Color.RED, 200, 400) > 0);
        assertEquals(0, count(gauge, Color.ORANGE, 200, 400));
    }
}
