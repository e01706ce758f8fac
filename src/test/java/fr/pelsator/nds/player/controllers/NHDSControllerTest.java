/*
 * Drives one NHDSController, started once for the whole class, against an NdsServerStandIn that
 * serves the views of stubs/views/demo.txt over a local socket. Tests push PDUs to the player with
 * standIn.send and read what the player sends back from the standIn.received queue. The tests
 * therefore share the connection, the shown view and that queue. For that reason the switch test
 * puts view 1 back, received is cleared before an expected click or acknowledgement, and each wait
 * polls through waitFor instead of sleeping a fixed time.
 */
package fr.pelsator.nds.player.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import fr.fenvavio.common.NHDSConfiguration;
import fr.pelsator.common.CustomLogAppender;
import fr.pelsator.nds.player.NDS;
import fr.pelsator.nds.player.models.NHDSModel;
import fr.pelsator.nds.player.objects.RectNhdsLabel;
import fr.pelsator.nds.player.views.AcknowledgementInternalFrame;
import fr.pelsator.nds.player.views.AcknowledgementInternalFrameTest;
import fr.pelsator.nds.player.views.NotificationPanel;
import fr.pelsator.nds.player.views.ScreenSurface;
import fr.pelsator.nds.stubs.NdsServerStandIn;
import fr.pelsator.nds.stubs.TvStandIn;

public class NHDSControllerTest {

    /**
     * Separator written after every property in these PDUs, the last one included.
     */
    private static final String SEP = "\";\"";

    private static NdsServerStandIn standIn;
    private static NHDSController controller;

    @BeforeClass
    public static void startPlayerOnTheStandIn() throws Exception {
        // Locale and configuration are set before the controller is created; the configuration
        // lives in a temporary file that is deleted when the JVM exits.
        NDS.currentLocale = Locale.getDefault();
        File conf = File.createTempFile("nhds", ".xml");
        conf.deleteOnExit();
        NDS._conf = new NHDSConfiguration(conf.getPath());
        // Port 0 is passed, and the port actually listened on is read back with getPort after the
        // start.
        standIn = new NdsServerStandIn(0, NdsServerStandIn.readViews(Path.of("stubs/views/demo.txt")));
        standIn.start();
        controller = new NHDSController();
        controller.initializeSocket("127.0.0.1", standIn.getPort());
        controller.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        controller.stopController();
        standIn.disconnect();
    }

    /**
     * Polls the condition every 50 ms for at most 200 tries, about 10 seconds, then asserts it
     * once more so that a timeout fails the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private static ScreenSurface surface() {
        return controller.getFirstScreenSurface();
    }

    /**
     * Null while the surface has no view yet.
     */
    private static NHDSModel shownModel() {
        return surface().getView() == null ? null : surface().getView().getModel();
    }

    /** Asks the stand-in to show the view, and waits for it. */
    private static NHDSModel show(int confId) throws Exception {
        // Needs a connection and some shown view before any switch is sent.
        waitFor(() -> standIn.connections.get() > 0 && shownModel() != null);
        // The switch is sent again at every poll until the shown view has the asked id, so a
        // single switch that has no effect is retried.
        waitFor(() -> {
            standIn.send("TYPE=SWITCHCONFIG" + SEP + "CONFID=" + confId + SEP);
            return shownModel().getId() == confId;
        });
        return shownModel();
    }

    /** Waits until the stand-in serves the player's current connection: the player follows a switch that it sends. */
    private static void live() throws Exception {
        // Switches to whichever of views 1 and 2 is not shown; show returning means that what
        // standIn sends reaches the player on its current connection.
        show(shownModel() != null && shownModel().getId() == 2 ? 1 : 2);
    }

    @Test
    public void theDemoViewIsReceivedBuiltAndShown() throws Exception {
        // View 1 is expected with 2 rects, 1 infos, 4 graphs and an original width of 1280.
        waitFor(() -> shownModel() != null && surface().getView().isValidated());
        NHDSModel model = shownModel();
        assertEquals(1, model.getId());
        assertEquals("Demo", model.getName());
        assertEquals(2, model.getNbLoadedRect());
        assertEquals(1, model.getNbLoadedInfos());
        assertEquals(4, model.getNbLoadedGraphs());
        assertTrue(surface().getView().isInitialized());
        assertEquals(1280, surface().getView().getOriginalSize().width);
    }

    @Test
    public void switchConfigShowsTheOtherViewAndAnUnknownViewIsCreatedOnItsFirstPdu() throws Exception {
        show(2);

        // View 9 is unknown to the player until this INIT, which declares no elements and zero
        // intervals.
        standIn.send("TYPE=INIT" + SEP + "CONFID=9" + SEP + "CONFNAME=Late" + SEP + "NBRECT=0" + SEP + "NBINFOS=0" + SEP + "NBDETAILS=0" + SEP
                + "NBNLA=0" + SEP + "NBWIDGETS=0" + SEP + "NBLINKS=0" + SEP + "NBGRAPHS=0" + SEP + "RECTINTERVAL=0" + SEP + "INFOSINTERVAL=0" + SEP
                + "DETAILSINTERVAL=0" + SEP + "GRAPHSINTERVAL=0" + SEP + "BGCOLOR=#000000" + SEP + "BLINKCOLOR=#FFFFFF" + SEP);
        // Validation and then the switch make view 9 the shown one, with the name the INIT gave
        // it.
        standIn.send("TYPE=VALIDCONFIG" + SEP + "CONFID=9" + SEP);
        standIn.send("TYPE=SWITCHCONFIG" + SEP + "CONFID=9" + SEP);
        waitFor(() -> shownModel().getId() == 9);
        waitFor(() -> "Late".equals(shownModel().getName()));

        // Puts view 1 back for the tests that follow.
        show(1);
    }

    @Test
    public void aClickOnARectWithAnActionReachesTheServer() throws Exception {
        NHDSModel model = show(1);
        // Rect 1 may be loaded after the view is shown.
        waitFor(() -> model.rect.get(1) != null);
        RectNhdsLabel rect = model.rect.get(1);
        // Cleared so that the poll below returns the click's PDU and not earlier traffic.
        standIn.received.clear();
        // The click at (5, 5), left button, one click, goes straight to the rect's mouseClicked on
        // the event dispatch thread rather than through the event queue.
        SwingUtilities.invokeAndWait(() -> rect.mouseClicked(
                new MouseEvent(rect, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
        // poll returns null if nothing is sent within 5 seconds, which fails the assertion; demo-1
        // is the action id expected for rect 1.
        assertEquals("TYPE=ACTION" + SEP + "ACTIONUUID=demo-1" + SEP, standIn.received.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void theAcknowledgementFramesValidSendsTheAcknowledgementWithItsComment() throws Exception {
        // Makes sure the player's current connection is served before the frame sends.
        live();
        AcknowledgementInternalFrame frame = new AcknowledgementInternalFrame(controller, "jdoe", "nagios-paris-Host-srv1");
        // The comment is typed into the frame's text area, and its submit button clicked, through
        // the helpers of AcknowledgementInternalFrameTest.
        AcknowledgementInternalFrameTest.type(AcknowledgementInternalFrameTest.find(frame, JTextArea.class, null), "Disk replaced");
        standIn.received.clear();
        SwingUtilities.invokeAndWait(AcknowledgementInternalFrameTest.find(frame, JButton.class, "submit")::doClick);
        // The ACK carries the element id, the user name and the typed comment as MESSAGE, in that
        // order.
        assertEquals("TYPE=ACK" + SEP + "ELEMENTID=nagios-paris-Host-srv1" + SEP + "USERNAME=jdoe" + SEP + "MESSAGE=Disk replaced" + SEP,
                standIn.received.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void aMessageIsNotifiedAboveTheView() throws Exception {
        live();
        waitFor(() -> surface().getView().getParent() != null);
        // The view sits in a layer component whose parent is the layered pane.
        JComponent viewLayer = (JComponent) surface().getView().getParent();
        JLayeredPane layered = (JLayeredPane) viewLayer.getParent();
        standIn.send("TYPE=MSG" + SEP + "MESSAGE=Restart" + SEP + "DURATION=soon" + SEP); // refused, the next PDUs are still read
        standIn.send("TYPE=MSG" + SEP + "TITLE=Maintenance" + SEP + "MESSAGE=The backup link is down" + SEP + "MESSAGETYPE=WARNING" + SEP);
        // A NotificationPanel must appear on a higher layer than the view's.
        waitFor(() -> Arrays.stream(layered.getComponents())
                .anyMatch(c -> c instanceof NotificationPanel && layered.getLayer(c) > layered.getLayer(viewLayer)));
    }

    @Test
    public void aScreenCommandIsWrittenToItsSerialDeviceAndItsAnswerMatched() throws Exception {
        // The paths are made unique by the process id; socat links a pair of raw pseudo-terminals
        // there, one end for the player and the other for TvStandIn.
        String player = new File(System.getProperty("java.io.tmpdir"), "nds-screen-" + ProcessHandle.current().pid()).getPath();
        String tv = player + "-tv";
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + player, "pty,raw,echo=0,link=" + tv).start();
        try {
            waitFor(() -> new File(player).exists() && new File(tv).exists());
            TvStandIn screen = new TvStandIn(tv);
            new Thread(screen).start();
            // PDUs go to handlePdu directly, without the socket; the adapter opens the player's
            // end at 19200 baud, 8 data bits, 1 stop bit and no parity.
            controller.handlePdu("TYPE=SERIALADAPTER" + SEP + "DEVICE=" + player + SEP + "RATE=19200" + SEP + "BITS=8" + SEP + "STOP=1" + SEP
                    + "PARITY=NONE" + SEP);
            // The command writes SERIALSTRING and should find RETURNSTRING in what comes back
            // before STOPSTRING; the log line is checked as soon as handlePdu returns.
            controller.handlePdu("TYPE=CMD" + SEP + "CMDTYPE=SCREENCTL" + SEP + "DEVICE=" + player + SEP + "SERIALSTRING=ka 01 01\r" + SEP
                    + "RETURNSTRING=OK ka 01 01" + SEP + "STOPSTRING=\n" + SEP);
            assertTrue(CustomLogAppender.getLogText().contains("Screen command ka 01 01 on " + player + " : success"));
            screen.close();
        } finally {
            // Killing socat removes the pseudo-terminals even when an assertion fails.
            socat.destroy();
        }
    }

    @Test
    public void withTheSettingOnTheSystemInfosReachTheServer() throws Exception {
        // Turned on for this test only, and turned off again in finally.
        NDS._conf._shareWiFiList = true;
        try {
            String pdu;
            // Each poll waits up to 15 seconds and other PDUs are skipped; a null pdu ends the
            // loop and fails the test at the contains call.
            do {
                pdu = standIn.received.poll(15, TimeUnit.SECONDS);
            } while (pdu != null && !pdu.startsWith("TYPE=SYSTEMINFO" + SEP));
            assertTrue(pdu.contains(SEP + "DATA=<list"));
        } finally {
            NDS._conf._shareWiFiList = false;
        }
    }

    @Test
    public void aDroppedConnectionIsFollowedByAReconnection() throws Exception {
        waitFor(() -> standIn.connections.get() > 0 && controller.isConnected());
        // Connections counted by standIn before the drop.
        int before = standIn.connections.get();
        standIn.disconnect();
        waitFor(() -> !controller.isConnected());
        // Polls for about 10 seconds for the count to change; exactly one new connection is
        // expected.
        for (int i = 0; i < 200 && standIn.connections.get() == before; i++) {
            Thread.sleep(50);
        }
        assertEquals(before + 1, standIn.connections.get());
        waitFor(controller::isConnected);
    }
}
