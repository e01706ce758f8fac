/*
 * Feeds AgendaModel.setTasks an XML search result with three appointments that all start today at
 * 10:00. The first is one hour and repeats daily, the second is half an hour and does not repeat,
 * and the third is half an hour and repeats monthly. The test checks how the daily recurrence is
 * expanded into tasks.
 */
package fr.fenvavio.ui.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;

import fr.fenvavio.ui.agenda.model.AgendaModel;
import fr.fenvavio.ui.agenda.model.TaskModel;

public class AgendaModelTest {

    @Test
    public void aDailyAppointmentGivesATaskForEachDayOfTheAgenda() throws Exception {
        // Today at midnight in the default time zone plus ten hours, in milliseconds. Each
        // appointment's s u attribute uses this value, and its e u attribute adds 3600000 or
        // 1800000.
        long start = DateTime.now().withTimeAtStartOfDay().plusHours(10).getMillis();
        String search = "<search><items>"
                + "<appt id=\"1\"><inv id=\"1\"><comp name=\"Daily meeting\"><s u=\"" + start + "\"/><e u=\"" + (start + 3600000) + "\"/>"
                + "<at a=\"Ann\" url=\"ann@example.org\"/><desc>Planning</desc><recur><add><rule freq=\"DAI\"><interval ival=\"1\"/></rule></add>"
                + "</recur></comp></inv></appt>"
                + "<appt id=\"2\"><inv id=\"1\"><comp name=\"Studio check\"><s u=\"" + start + "\"/><e u=\"" + (start + 1800000) + "\"/>"
                + "<desc>Check</desc></comp></inv></appt>"
                + "<appt id=\"3\"><inv id=\"1\"><comp name=\"Monthly review\"><s u=\"" + start + "\"/><e u=\"" + (start + 1800000) + "\"/>"
                + "<desc>Review</desc><recur><add><rule freq=\"MON\"><interval ival=\"1\"/></rule></add></recur></comp></inv></appt>"
                + "</items></search>";
        AgendaModel agenda = new AgendaModel("Studio", "studio", 1, 5);
        agenda.setTasks(search);

        List<TaskModel> daily = new ArrayList<>();
        for (TaskModel task : agenda.getTasks().values()) {
            // Tasks are matched on their object, which comes from the comp name.
            if (task.getTaskObject().equals("Daily meeting")) {
                daily.add(task);
            }
        }
        // The message shows the count found when fewer than six daily tasks come out.
        assertTrue("one task a day, yesterday to five days ahead: " + daily.size(), daily.size() >= 6);
        for (TaskModel task : daily) {
            assertEquals(10, task.getStartTime().getHourOfDay());
            // Every occurrence keeps the 10:00 start and the one-hour length: 3600000 / 60000 = 60
            // minutes.
            assertEquals(60, (task.getEndTime().getMillis() - task.getStartTime().getMillis()) / 60000);
        }
        assertEquals(daily.size() + 2, agenda.getTasks().size()); // a recurrence that is not expanded keeps its first date
    }
}
