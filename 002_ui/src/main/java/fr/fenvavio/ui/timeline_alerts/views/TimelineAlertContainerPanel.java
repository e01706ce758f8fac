/*
 * Lays out a fixed column of alert cells under an optional header and fills them from a filtered
 * alert collection. update must run first, since it builds the grid and fills cellList; before
 * that, updateData has no cells to fill. updateData keeps an alert only if both its channel and
 * its category allow it. The kept alerts go into the cells in iteration order, and any remaining
 * cells are reset. The layout pass and repaint are queued onto the Swing event thread.
 */
package fr.fenvavio.ui.timeline_alerts.views;

import fr.fenvavio.ui.timeline_alerts.model.ChannelModel;
import fr.fenvavio.ui.timeline_alerts.model.DisplayAlertsConditionOnCategory;
import fr.fenvavio.ui.timeline_alerts.model.TimelineAlertModel;
import fr.fenvavio.ui.timeline_alerts.model.TimelineAlertZoneConfigModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class TimelineAlertContainerPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private List<TimelineAlertCellPanel> cellList;
	private TimelineAlertZoneConfigModel configModel;
	private JLabel headerPanel;
	
	public TimelineAlertContainerPanel(TimelineAlertZoneConfigModel configModel) {
		super();
		this.configModel = configModel;
		// Only the initial capacity is set here; the cells themselves are created in update.
		cellList = new ArrayList<TimelineAlertCellPanel>(configModel.getNumberOfRows());
	}
	
	public void update(TimelineAlertZoneConfigModel configModel){
		this.configModel = configModel;
		this.setOpaque(configModel.isOpaque());
		this.setDoubleBuffered(true);
		this.setBounds(configModel.getX(), configModel.getY(), configModel.getWidth(), configModel.getHeight());
		int realNumberOfRows = configModel.getNumberOfRows();
		// A non-empty label text takes one extra grid row, so the cells share the height with the
		// header.
		if(configModel.getLabelText() != null && !configModel.getLabelText().isEmpty()){
			headerPanel = new JLabel(configModel.getLabelText());
			headerPanel.setForeground(Color.WHITE);
			headerPanel.setFont(configModel.getFont().deriveFont(Font.BOLD, 3.0f*configModel.getFont().getSize()/2.0f));
			this.add(headerPanel);
			realNumberOfRows++;
		}
		this.setLayout(new GridLayout(realNumberOfRows, 1, 0, 0));
		for (int i = 0; i < configModel.getNumberOfRows(); i++) {
			// Each cell gets an equal share of the zone height, for example 300 px with 9 rows
			// plus a header gives 30 px.
			TimelineAlertCellPanel cell = new TimelineAlertCellPanel(configModel.getFont(), configModel.isOpaque(), configModel.getHeight()/realNumberOfRows);
			cell.reset();
			cellList.add(cell);
			this.add(cell);
		}
	}

	public void updateData(Collection<TimelineAlertModel> ingestGroupModelCollection) {
		ArrayList<TimelineAlertModel> filteredElementList = new ArrayList<TimelineAlertModel>();
		Date dateNow = new Date();
		for (TimelineAlertModel elementModel : ingestGroupModelCollection) {
			boolean isElementChannelAccepted = false;
			// An empty channel map accepts every channel. An alert on an unlisted channel is
			// rejected. A listed channel accepts the alert if at least one of its four alert kinds
			// is enabled and actually applies to the alert.
			if (configModel.getChannelMap().isEmpty()){
				isElementChannelAccepted = true;
			}else{
				if(configModel.getChannelMap().containsKey(elementModel.getChannelId())){
					boolean displayMfAlerts = configModel.getChannelMap().get(elementModel.getChannelId()).getDisplayMfAlerts() && elementModel.isFileIsMissing();
					boolean displayQcAlerts = configModel.getChannelMap().get(elementModel.getChannelId()).getDisplayQcAlerts() && !elementModel.getStatus().equalsIgnoreCase("PAD");
					boolean displayStartModeAlerts = configModel.getChannelMap().get(elementModel.getChannelId()).getDisplayStartModeAlerts() && elementModel.getStartMode().equals("Manual");
					boolean displaySubtitleAlerts = configModel.getChannelMap().get(elementModel.getChannelId()).getDisplaySubtitleAlerts() && elementModel.isSubtitleIsMissing();
					isElementChannelAccepted = displayMfAlerts || displayQcAlerts || displayStartModeAlerts || displaySubtitleAlerts;
				}
			}
			// Accepted if no category filter, or its own category, the "Episode" category or the default category allows it
			boolean alertHaveToBeDisplayedOnCategory =  (configModel.getDisplayAlertCategories().isEmpty()) ||  (configModel.getDisplayAlertCategories().containsKey(elementModel.getType())&& configModel.getDisplayAlertCategories().get(elementModel.getType()).isAlertOnCategoryHaveToBeDisplayed(elementModel.getStartDate(),dateNow))
		    		||  (elementModel.getType().contains("Episode")&&configModel.getDisplayAlertCategories().containsKey("Episode")&& configModel.getDisplayAlertCategories().get("Episode").isAlertOnCategoryHaveToBeDisplayed(elementModel.getStartDate(),dateNow))
					|| ( ( elementModel.getType().isEmpty() ||  !configModel.getDisplayAlertCategories().containsKey(elementModel.getType()))&&configModel.getDisplayAlertCategories().containsKey("defaultCategory")&& configModel.getDisplayAlertCategories().get("defaultCategory").isAlertOnCategoryHaveToBeDisplayed(elementModel.getStartDate(),dateNow));
			// Both tests must pass; for instance, a type "Episode 3" with no entry of its own can
			// still pass through the "Episode" entry or the "defaultCategory" entry.
			if (isElementChannelAccepted && alertHaveToBeDisplayedOnCategory)
				filteredElementList.add(elementModel);
		}
		Iterator<TimelineAlertModel> iterator;
		int i; 
		// Cells and filtered alerts advance together. Alerts beyond the number of cells are
		// dropped, and cells beyond the number of alerts are reset.
		for (i = 0, iterator = filteredElementList.iterator(); i < cellList.size(); i++) {
			if (iterator.hasNext()) {
				TimelineAlertModel alertModel = iterator.next();
				// The channel is null when the map is empty or lacks this id, and then each alert
				// flag below depends on the alert alone.
				ChannelModel channel = configModel.getChannelMap().get(alertModel.getChannelId());
				// The height hint divides the panel height by the cell count plus one, for example
				// 300 px with 9 cells gives 30.
				cellList.get(i).update(alertModel, this.getHeight()/(cellList.size()+1), configModel.isDisplayTimer(), 
						configModel.isDisplayFlags(), configModel.isDisplayStepStatus(),
						(channel == null || channel.getDisplayMfAlerts()) && alertModel.isFileIsMissing(),
						(channel == null || channel.getDisplayQcAlerts()) && !alertModel.getStatus().equalsIgnoreCase("PAD"),
						(channel == null || channel.getDisplayStartModeAlerts()) && alertModel.getStartMode().equals("Manual"),
						(channel == null || channel.getDisplaySubtitleAlerts()) && alertModel.isSubtitleIsMissing());
			} else {
				cellList.get(i).reset();
			}
		}
		
	    // validate and repaint run later on the event dispatch thread, after all cells have been
	    // updated.
	    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				TimelineAlertContainerPanel.this.validate();
				TimelineAlertContainerPanel.this.repaint();
			}
		});
	}
}
