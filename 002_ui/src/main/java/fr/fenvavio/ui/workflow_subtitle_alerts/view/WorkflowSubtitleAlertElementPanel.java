package fr.fenvavio.ui.workflow_subtitle_alerts.view;

import fr.fenvavio.common.Tools;
import fr.fenvavio.ui.workflow_subtitle_alerts.model.AlertBean;
import fr.fenvavio.ui.workflow_subtitle_alerts.model.WorkflowSubtitleIngestGroupDataModel;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** GUI element to display alerted elements for limit time approaching calculation
 * 
 */
public class WorkflowSubtitleAlertElementPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(WorkflowSubtitleAlertElementPanel.class);
	
	private GridBagConstraints c;
	
	private JLabel idLabel;
	private JLabel titleLabel;
	private JLabel countDownLabel;
	
	private JPanel alertPanel;
	
	private Border margin;
	
	private Font font;
	
	/** maintain pass event timeout date for the manager to refresh panels when an limitDate is reached */
	private Date limitDate;
	
	/** see {@link WorkflowSubtitleAlertsConfigModel} for doc about attributes */
	private int warningLimit;
	private int criticalLimit;
	private boolean displayFlags;
	private boolean displayCountDown;
	
	/** set by update, cleared by reset; the countdown and colors are only refreshed while set
	 */
	private boolean wasSet = false;
	
	/** set config: 
	 * - warningLimit and criticalLimit, set at {@link WorkflowSubtitleAlertsConfigModel} instantiation.
	 * - margin between cells
	 * - font used everywhere
	 */
	public WorkflowSubtitleAlertElementPanel(Border margin, Font font, int warningLimit, int criticalLimit,
		boolean displayFlags, boolean displayCountDown) {
		super(new GridBagLayout());
		
		this.margin = margin;
		// Starts at the creation time rather than null, so getLimitDate has a value before the
		// first update.
		this.limitDate = new Date();
		
		this.warningLimit = warningLimit;
		this.criticalLimit = criticalLimit;
		this.displayFlags = displayFlags;
		this.displayCountDown = displayCountDown;
		
		this.font = font;
		
		this.c = new GridBagConstraints();
		
		this.setBackground(Color.darkGray);
		
		this.c.fill = GridBagConstraints.BOTH;
		// Every row gets the same vertical weight, so the id/countdown row, the title row and the
		// alert row share the height evenly.
		this.c.weighty = 1;
		
		this.c.gridx = 0;
		this.c.gridy = 0;
		this.c.weightx = 1;
		this.c.gridwidth = 1;
		this.idLabel = new JLabel();
		/* font scaled to 75% */
		this.idLabel.setFont(font.deriveFont(Font.BOLD, font.getSize()*3.0f/4.0f));
		this.idLabel.setForeground(Color.WHITE);
		this.add(idLabel, c);
		
		this.c.gridx = 1;
		this.countDownLabel = new JLabel();
		this.countDownLabel.setFont(font.deriveFont(Font.BOLD, font.getSize()*3.0f/4.0f));
		this.countDownLabel.setForeground(Color.WHITE);
		this.countDownLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.add(countDownLabel, c);
		
		this.c.gridwidth = 2;
		this.c.gridx = 0;
		this.c.gridy = 1;
		this.titleLabel = new JLabel();
		this.titleLabel.setFont(font.deriveFont(Font.BOLD));
		this.titleLabel.setForeground(Color.WHITE);
		this.add(titleLabel, c);
		
		this.c.gridy = 2;
		this.alertPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 4));
		this.alertPanel.setOpaque(false);
		this.add(alertPanel, c);
		
		/* add countdown label to observers */
		GlobalTimeLabelUpdater.getInstance().addLabel(this);
	}
	
	 /** display group content, and format with alert count as well. update label listeners for countdowns
	  */
	public void update(WorkflowSubtitleIngestGroupDataModel ingestGroupModel, int cellHeight) {
		// Lets timer ticks refresh this cell again after a reset.
		wasSet = true;
		
		this.limitDate = ingestGroupModel.getLimitDate();
		
		this.idLabel.setText(ingestGroupModel.getGroupId());
		this.titleLabel.setText(ingestGroupModel.getGroupTitle());
		/* show the limit date when the countdown is not displayed */
		if (!displayCountDown)
			this.countDownLabel.setText(Tools.formatDateTimeHHmmddMM(limitDate));
		
		// Clears the previous group's labels; without this they would pile up on every update.
		alertPanel.removeAll();
		
		for (AlertBean alert: ingestGroupModel.getIngestSet()) {
			
			if (displayFlags) {
				/* try to get flags icon corresponding to short name */
				String iconFile = "/resources/images/Flags/" + alert.getShortName() + ".png";
				
				try {
					URL url =  WorkflowSubtitleAlertElementPanel.class.getResource(iconFile);
					if (url == null) {
						LOGGER.error("flag image not found: " + iconFile);
						// Skips this alert: a missing flag image gives no label at all, not a text
						// fallback.
						continue;
					}
					BufferedImage originalImage = ImageIO.read(url);
					// Type 0 is TYPE_CUSTOM; ARGB is used instead so the resized image gets a
					// concrete type.
					int type = originalImage.getType() == 0? BufferedImage.TYPE_INT_ARGB : originalImage.getType();
					// Keeps the aspect ratio at a height of cellHeight/6. Multiplying before
					// dividing keeps precision: a 100x60 image with cellHeight 120 gives height 20
					// and width 100*120/6/60 = 33.
					int width = originalImage.getWidth(null)*cellHeight/6/originalImage.getHeight(null);
					int height = cellHeight/6;
			        BufferedImage resizeImageHintPng = Tools.resizeImageWithHint(originalImage, type,
			        	width, height);
			        
			        if (resizeImageHintPng != null) {
			        	JLabel iconLabel = new JLabel(new ImageIcon(resizeImageHintPng));
						iconLabel.setToolTipText(alert.getComment());
						iconLabel.setBorder(BorderFactory.createLineBorder(Color.black));
						alertPanel.add(iconLabel);
			        }
				} catch (IOException e) {
					LOGGER.error("ERROR", e);
				}
			} else {
				/* use simple text label */
				JLabel iconLabel = new JLabel(alert.getShortName());
				iconLabel.setToolTipText(alert.getComment());
				iconLabel.setFont(font.deriveFont(Font.BOLD));
				iconLabel.setForeground(Color.WHITE);
				iconLabel.setOpaque(false);
				alertPanel.add(iconLabel);
			}
		}
		
		// Registers again because reset removes the panel from the updater.
		GlobalTimeLabelUpdater.getInstance().addLabel(this);
	}
	
	public void reset(Color background, Color foreground) {
		/* unset until the next update */
		wasSet = false;
		
		// Stops timer ticks from writing a countdown or colors into an empty cell.
		GlobalTimeLabelUpdater.getInstance().removeLabel(this);
		
		this.idLabel.setText(null);
		
		this.titleLabel.setText(null);
		
		this.alertPanel.removeAll();
		
		this.setBackground(background);
		
		this.idLabel.setForeground(foreground);
		this.titleLabel.setForeground(foreground);
		this.countDownLabel.setForeground(foreground);
		
		this.countDownLabel.setText(null);
		
		// Re-applies the margin border along with the default background.
		this.setBorder(margin);
	}
	
	public void setColor(long remainingTime) {
		Color background;
		Color foreground;
		// Milliseconds become whole hours, truncated toward zero. For example, 5,400,000 ms (1.5
		// h) gives 1, which is red when criticalLimit is 2. Critical is tested first, so it wins
		// when both limits match.
		if (remainingTime/3600000 < criticalLimit) {
			background = Color.RED;
			foreground = Color.BLACK;
		} else if (remainingTime/3600000 < warningLimit) {
			background = Color.ORANGE;
			foreground = Color.BLACK;
		} else {
			background = WorkflowSubtitleAlertsContainerPanel.DARKER_GRAY;
			foreground = Color.WHITE;
		}
		
		// Only touches the component when the value changes, so a tick with an unchanged state
		// does not repaint anything.
		if (!this.getBackground().equals(background)) {
			this.setBackground(background);
			this.setBorder(margin);
		}
		
		if (!idLabel.getForeground().equals(foreground)) {
			idLabel.setForeground(foreground);
		}
		
		if (!titleLabel.getForeground().equals(foreground)) {
			titleLabel.setForeground(foreground);
		}
		
		if (!countDownLabel.getForeground().equals(foreground)) {
			countDownLabel.setForeground(foreground);
		}
		
		// Runs later on the event dispatch thread and sees the alert labels present at that time.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				for (int i=0; i <alertPanel.getComponentCount(); ++i) {
					if (!alertPanel.getComponent(i).getForeground().equals(foreground)) {
						alertPanel.getComponent(i).setForeground(foreground);
					}
				}
			}
		});
	}
	
	/** if the countdown option is set, display the remaining time, then set the 
	 * colors for the panel and text accordingly
	 */
	public void setRemainingTime(long remainingTime) {	
		/* only once the panel was set by an update */
		if (this.wasSet) {	
			// Without the countdown the label keeps the limit date set in update.
			if (displayCountDown) {
				String countDown = Tools.formatDurationSimplified(remainingTime);
				countDownLabel.setText(countDown);
			}
			
			setColor(remainingTime);
		}
	}

	public Date getLimitDate() {
		return limitDate;
	}
}
