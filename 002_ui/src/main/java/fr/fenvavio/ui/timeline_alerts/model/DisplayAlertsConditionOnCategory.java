/*
 * Decides, per category, whether alerts are shown for an event: display must be switched on, and
 * the event must start within the configured number of hours unless that limit is negative.
 */
package fr.fenvavio.ui.timeline_alerts.model;

import java.util.Date;

public class DisplayAlertsConditionOnCategory {

	private String categoryId;
	private boolean displayAlerts;
	private int timeLimitToDisplayAlerts;//Time limit in hours before the event start date to enable the display of alerts, negative for no limit
	
	public DisplayAlertsConditionOnCategory(String categoryId,
			boolean displayAlerts, int timeLimitToDisplayAlerts) {
		super();
		this.categoryId = categoryId;
		this.displayAlerts = displayAlerts;
		this.timeLimitToDisplayAlerts = timeLimitToDisplayAlerts;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	private boolean isDisplayAlerts() {
		return displayAlerts;
	}

	public void setDisplayAlerts(boolean displayAlerts) {
		this.displayAlerts = displayAlerts;
	}

	private int getTimeLimitToDisplayAlerts() {
		return timeLimitToDisplayAlerts;
	}

	public void setTimeLimitToDisplayAlerts(int timeLimitToDisplayAlerts) {
		this.timeLimitToDisplayAlerts = timeLimitToDisplayAlerts;
	}
	
	public boolean isAlertOnCategoryHaveToBeDisplayed(Date eventStartDate, Date dateNow){		
		// Whole hours until the event; long division truncates toward zero, so 90 minutes ahead
		// gives 1 and 30 minutes past gives 0.
		long nbHoursBeforeStartDate = (eventStartDate.getTime() - dateNow.getTime()) / (60 * 60 * 1000) ;		
		// With a limit of 2, an event 90 minutes away gives 1 < 2 and is shown, while one 150
		// minutes away gives 2 and is not; with any positive limit, events already started give 0
		// or less and pass.
		return isDisplayAlerts() && (getTimeLimitToDisplayAlerts() < 0 || (nbHoursBeforeStartDate < getTimeLimitToDisplayAlerts())) ;	
	}
}
