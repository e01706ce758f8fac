/*
 * Default strings for short time-unit and date labels, looked up by key through ResourceBundle. A
 * locale-specific bundle that uses the same keys overrides them.
 */
package fr.fenvavio.ui.predictif;

import java.util.ListResourceBundle;

public class PredictifObjectTextBundle extends ListResourceBundle
{
	static final Object[][] contents = {
		// LOCALIZE THIS
			{"time_minute", "min."},
			{"time_hour", "h"},
			{"time_day", "d"},
			{"time_week", "week"},
			{"time_month", "mon."},
			{"beginDate", "start"},
			{"endDate", "end"},
			{"deliveryDate", "delivery"},
		// END OF MATERIAL TO LOCALIZE
	};

	@Override
	public Object[][] getContents()
	{
		return contents;
	}
}
