/*
 * Checks the event board and event summaries against event data built in XML with timestamps
 * relative to the current time. Every test sends that XML through EventBoardDataParser with a
 * sliding 2-hour time window on beginDate. The first test checks the parsed group directly. The
 * second loads a wider window into an EventBoardController and checks what purgeOutDatedData
 * leaves. The third paints the first summaries gauge into an image and measures its coloured
 * widths. Group 1 holds three events within two minutes of now plus one three hours ahead, so the
 * window decides whether that last one is kept.
 */
package fr.fenvavio.ui.eventboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.junit.Test;

import fr.fenvavio.common.Tools;
import fr.fenvavio.ui.eventboard.controller.EventBoardConfigParser;
import fr.fenvavio.ui.eventboard.controller.EventBoardController;
import fr.fenvavio.ui.eventboard.controller.EventBoardDataParser;
import fr.fenvavio.ui.eventboard.model.config.EventBoardModel;
import fr.fenvavio.ui.eventboard.model.data.EventModel;
import fr.fenvavio.ui.eventgroupsummaries.controller.EventGroupSummariesConfigParser;
import fr.fenvavio.ui.eventgroupsummaries.controller.EventGroupSummariesController;
import fr.fenvavio.ui.eventgroupsummaries.model.config.EventGroupSummariesConfigModel;
import fr.fenvavio.ui.eventgroupsummaries.view.EventGroupSummariesGaugeLabel;

public class EventZonesTest {

    /**
     * Font passed to both configuration parsers; Font.decode reads the family and point size from
     * the string.
     */
    private static final Font FONT = Font.decode("Arial-14");
    /**
     * Window attributes shared by the board and summaries configurations, so both keep the same
     * events: bounds of 2, in hours, on the beginDate field, with the window sliding.
     */
    private static final String TIME_WINDOW = "timeWindowFieldReference=\"beginDate\" slidingTimeWindow=\"true\""
            + " timeWindowInf=\"2\" timeWindowSup=\"2\" timeWindowUnit=\"hours\"";

    /**
     * The field ids title, beginDate and status are the ones the configurations refer to;
     * beginDate is written as a millisecond timestamp.
     */
    private static String event(String title, long beginDate, int status) {
        return "<event><field id=\"title\" type=\"text\">" + title + "</field>"
                + "<field id=\"beginDate\" type=\"timestamp\">" + beginDate + "</field>"
                + "<field id=\"status\" type=\"status\">" + status + "</field></event>";
    }

    /** Group 1: three events in the window (status 0, 0, 2) and one three hours ahead; group 2: one event (status 1). */
    private static String events() {
        // Read once, so every event of one call is placed against the same instant: "Too late"
        // lands at now + 10,800,000 ms, past a 2-hour bound but inside a 4-hour one, while the
        // others lie within 120,000 ms of now.
        long now = System.currentTimeMillis();
        return "<data><eventGroups><eventGroup id=\"1\">"
                + event("Ingest A", now - 60000, 0) + event("Ingest B", now + 60000, 0) + event("Ingest C", now + 120000, 2)
                + event("Too late", now + 3 * 3600000L, 2)
                + "</eventGroup><eventGroup id=\"2\">" + event("Playout", now, 1) + "</eventGroup></eventGroups></data>";
    }

    /**
     * Depth-first search of the component tree; a matching component is collected but not searched
     * further, so matches nested inside a match are left out.
     */
    private static <T extends Component> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            } else if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }

    /**
     * A 600 by 300 board of one column and four rows, sorted ascending on beginDate, showing only
     * the title field and listing group 1 only.
     */
    private static EventBoardModel board() throws Exception {
        return new EventBoardConfigParser().parseConfig(0, 0, 600, 300, true, FONT, "Board",
                "<eventBoard><configuration displayHeaders=\"true\" eventGroupSorting=\"false\" fieldForSorting=\"beginDate\""
                        + " eventSortingMode=\"asc\" columns=\"1\" rows=\"4\" severity=\"0\" fieldForLevel=\"status\" purgeAfter=\"-1\""
                        + " purgeDateReference=\"beginDate\" rotation=\"0\" " + TIME_WINDOW + "/>"
                        + "<fields><field id=\"title\" position=\"0\" title=\"Event\" formatType=\"text\" textLength=\"10\"/></fields>"
                        + "<eventGroups><eventGroup id=\"1\" name=\"Ingest\"/></eventGroups></eventBoard>");
    }

    /**
     * Passes every board setting except the upper window bound, which the caller chooses so a test
     * can load events that the configured window would drop.
     */
    private static Map<Integer, Set<EventModel>> parse(EventBoardModel config, int timeWindowSup) throws Exception {
        return new EventBoardDataParser().parse(events(), config.getFieldForSorting(),
                config.getEventSortingMode(), config.getSeverity(), config.getFieldForLevel(), config.getTimeWindowFieldReference(),
                config.isSlidingTimeWindow(), config.getTimeWindowUnit(), config.getTimeWindowInf(), timeWindowSup,
                config.getPurgeAfter(), config.getPurgeTimeLimitFieldReference());
    }

    private static void assertTheThreeEventsInTheWindow(Set<EventModel> events) {
        assertEquals(3, events.size());
        assertTrue(events.stream().noneMatch(event -> "Too late".equals(event.getEventFieldMap().get("title").getValue())));
    }

    @Test
    public void theBoardLeavesOutTheEventsOutsideItsTimeWindow() throws Exception {
        EventBoardModel config = board();
        // Group key 1 holds the Ingest events; with the configured upper bound of 2, the event
        // three hours ahead is not parsed.
        assertTheThreeEventsInTheWindow(parse(config, config.getTimeWindowSup()).get(1));
    }

    @Test
    public void thePurgeRemovesTheEventsThatLeftTheTimeWindowAndKeepsTheOthers() throws Exception {
        EventBoardModel config = board();
        EventBoardController controller = new EventBoardController(config);
        // An upper bound of 4 hours lets the event three hours ahead in, so the group starts with
        // all four.
        controller.updateData(parse(config, 4));
        assertEquals(4, controller.getDataModel().getEventModelGroupSubSet(1).size());
        // The purge is expected to go by the configured 2-hour window and drop only the event
        // three hours ahead.
        controller.purgeOutDatedData();
        assertTheThreeEventsInTheWindow(controller.getDataModel().getEventModelGroupSubSet(1));
    }

    @Test
    public void summariesShowTheTotalsOfEachGroupPerStatus() throws Exception {
        // A 400 by 200 summaries zone with the same window, the status field as statusId, and
        // groups 1 and 2.
        EventGroupSummariesConfigModel config = new EventGroupSummariesConfigParser().parseConfig(0, 0, 400, 200, true, FONT, "Summary",
                "<summaries><configuration " + TIME_WINDOW + " statusId=\"status\"/>"
                        + "<eventGroups><eventGroup id=\"1\" name=\"Ingest\"/><eventGroup id=\"2\" name=\"Playout\"/></eventGroups></summaries>");
        assertEquals(2, config.getEventGroupModelList().size());
        EventGroupSummariesController controller = new EventGroupSummariesController(config);
        controller.updateDataModel(parse(events(), config));
        // Runs an empty task on the event dispatch thread and waits for it, so anything
        // updateDataModel queued there earlier has run before the view is searched.
        SwingUtilities.invokeAndWait(() -> { });

        // The first gauge label in tree order is taken as group 1's.
        EventGroupSummariesGaugeLabel ingest = find(controller.getView(), EventGroupSummariesGaugeLabel.class).get(0);
        // Sized by hand because nothing lays the view out here; the image below has the same 300
        // by 20 pixels.
        ingest.setSize(300, 20);
        BufferedImage image = new BufferedImage(300, 20, BufferedImage.TYPE_INT_RGB);
        // invokeAndWait returns only after the painting on the event dispatch thread, so the
        // pixels are ready to be read.
        SwingUtilities.invokeAndWait(() -> {
            Graphics2D g = image.createGraphics();
            ingest.paint(g);
            g.dispose();
        });
        int ok = 0;
        int critical = 0;
        // Counts, along the middle row y = 10, the pixels that exactly match the colours of status
        // 0 and status 2.
        for (int x = 0; x < 300; x++) {
            ok += image.getRGB(x, 10) == Tools.getStatusColor(0).getRGB() ? 1 : 0;
            critical += image.getRGB(x, 10) == Tools.getStatusColor(2).getRGB() ? 1 : 0;
        }
        // Group 1's window holds statuses 0, 0 and 2, so two thirds of 300 pixels (200) should
        // have status 0's colour and one third (100) status 2's, with 10 pixels allowed either
        // way.
        assertTrue("two ok out of three: " + ok, ok >= 190 && ok <= 210);
        assertTrue("one critical out of three: " + critical, critical >= 90 && critical <= 110);
    }

    private static Map<Integer, Set<EventModel>> parse(String xml, EventGroupSummariesConfigModel config) throws Exception {
        // Uses the summaries' window field as sorting field, window reference and purge reference,
        // and statusId as level field; it passes fixed values 1, -1 and -1 where the board
        // overload passes sorting mode, severity and purgeAfter.
        return new EventBoardDataParser().parse(xml, config.getTimeWindowFieldReference(), 1, -1, config.getStatusId(),
                config.getTimeWindowFieldReference(), config.isSlidingTimeWindow(), config.getTimeWindowUnit(),
                config.getTimeWindowInf(), config.getTimeWindowSup(), -1, config.getTimeWindowFieldReference());
    }
}
