/*
 * French values for the same keys as PredictifObjectTextBundle, which ResourceBundle picks for
 * French locales. Any key missing here falls back to the base bundle.
 */
package fr.fenvavio.ui.predictif;

import java.util.ListResourceBundle;

public class PredictifObjectTextBundle_fr extends ListResourceBundle
{
	static final Object[][] contents = {
		// LOCALIZE THIS
			{"time_minute", "min."},
			{"time_hour", "h"},
			{"time_day", "j"},
			{"time_week", "sem."},
			{"time_month", "mois"},
			{"beginDate", "d\u00e9but"},
			{"endDate", "fin"},
			{"deliveryDate", "livraison"},
		// END OF MATERIAL TO LOCALIZE
	};

	@Override
	public Object[][] getContents()
	{
		return contents;
	}
}
