/*
 * Checks how Tools parses a PDU into a Hashtable of properties, and how its graph helpers read
 * values from one dataset of a graph data string.
 */
package fr.pelsator.nds.player.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Hashtable;

import org.junit.Test;

public class ToolsTest {

    private static final String SEP = global.PDUSEPARATOR;

    @Test
    public void getPDUHashSplitsEachPropertyAtItsFirstEqualSign() {
        // TEXT=a=b is split at its first '=' only; NOVALUE has no '=' and is expected to be
        // dropped, which leaves three entries.
        String pdu = "TYPE=RECT" + SEP + "ID=r1" + SEP + "TEXT=a=b" + SEP + "NOVALUE";
        Hashtable<String, String> hash = Tools.getPDUHash(pdu);
        assertEquals("RECT", hash.get(global.PDUTYPE));
        assertEquals("r1", hash.get("ID"));
        assertEquals("a=b", hash.get("TEXT"));
        assertFalse(hash.containsKey("NOVALUE"));
        assertEquals(3, hash.size());
    }

    @Test
    public void graphDataHelpersReadEachDatasetOfTheGraph() {
        String graphData = "DATASETNAME=in\",\"WARN=80\",\"CRIT=90.5\",\"UNITS=Mb\",\"DATASET=1=10','2=20','\",\"\\"
                + "DATASETNAME=out\",\"WARN=70\",\"CRIT=95\",\"DATASET=1=5','2=6','\",\"\\";
        // The second dataset starts one character after the first separator and ends one character
        // before the end of the string, so the separator is taken to be one character long and to
        // end the string as well.
        String first = graphData.substring(0, graphData.indexOf(global.GRAPHDATASETSEPARATOR));
        String second = graphData.substring(first.length() + 1, graphData.length() - 1);

        // GRAPHDATASETNAME is counted once per dataset.
        assertEquals(2, Tools.regexOccur(graphData, global.GRAPHDATASETNAME));
        assertEquals("in", Tools.get_datasetName(first));
        assertEquals(80.0, Tools.get_GraphDoubleValue(first, global.GRAPHWARN), 0.0);
        assertEquals(90.5f, Tools.get_GraphFloatValue(first, global.GRAPHCRIT), 0.0f);
        assertEquals("Mb", Tools.get_GraphStringValue(first, global.GRAPHUNITS));
        assertEquals("1=10','2=20", Tools.get_dataset(first));

        assertEquals("out", Tools.get_datasetName(second));
        assertEquals(95.0, Tools.get_GraphDoubleValue(second, global.GRAPHCRIT), 0.0);
        assertEquals("1=5','2=6", Tools.get_dataset(second));
        // A key absent from the dataset gives null from the string helper and 0.0 from the double
        // helper.
        assertNull(Tools.get_GraphStringValue(second, global.GRAPHUNITS));
        assertEquals(0.0, Tools.get_GraphDoubleValue(second, global.GRAPHMAX), 0.0);
    }
}
