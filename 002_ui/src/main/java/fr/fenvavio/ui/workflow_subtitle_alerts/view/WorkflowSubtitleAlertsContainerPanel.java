package fr.fenvavio.ui.workflow_subtitle_alerts.view;

import fr.fenvavio.ui.nds.NdsJPanel;

import fr.fenvavio.ui.stack.view.NumberIcon;
import fr.fenvavio.ui.workflow_subtitle_alerts.model.WorkflowSubtitleAlertsConfigModel;
import fr.fenvavio.ui.workflow_subtitle_alerts.model.WorkflowSubtitleIngestGroupDataModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/** all elements are first added to a flat list, then displayed according to the sorting mode : elements are
 * added to panel cells in reverse order for desc sorting mode.
 * 
 */
public class WorkflowSubtitleAlertsContainerPanel extends NdsJPanel
{
	private static final long serialVersionUID = 1L;
	/**
	 * Default cell background, also used by the element panels when no limit is near.
	 */
	public static final Color DARKER_GRAY = Color.darkGray.darker();
	
	private List<WorkflowSubtitleAlertElementPanel> cellList;
	private Border margin;
	
	private JPanel bottomPanel;
	private NumberIcon numberIcon;
	private Font font;
	
	private GridBagConstraints c;
	
	public WorkflowSubtitleAlertsContainerPanel(WorkflowSubtitleAlertsConfigModel configModel) {
		/* last is for remaining alerts with number */
		setLayout(new GridLayout(configModel.getNumberOfRows()+1, 1, 0, 1));
		this.font = configModel.getFont();
		// Only reserves capacity; the cells are created in update.
		this.cellList = new ArrayList<>(configModel.getNumberOfRows());
		
		/* the margin is the background: don't add a colored border */
		this.margin = new EmptyBorder(8, 8, 8, 8);
		this.numberIcon = null;
		
		this.bottomPanel = new JPanel(new GridBagLayout());
		this.c = new GridBagConstraints();
		this.c.fill = GridBagConstraints.BOTH;
		this.c.gridy = 0;
		this.c.gridwidth = 2;
		this.c.gridheight =1;
		
		this.bottomPanel.setBackground(Color.black);
	}
	
	public void update(WorkflowSubtitleAlertsConfigModel configModel) {
		this.font = configModel.getFont();
		
		this.setOpaque(configModel.isOpaque());
		this.setDoubleBuffered(true);
		this.setBackground(Color.black);
		
		this.setBounds(configModel.getX(), configModel.getY(), configModel.getWidth(), configModel.getHeight());

		for (int i=0; i<configModel.getNumberOfRows(); ++i) {
			WorkflowSubtitleAlertElementPanel cell = new WorkflowSubtitleAlertElementPanel(
				margin, font, configModel.getWarningLimit(), configModel.getCriticalLimit(), configModel.isDisplayFlags(), configModel.isDisplayCountDowns());
			cell.setBorder(margin);
			/* update will take care to fill them with content if any */
			cell.reset(DARKER_GRAY,  Color.WHITE);
			
			cellList.add(cell);
			
			this.add(cell);
		}
		
		StringBuilder labelSb = new StringBuilder();
		/* first: indicator id */
		labelSb.append(configModel.getIndicatorId());
		
		if (configModel.getLabelText() != null && !configModel.getLabelText().isEmpty()) {
			labelSb.append(" - ").append(configModel.getLabelText());
		}
		
		labelSb.append(" ");
		
		JLabel label = new JLabel(labelSb.toString());
		label.setFont(font.deriveFont(Font.BOLD));
		label.setBackground(Color.black);
		label.setForeground(Color.white);
		bottomPanel.add(label);
		
		this.c.gridx = 0;
		// GridLayout places components in add order, so this goes in the last, extra row.
		this.add(bottomPanel, c);
	}
	
	/** fill the cells with the groups in the given order, or in reverse order when the sorting mode is not ascending,
	 * reset the remaining cells, and show the number of groups that don't fit in the cells.
	 */
	public void updateData(Collection<WorkflowSubtitleIngestGroupDataModel> ingestGroupModelCollection, int sortingMode) {
		Iterator<WorkflowSubtitleIngestGroupDataModel> iterator = ingestGroupModelCollection.iterator();
		
		// Until update creates cells the list is empty and nothing is filled; size()+1 stays at
		// least 1.
		for (int i=0; i<cellList.size(); ++i) {
			if (iterator.hasNext()) {
				WorkflowSubtitleIngestGroupDataModel ingestGroupModel = iterator.next();
				if (sortingMode == WorkflowSubtitleAlertsConfigModel.SORTING_MODE_ASC) {
					cellList.get(i).update(ingestGroupModel, getHeight()/(cellList.size()+1));
				} else {
					// Descending fills from the last cell upward. With 4 cells and 2 groups, the
					// groups go to cells 3 and 2, and cells 1 and 0 are reset.
					cellList.get(cellList.size()-i-1).update(ingestGroupModel, getHeight()/(cellList.size()+1));
				}
			} else {
				/* update will take care to fill them with content if any */
				if (sortingMode == WorkflowSubtitleAlertsConfigModel.SORTING_MODE_ASC) {
					cellList.get(i).reset(DARKER_GRAY,  Color.WHITE);
				} else {
					cellList.get(cellList.size()-i-1).reset(DARKER_GRAY,  Color.WHITE);
				}
			}
		}

		// Counts the groups that don't fit: 7 groups and 5 cells show 2.
		if (cellList.size() < ingestGroupModelCollection.size()) {
			if (numberIcon == null) {
				// Sized to a third of a row height. The font size is an int division: a size of 18
				// gives 4.
				numberIcon = new NumberIcon(
					0, Color.RED, Color.WHITE, 1, getHeight()/(cellList.size()+1)/3, getHeight()/(cellList.size()+1)/3,
					font.deriveFont(Font.BOLD, font.getSize()/4));
			}
			
			int numberOfUndisplayedAlerts = ingestGroupModelCollection.size() - cellList.size();
			numberIcon.setValue(numberOfUndisplayedAlerts);
			
			this.c.gridx = 1;
			// Re-adding the icon already in bottomPanel moves it rather than duplicating it.
			bottomPanel.add(numberIcon, c);
			bottomPanel.repaint();
		} else {
			if (numberIcon != null) {
				bottomPanel.remove(numberIcon);
				bottomPanel.repaint();
				// Dropped so the next overflow builds a new icon sized from the current height.
				numberIcon = null;
			}
		}
	}
}
