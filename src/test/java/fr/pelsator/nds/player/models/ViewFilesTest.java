/*
 * Builds NHDS models and views for configuration ids 11, 12, 13 and 21 and checks what their Swing
 * components show after the stub view files' PDUs are replayed. readViews splits the PDUs of both
 * files once into FIRST and SECOND. Each test makes a fresh model with model(), feeds FIRST and
 * often SECOND through feed(), then looks components up with find and texts. feed waits on the
 * view's validated flag and a fixed pause, and several tests poll further for timers and
 * animations. The static lists are shared by all tests and are only read after setup.
 */
package fr.pelsator.nds.player.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.datatransfer.Clipboard;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.BeforeClass;
import org.junit.Test;

import fr.fenvavio.common.Tools;
import fr.fenvavio.ui.TrafficLights;
import fr.fenvavio.ui.Components.Arrows.ArrowLinkPanel;
import fr.fenvavio.ui.Components.DashedBorder;
import fr.fenvavio.ui.Components.DrawComponent;
import fr.fenvavio.ui.widget.Widget;
import fr.fenvavio.ui.eventboard.view.cell.TextEventBoardCell;
import fr.fenvavio.ui.eventgroupcounters.view.EventGroupCountersZonePanel;
import fr.fenvavio.ui.eventgroupsummaries.view.EventGroupSummariesPanel;
import fr.fenvavio.ui.eventlogs.view.EventLogElementPanel;
import fr.fenvavio.ui.eventlogs.view.EventLogZonePanel;
import fr.fenvavio.ui.stack.model.ElementModel;
import fr.fenvavio.ui.stack.view.NumberIcon;
import fr.fenvavio.ui.timeline.view.Timeline;
import fr.fenvavio.ui.timeline.view.TimelineContainer;
import fr.fenvavio.ui.timeline_alerts.views.TimelineAlertContainerPanel;
import fr.fenvavio.ui.train.view.NewsPanel;
import fr.fenvavio.ui.map.OSMapComponent;
import fr.pelsator.nds.player.objects.DetailsNhdsLabel;
import fr.pelsator.nds.player.objects.DragTV5Panel;
import fr.pelsator.nds.player.objects.InfosPanel;
import fr.pelsator.nds.player.objects.ScrollingInfosPanel;
import fr.pelsator.nds.player.objects.DropTV5Panel;
import fr.pelsator.nds.player.objects.DropZoneTV5Panel;
import fr.pelsator.nds.player.objects.RectNhdsLabel;
import fr.pelsator.nds.player.views.agenda.AgendaPanel;
import fr.fenvavio.ui.workflow_subtitle_alerts.controller.WorkflowSubtitleAlertsConfigParser;
import fr.fenvavio.ui.workflow_subtitle_alerts.controller.WorkflowSubtitleAlertsController;
import fr.fenvavio.ui.workflow_subtitle_alerts.view.WorkflowSubtitleAlertElementPanel;
import fr.pelsator.nds.player.NDS;
import fr.pelsator.nds.player.common.global;
import fr.pelsator.nds.player.views.NHDSView;
import fr.pelsator.nds.stubs.NdsServerStandIn;

/**
 * The views of stubs/views/zones.txt and elements.txt, fed to NHDSModel.processPdu as the controller does: first what
 * comes before the file's first pause, then the rest.
 */
public class ViewFilesTest {

    private static final List<String> FIRST = new ArrayList<>();
    /**
     * PDUs found after that first pause, from both files.
     */
    private static final List<String> SECOND = new ArrayList<>();

    @BeforeClass
    public static void readViews() throws Exception {
        NDS.currentLocale = Locale.getDefault();
        // The configuration is backed by an empty temporary file that is removed when the JVM
        // exits.
        java.io.File conf = java.io.File.createTempFile("nhds", ".xml");
        conf.deleteOnExit();
        NDS._conf = new fr.fenvavio.common.NHDSConfiguration(conf.getPath());
        System.setProperty("nds.weather.url", "http://127.0.0.1:9/"); // the weather widgets read at once: nothing listens there
        for (String file : List.of("zones.txt", "elements.txt")) {
            // Reset for each file, so the pause splits zones.txt and elements.txt separately.
            List<String> target = FIRST;
            for (String pdu : NdsServerStandIn.readViews(Path.of("stubs/views", file))) {
                // Only the first @sleep of a file changes the target, and the pause lines
                // themselves are never stored.
                if (pdu.startsWith("@sleep")) {
                    target = SECOND;
                } else {
                    // withTimes fills time placeholders such as {date+600} before the PDU is
                    // stored.
                    target.add(NdsServerStandIn.withTimes(pdu));
                }
            }
        }
    }

    /** The model and view of one view of the file, built as the controller builds them. */
    private static NHDSModel model(int confId) throws Exception {
        // The view is built over the model and then handed back to it, and the model's link panel
        // becomes the view's link layer; tests reach the view only through model.getView().
        NHDSModel model = new NHDSModel(null, confId, false);
        NHDSView view = new NHDSView(model);
        model.setView(view);
        view.setLayerLink(model.getLinkPanel());
        return model;
    }

    /** Feeds the PDUs of the view to the model and waits for them to be processed. */
    private static void feed(NHDSModel model, List<String> pdus) throws Exception {
        // Cleared first, so the wait below ends on this feed's validation and not on an earlier
        // one.
        model.getView().setValidated(false);
        for (String pdu : pdus) {
            HashMap<String, String> trame = new HashMap<>();
            fr.pelsator.nds.player.common.Tools.getPDUHash(pdu, trame);
            // Only PDUs whose conf id equals the model's id are processed. SWITCHCONFIG and
            // VALIDCONFIG are skipped, and validation comes from the validView call below.
            if (Integer.toString(model.getId()).equals(trame.get(global.PDUCONFID)) && !"SWITCHCONFIG".equals(trame.get(global.PDUTYPE))
                    && !"VALIDCONFIG".equals(trame.get(global.PDUTYPE))) {
                model.processPdu(trame.get(global.PDUTYPE), trame);
            }
        }
        model.validView();
        // Polls up to 200 times 50 ms, about 10 seconds. A view that never validates falls through
        // to the pause instead of failing here.
        for (int i = 0; i < 200 && !model.getView().isValidated(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300); // the views are updated on the event dispatch thread
    }

    /**
     * Searches the tree depth-first and lists a component before its descendants. A match that is
     * itself a container is searched too, so nested matches are all found.
     */
    private static <T extends Component> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }

    /**
     * Label texts come in the order find returns them, and the list assertions below rely on that
     * tree order.
     */
    private static List<String> texts(Container container) {
        List<String> texts = new ArrayList<>();
        for (JLabel label : find(container, JLabel.class)) {
            texts.add(label.getText());
        }
        return texts;
    }

    @Test
    public void eventsLogShowsTheLastEventsUpToItsCapacity() throws Exception {
        NHDSModel model = model(11);
        feed(model, FIRST);
        EventLogZonePanel zone = find(model.getView(), EventLogZonePanel.class).get(0);
        // FIRST gives two log lines and SECOND adds one, making three; the first line holds
        // Subtitles late and the last Ingest done.
        assertEquals(2, find(zone.getEventLogPanel(), EventLogElementPanel.class).size());
        feed(model, SECOND);
        List<EventLogElementPanel> lines = find(zone.getEventLogPanel(), EventLogElementPanel.class);
        assertEquals(3, lines.size());
        assertTrue(texts(lines.get(0)).contains("Subtitles late"));
        assertTrue(texts(lines.get(2)).contains("Ingest done"));

        NHDSModel twoLines = model(11); // an event of two lines keeps both when the zone is resized
        // Each closing line tag gets a second line with one text cell appended. After
        // resizeComponents runs on the event dispatch thread, the first entry must be twice the
        // height of a one-line entry from the first model.
        feed(twoLines, FIRST.stream().map(pdu -> pdu.replace("</line></lines>", "</line><line><cell id=\"text\" width=\"100%\" background=\"#303030\" foreground=\"#FFFFFF\" align=\"left\" border-size=\"0\"/></line></lines>")).toList());
        EventLogZonePanel resized = find(twoLines.getView(), EventLogZonePanel.class).get(0);
        SwingUtilities.invokeAndWait(resized::resizeComponents);
        assertEquals(2 * lines.get(0).getPreferredSize().height,
                find(resized.getEventLogPanel(), EventLogElementPanel.class).get(0).getPreferredSize().height);
    }

    @Test
    public void stackElementMovesToItsNewStackWithItsProgress() throws Exception {
        NHDSModel model = model(11);
        feed(model, FIRST);
        ElementModel clip = model.getStackElementMap().get("e1");
        assertEquals("s1", clip.getParentStackId());
        assertEquals(20, clip.getProgressValue());
        HashMap<String, String> second = new HashMap<>();
        // The stack PDU from SECOND goes straight to manageStackElement, without feed, so there is
        // no validation or wait. The same e1 object is then checked in place.
        fr.pelsator.nds.player.common.Tools.getPDUHash(SECOND.stream().filter(p -> p.startsWith("TYPE=STACKDATA")).findFirst().get(), second);
        model.manageStackElement(second);
        assertEquals("s2", clip.getParentStackId());
        assertEquals("s1", clip.getPrevParentStackId());
        // e1 moves from stack s1 to s2 and its progress goes from 20 to 60, while e2 is not marked
        // as moving.
        assertTrue(clip.isMoving());
        assertEquals(60, clip.getProgressValue());
        assertFalse(model.getStackElementMap().get("e2").isMoving());
    }

    @Test
    public void timelinePutsEachEventCategoryOnItsRow() throws Exception {
        NHDSModel model = model(11);
        feed(model, FIRST);
        TimelineContainer container = find(model.getView(), TimelineContainer.class).get(0);
        // Rows keep configuration order, and each event type maps to its row: PROG to Programs,
        // PUB to Ads.
        assertEquals(List.of("Programs", "Ads"), container.getRowNames());
        assertEquals("Programs", container.getConfig().getRowName("PROG"));
        assertEquals("Ads", container.getConfig().getRowName("PUB"));
        Timeline timeline = find(container, Timeline.class).get(0);
        // Events reach the timeline model asynchronously, so this polls up to 100 times 50 ms for
        // the first one.
        for (int i = 0; i < 100 && timeline.getModel().getSynchronizedCopyOfEventsList().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("News", timeline.getModel().getSynchronizedCopyOfEventsList().get(0).getTitle());
        assertEquals("PUB", timeline.getModel().getSynchronizedCopyOfEventsList().get(1).getType());

        String second = SECOND.stream().filter(pdu -> pdu.startsWith("TYPE=TIMELINEDATA")).findFirst().get(); // a channel of no timeline follows
        // Only the second timeline PDU is fed, with an extra channel CH9 holding an event titled
        // Other. The list must then hold exactly three events with Movie third, so the CH9 event
        // is not added.
        feed(model, List.of(second.replace("</channels>", "<channel id=\"CH9\"><event id=\"9\" title=\"Other\" type=\"PROG\" duration=\"00:10:00:00\""
                + " status=\"PAD\" startMode=\"Auto\" startDate=\"" + NdsServerStandIn.withTimes("{date+600}") + "\" workflowIndex=\"1\" level=\"1\"/></channel></channels>")));
        for (int i = 0; i < 100 && timeline.getModel().getSynchronizedCopyOfEventsList().size() != 3; i++) {
            Thread.sleep(50);
        }
        // The loop stops as soon as the list holds three events, and this pause gives a fourth one
        // time to arrive before the size is checked.
        Thread.sleep(300);
        assertEquals("Movie", timeline.getModel().getSynchronizedCopyOfEventsList().get(2).getTitle());
        assertEquals(3, timeline.getModel().getSynchronizedCopyOfEventsList().size());
    }

    @Test
    public void alertsShowTheirLevelAndSubtitlesTheirLimit() throws Exception {
        NHDSModel model = model(11);
        feed(model, FIRST);
        feed(model, SECOND);
        TimelineAlertContainerPanel alerts = find(model.getView(), TimelineAlertContainerPanel.class).get(0);
        List<NumberIcon> numbers = find(alerts, NumberIcon.class);
        // The number icons are coloured by alert level, 2 then 3, in tree order.
        assertEquals(Tools.getAlertLevelColor(2), numbers.get(0).getForegroundColor());
        assertEquals(Tools.getAlertLevelColor(3), numbers.get(1).getForegroundColor());

        assertBothSubtitleGroupsShown(model);

        NHDSModel descending = model(11); // the groups fill the cells from the bottom
        // Only the sort attribute changes to desc, and both colours must still show.
        feed(descending, FIRST.stream().map(pdu -> pdu.replace("eventDateSorting=\"asc\"", "eventDateSorting=\"desc\"")).toList());
        feed(descending, SECOND);
        assertBothSubtitleGroupsShown(descending);

        // A controller parsed from a configuration with no time window attributes.
        WorkflowSubtitleAlertsController noWindow = new WorkflowSubtitleAlertsController(new WorkflowSubtitleAlertsConfigParser().parseConfig(0, 0,
                600, 200, true, java.awt.Font.decode("Arial-14"), "Subtitles", "<subtitles><configuration rows=\"3\" indicatorId=\"subtitles\"/></subtitles>"));
        long now = System.currentTimeMillis(); // by default an hour each side
        // Half an hour after now, 1800000 ms, falls inside the window.
        assertTrue(noWindow.ingestModelIsInTimeWindow(now + 1800000, now));
    }

    private static void assertBothSubtitleGroupsShown(NHDSModel model) throws Exception {
        List<Color> subtitles = new ArrayList<>();
        // Polls up to 50 times 100 ms and rebuilds the list each time, so it holds the current
        // colours; the loop ends once both red and orange are seen.
        for (int i = 0; i < 50 && !(subtitles.contains(Color.RED) && subtitles.contains(Color.ORANGE)); i++) { // their colours follow a timer
            Thread.sleep(100);
            subtitles.clear();
            for (WorkflowSubtitleAlertElementPanel panel : find(model.getView(), WorkflowSubtitleAlertElementPanel.class)) {
                subtitles.add(panel.getBackground());
            }
        }
        // The colours found are put in the failure message.
        assertTrue(subtitles.toString(), subtitles.contains(Color.RED));
        assertTrue(subtitles.toString(), subtitles.contains(Color.ORANGE));
    }

    @Test
    public void eventZonesShowTheirData() throws Exception {
        NHDSModel model = model(12);
        feed(model, FIRST);
        feed(model, SECOND);
        List<String> rows = new ArrayList<>();
        for (TextEventBoardCell cell : find(model.getView(), TextEventBoardCell.class)) {
            rows.add(cell.getText().trim());
        }
        // Board cells in tree order, with their text trimmed, give the row order after both feeds.
        assertEquals(List.of("INGEST A", "PLAYOUT", "INGEST B", "INGEST C"), rows);
        assertTrue(texts(find(model.getView(), EventGroupSummariesPanel.class).get(0)).contains("Playout"));
        EventGroupCountersZonePanel counters = find(model.getView(), EventGroupCountersZonePanel.class).get(0);
        // The counters zone's labels in tree order: the title, then each count before its label.
        assertEquals(List.of("Counters - Ingest", "1", "OK", "2", "Problems"), texts(counters));
    }

    @Test
    public void newsTrainShowsTheStoriesInOrderAndMarksThePerformedOne() throws Exception {
        NHDSModel model = model(13);
        feed(model, FIRST);
        NewsPanel train = find(model.getView(), NewsPanel.class).get(0);
        List<String> texts = texts(train);
        // Story labels appear as the train animates, so this waits up to 5 seconds for Sport. The
        // labels are matched as shown, such as Headli and Weathe.
        for (int i = 0; i < 100 && !texts.contains("Sport"); i++) {
            Thread.sleep(50);
            texts = texts(train);
        }
        assertTrue(texts.toString(), texts.indexOf("Headli") < texts.indexOf("Weathe") && texts.indexOf("Weathe") < texts.indexOf("Sport"));
        // The performed time must not show before SECOND is fed.
        assertFalse(String.join(" ", texts).contains("00:04:50"));
        feed(model, SECOND);
        // Waits up to 400 times 50 ms, about 20 seconds.
        for (int i = 0; i < 400 && !String.join(" ", texts).contains("00:04:50"); i++) { // after the train's animations
            Thread.sleep(50);
            texts = texts(train);
        }
        assertTrue(texts.toString(), String.join(" ", texts).contains("00:04:50"));
    }

    @Test
    public void mapAgendaAndTv5ZonesShowTheirData() throws Exception {
        NHDSModel model = model(13);
        feed(model, FIRST);
        OSMapComponent map = find(model.getView(), OSMapComponent.class).get(0);
        // The two rect labels are found inside the map component itself.
        assertEquals(2, find(map, RectNhdsLabel.class).size());
        AgendaPanel agenda = find(model.getView(), AgendaPanel.class).get(0);
        assertTrue(agenda.getAgendaModel().getTasks().values().stream().anyMatch(t -> t.getTaskObject().equals("Studio check")));
        assertEquals(1, find(model.getView(), DropTV5Panel.class).size());
        assertEquals(1, find(model.getView(), DragTV5Panel.class).size());
        feed(model, SECOND);
        // SECOND updates the same agenda model in place, changing its title and a task's text.
        assertEquals("Agenda (updated)", agenda.getAgendaModel().getTitle());
        assertTrue(agenda.getAgendaModel().getTasks().values().stream().anyMatch(t -> t.getTaskObject().equals("Studio check moved")));
    }

    @Test
    public void aClipDroppedOnTheTv5ZoneSendsTheGpiCommandToBothCommanders() throws Exception {
        try (ServerSocket gpi1 = new ServerSocket(8888, 1, InetAddress.getByName("127.0.0.1"));
                ServerSocket gpi2 = new ServerSocket(8888, 1, InetAddress.getByName("127.0.0.2"))) {
            // Both addresses are set before the model is built and fed.
            System.setProperty("nds.tv5.gpi1", "127.0.0.1");
            System.setProperty("nds.tv5.gpi2", "127.0.0.2");
            NHDSModel model = model(13);
            feed(model, FIRST);
            DragTV5Panel clip = find(model.getView(), DragTV5Panel.class).get(0);
            DropZoneTV5Panel zone = find(model.getView(), DropZoneTV5Panel.class).get(0);
            Clipboard drag = new Clipboard("drag");
            // The drag and drop is simulated on the event dispatch thread: the clip exports to a
            // private clipboard, and the zone imports its contents.
            SwingUtilities.invokeAndWait(() -> {
                clip.getTransferHandler().exportToClipboard(clip, drag, TransferHandler.COPY);
                zone.getTransferHandler().importData(zone, drag.getContents(null));
            });
            // Each commander waits up to 20 seconds for a connection whose first ASCII line must
            // be GPI. The second connection waits in its backlog while the first is checked.
            for (ServerSocket commander : List.of(gpi1, gpi2)) {
                commander.setSoTimeout(20000);
                try (Socket gpi = commander.accept()) {
                    assertEquals("GPI", new BufferedReader(new InputStreamReader(gpi.getInputStream(), StandardCharsets.US_ASCII)).readLine());
                }
            }
        }
    }

    @Test
    public void aSecondRectOfTheSameIdChangesItAndDetailsFillIt() throws Exception {
        NHDSModel model = model(21);
        feed(model, FIRST);
        // Read again after SECOND, this must be the same object, so the second rect of this id
        // updates the existing label and does not replace it.
        RectNhdsLabel rect = model.rect.get(1);
        assertEquals("srv1", rect.getText());
        assertEquals(new Color(0x008000), rect.m_ColBackground1);
        assertTrue(rect.m_isAcknowledged);
        assertEquals("<html>Disk replaced</html>", rect.m_SLA_ExecutionComment);
        assertFalse("server dates are shown as local dates", rect.m_SLA_ExecutionDate.contains("T20:00"));
        assertEquals(60, rect.m_SLA_ExecutionProgress);
        feed(model, SECOND);
        assertEquals(rect, model.rect.get(1));
        assertEquals("srv1 DOWN", rect.getText());
        assertEquals(new Color(0xC00000), rect.m_ColBackground1);
    }

    @Test
    public void aLinkIsDrawnBetweenItsPoints() throws Exception {
        NHDSModel model = model(21);
        feed(model, FIRST);
        ArrowLinkPanel links = model.getLinkPanel();
        links.setSize(1280, 720);
        links.setScale(1, 1); // the view zooms its layers to its screen
        // A new TYPE_INT_RGB image starts black, so any non-black pixel was painted.
        BufferedImage image = new BufferedImage(1280, 720, BufferedImage.TYPE_INT_RGB);
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            Graphics2D g = image.createGraphics();
            links.paint(g);
            g.dispose();
        });
        int drawn = 0;
        // Columns 160 to 419 of rows 259 and 260 lie along the line; more than 200 of these 260
        // columns must be painted, while (300,400), off the line, stays black.
        for (int x = 160; x < 420; x++) {
            drawn += image.getRGB(x, 260) != Color.BLACK.getRGB() || image.getRGB(x, 259) != Color.BLACK.getRGB() ? 1 : 0;
        }
        assertTrue("the line from (150,260) to (430,260): " + drawn, drawn > 200);
        assertEquals(Color.BLACK.getRGB(), image.getRGB(300, 400));
    }

    @Test
    public void elementsAndWidgetsAreCreatedWithWhatTheirTrameSays() throws Exception {
        NHDSModel model = model(21);
        feed(model, FIRST);
        // Counts cover the whole view tree after FIRST only.
        assertEquals(2, find(model.getView(), RectNhdsLabel.class).size());
        assertEquals(1, find(model.getView(), InfosPanel.class).size());
        assertEquals(1, find(model.getView(), ScrollingInfosPanel.class).size());
        assertTrue(find(model.getView(), InfosPanel.class).get(0).getBorder() instanceof DashedBorder);
        assertEquals(1, find(model.getView(), TrafficLights.class).size());
        assertEquals(1, find(model.getView(), DrawComponent.class).size());
        assertEquals(1, find(model.getView(), DetailsNhdsLabel.class).size());
        // Widget class names are sorted before the comparison, so tree order does not matter.
        List<String> widgets = new ArrayList<>();
        for (Widget widget : find(model.getView(), Widget.class)) {
            widgets.add(widget.getClass().getSimpleName());
        }
        // no vlcPanel: the vlc widgets need libVLC, which NDS looks for at its start only
        assertEquals(List.of("CameraPanel2", "CircleGaugeClock", "Clock", "CurrentWeather", "ImageViewer", "NdsPartnerWidget",
                "NfSiteAppUsageTrendView", "OrchestratorJPanel", "RssScrollingLabel", "RssSimpleJPanel", "Weather"), widgets.stream().sorted().collect(java.util.stream.Collectors.toList()));
        // clean runs after the assertions, so only when they pass.
        model.clean();
    }
}
