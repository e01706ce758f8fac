/*
 * One row of the alert timeline, laid out left to right: a square NumberIcon showing the alert id
 * tinted by alert level, then a detail panel that receives the model and display flags. When the
 * row is resized, its font and icon size follow the new height; reset blanks both parts so the row
 * can be reused.
 */
package fr.fenvavio.ui.timeline_alerts.views;

import fr.fenvavio.common.Tools;
import fr.fenvavio.ui.stack.view.NumberIcon;
import fr.fenvavio.ui.timeline_alerts.model.TimelineAlertModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class TimelineAlertCellPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Fully transparent colour; reset uses it to hide the icon's foreground.
	 */
	public static final Color TRANPARENT = new Color(0, 0, 0, 0);
	private NumberIcon numberIcon;
	private TimelineAlertDetailCellPanel timelineAlertDetailCellPanel;

	public TimelineAlertCellPanel(final Font font, boolean opaque, final int cellHeight) {
		super();
		this.setLayout(new BoxLayout(this,BoxLayout.LINE_AXIS ));
		this.setOpaque(opaque);
		this.setBackground(Color.BLACK);
		
		numberIcon = new NumberIcon(0,Color.BLACK,Color.BLACK,1, cellHeight, cellHeight, font.deriveFont(Font.BOLD));
		this.add(numberIcon);
		
		timelineAlertDetailCellPanel = new TimelineAlertDetailCellPanel(font, opaque);
		this.add(timelineAlertDetailCellPanel);
		this.addComponentListener(new ComponentListener() {
			
			@Override
			public void componentShown(ComponentEvent e) {
				
			}
			
			@Override
			public void componentResized(ComponentEvent e) {
				// Scale the font with the actual height of the cell
				float ratio = 1.0f * TimelineAlertCellPanel.this.getHeight()/cellHeight;
				// Scales from the constructor font each time, so resizes do not compound:
				// cellHeight 40, row height 60 and size 12 give ratio 1.5 and size 18.
				Font resizedFont = font.deriveFont(font.getSize()*ratio);
				if(timelineAlertDetailCellPanel != null)
					timelineAlertDetailCellPanel.setFont(resizedFont);
				if(numberIcon != null){
					// Keeps the icon square at the row's current height.
					numberIcon.setPreferredSize(new Dimension(TimelineAlertCellPanel.this.getHeight(), TimelineAlertCellPanel.this.getHeight()));
				}
			}
			
			@Override
			public void componentMoved(ComponentEvent e) {
				
			}
			
			@Override
			public void componentHidden(ComponentEvent e) {
				
			}
		});
	}

	public void reset(){
		timelineAlertDetailCellPanel.reset();
		numberIcon.setValue(0);
		numberIcon.setForeground(TRANPARENT);
	}
	
	public void update(TimelineAlertModel model, final int cellHeight, 
			 boolean displayTimer, boolean displayFlags, boolean displayDetails,
			 boolean displayMfAlerts, boolean displayQcAlerts, boolean displayStartModeAlerts,boolean displaySubtitleAlerts){
		// The detail panel gets half the cell height, e.g. 20 for a 40-pixel cell.
		timelineAlertDetailCellPanel.update(model, cellHeight/2, displayTimer, displayFlags, displayDetails,
				displayMfAlerts, displayQcAlerts, displayStartModeAlerts, displaySubtitleAlerts);
		numberIcon.setValue(model.getAlertId());
		numberIcon.setForegroundColor(Tools.getAlertLevelColor(model.getAlertLevel()));
	}
}
