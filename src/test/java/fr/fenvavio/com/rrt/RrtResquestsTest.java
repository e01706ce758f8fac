/*
 * Runs the RrtResquests command line against a local REST server that serves the files of
 * stubs/rrt with the given user and password. The test captures System.out in a UTF-8 buffer and
 * looks for three excerpts of the printed report.
 */
package fr.fenvavio.com.rrt;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.Test;

import fr.pelsator.nds.stubs.RrtStandIn;

public class RrtResquestsTest {

    @Test
    public void theReportCountsTheMonitoredHostsAndServices() throws Exception {
        RrtStandIn rrt = new RrtStandIn(0, Path.of("stubs/rrt"), "noc", "secret");
        PrintStream out = System.out;
        ByteArrayOutputStream report = new ByteArrayOutputStream();
        // System.out is restored and the server stopped in finally, so a failing main does not
        // leave later output going into the buffer.
        System.setOut(new PrintStream(report, true, "UTF-8"));
        try {
            RrtResquests.main(new String[] { "http://127.0.0.1:" + rrt.getPort() + "/api/", "noc", "secret" });
        } finally {
            System.setOut(out);
            rrt.stop();
        }
        String text = report.toString("UTF-8");
        // The whole report is the failure message, so a missing excerpt shows what was printed
        // instead.
        assertTrue(text, text.contains(" - #101 rtr-sud - 127.0.0.4\n/ Categorie : Routeur\n/ MEMBER : Lycée Jean Moulin"));
        assertTrue(text, text.contains(" - - - FTTH 1G - 3000 (active) => Provider : Fibre Ouest\n - - - 127.0.1.1\n"));
        assertTrue(text, text.contains("- 2 / 2 HOSTS à supervisé\n- 4 / 2 SERVICES à supervisé"));
    }
}
