package fr.fenvavio.ui.eventboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import fr.fenvavio.common.Tools;
import fr.fenvavio.ui.eventboard.controller.EventBoardConfigParser;
import fr.fenvavio.ui.eventboard.controller.EventBoardController;
import fr.fenvavio.ui.eventboard.controller.EventBoardDataParser;
import fr.fenvavio.ui.eventboard.model.config.EventBoardModel;
import fr.fenvavio.ui.eventboard.model.data.EventModel;
import fr.fenvavio.ui.eventboard.view.cell.TextEventBoardCell;
import fr.fenvavio.ui.eventgroupcounters.controller.EventGroupCountersConfigParser;
import fr.fenvavio.ui.eventgroupcounters.controller.EventGroupCountersController;
import fr.fenvavio.ui.eventgroupcounters.model.config.EventGroupCountersZoneConfigModel;
import fr.fenvavio.ui.eventgroupsummaries.controller.EventGroupSummariesConfigParser;
import fr.fenvavio.ui.eventgroupsummaries.controller.EventGroupSummariesController;
import fr.fenvavio.ui.eventgroupsummaries.model.config.EventGroupSummariesConfigModel;
import fr.fenvavio.ui.eventgroupsummaries.view.EventGroupSummariesGaugeLabel;

public class EventZonesTest {

    private static final Font FONT = Font.decode("Arial-14");
    private static final String TIME_WINDOW = "timeWindowFieldReference=\"beginDate\" slidingTimeWindow=\"true\""
            + " timeWindowInf=\"2\" timeWindowSup=\"2\" timeWindowUnit=\"hours\"";

    private static String event(String title, long beginDate, int status) {
        return "<event><field id=\"title\" type=\"text\">" + title + "</field>"
                + "<field id=\"beginDate\" type=\"timestamp\">" + beginDate + "</field>"
                + "<field id=\"status\" type=\"status\">" + status + "</field></event>";
    }

    /** Group 1: three events in the window (status 0, 0, 2) and one three hours ahead; group 2: one event (status 1). */
    private static String events() {
        long now = System.currentTimeMillis();
        return "<data><eventGroups><eventGroup id=\"1\">"
                + event("Ingest A", now - 60000, 0) + event("Ingest B", now + 60000, 0) + event("Ingest C", now + 120000, 2)
                + event("Too late", now + 3 * 3600000L, 2)
                + "</eventGroup><eventGroup id=\"2\">" + event("Playout", now, 1) + "</eventGroup></eventGroups></data>";
    }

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

    private static String boardConfig(String sortingMode) {
        return "<eventBoard><configuration displayHeaders=\"true\" eventGroupSorting=\"false\" fieldForSorting=\"beginDate\""
                + sortingMode + " columns=\"2\" rows=\"4\" severity=\"0\" fieldForLevel=\"status\" purgeAfter=\"-1\""
                + " purgeDateReference=\"beginDate\" rotation=\"0\" " + TIME_WINDOW + "/>"
                + "<fields><field id=\"status\" position=\"0\" title=\"\" formatType=\"light\"/>"
                + "<field id=\"title\" position=\"1\" title=\"Event\" formatType=\"text\" textLength=\"10\"/></fields>"
                + "<eventGroups><eventGroup id=\"1\" name=\"Ingest\"/><eventGroup id=\"2\" name=\"Playout\"/></eventGroups></eventBoard>";
    }

    @Test
    public void boardShowsTheEventsOfTheTimeWindowInOrder() throws Exception {
        EventBoardModel config = new EventBoardConfigParser().parseConfig(0, 0, 600, 300, true, FONT, "Board",
                boardConfig(" eventSortingMode=\"asc\""));
        EventBoardController controller = new EventBoardController(config);
        Map<Integer, Set<EventModel>> data = new EventBoardDataParser().parse(events(), config.getFieldForSorting(),
                config.getEventSortingMode(), config.getSeverity(), config.getFieldForLevel(), config.getTimeWindowFieldReference(),
                config.isSlidingTimeWindow(), config.getTimeWindowUnit(), config.getTimeWindowInf(), config.getTimeWindowSup(),
                config.getPurgeAfter(), config.getPurgeTimeLimitFieldReference());
        assertEquals(3, data.get(1).size());
        controller.updateData(data);

        List<String> rows = new ArrayList<>();
        for (TextEventBoardCell cell : find(controller.getView(), TextEventBoardCell.class)) {
            rows.add(cell.getText().trim());
        }
        assertEquals(List.of("INGEST A", "PLAYOUT", "INGEST B", "INGEST C"), rows);
    }

    @Test(expected = NullPointerException.class)
    public void boardConfigurationWithoutSortingModeIsRefused() {
        new EventBoardConfigParser().parseConfig(0, 0, 600, 300, true, FONT, "Board", boardConfig(""));
    }

    @Test
    public void summariesShowTheTotalsOfEachGroupPerStatus() throws Exception {
        EventGroupSummariesConfigModel config = new EventGroupSummariesConfigParser().parseConfig(0, 0, 400, 200, true, FONT, "Summary",
                "<summaries><configuration " + TIME_WINDOW + " statusId=\"status\"/>"
                        + "<eventGroups><eventGroup id=\"1\" name=\"Ingest\"/><eventGroup id=\"2\" name=\"Playout\"/></eventGroups></summaries>");
        assertEquals(2, config.getEventGroupModelList().size());
        EventGroupSummariesController controller = new EventGroupSummariesController(config);
        controller.updateDataModel(parse(events(), config));
        SwingUtilities.invokeAndWait(() -> { });

        EventGroupSummariesGaugeLabel ingest = find(controller.getView(), EventGroupSummariesGaugeLabel.class).get(0);
        ingest.setSize(300, 20);
        BufferedImage image = new BufferedImage(300, 20, BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> {
            Graphics2D g = image.createGraphics();
            ingest.paint(g);
            g.dispose();
        });
        int ok = 0;
        int critical = 0;
        for (int x = 0; x < 300; x++) {
            ok += image.getRGB(x, 10) == Tools.getStatusColor(0).getRGB() ? 1 : 0;
            critical += image.getRGB(x, 10) == Tools.getStatusColor(2).getRGB() ? 1 : 0;
        }
        assertTrue("two ok out of three: " + ok, ok >= 190 && ok <= 210);
        assertTrue("one critical out of three: " + critical, critical >= 90 && critical <= 110);
    }

    @Test
    public void countersCountTheEventsOfTheirLevels() throws Exception {
        EventGroupCountersZoneConfigModel config = new EventGroupCountersConfigParser().parseConfig(0, 0, 400, 200, FONT, true, "Counters",
                "<counters><configuration " + TIME_WINDOW + " statusId=\"status\"/><eventGroup id=\"1\" name=\"Ingest\"/>"
                        + "<counters><counter id=\"1\" label=\"OK\" color=\"#00C000\"><levels><level id=\"0\"/></levels></counter>"
                        + "<counter id=\"2\" label=\"Problems\" color=\"#E00000\"><levels><level id=\"1\"/><level id=\"2\"/></levels></counter>"
                        + "</counters></counters>");
        EventGroupCountersController controller = new EventGroupCountersController(config);
        controller.updateData(parse(events(), config));

        List<String> texts = new ArrayList<>();
        for (JLabel label : find(controller.getView(), JLabel.class)) {
            texts.add(label.getText());
        }
        assertEquals(List.of("Counters - Ingest", "2", "OK", "1", "Problems"), texts);
    }

    private static Map<Integer, Set<EventModel>> parse(String xml, EventGroupSummariesConfigModel config) throws Exception {
        return new EventBoardDataParser().parse(xml, config.getTimeWindowFieldReference(), 1, -1, config.getStatusId(),
                config.getTimeWindowFieldReference(), config.isSlidingTimeWindow(), config.getTimeWindowUnit(),
                config.getTimeWindowInf(), config.getTimeWindowSup(), -1, config.getTimeWindowFieldReference());
    }
}
