/*
 * Displays a channel's label column: a bold title, a red status line and a tendency icon, stacked
 * and centered. The updater thread calls updateTendencyLevelIcon and updateStatusLabel and then
 * refresh. Each update touches its label only when the value changes, and refresh queues the
 * relayout and repaint on the Swing event thread.
 */
package fr.fenvavio.ui.timeline.view;

import java.awt.Color;
import java.awt.Font;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class TimelineHeader extends JPanel {
	private static final long serialVersionUID = 7475557145171032141L;
	private JLabel titleLabel;
	private JLabel tendencyLabel;
	private JLabel statusLabel;
	private int tendencyLevelDisplayed;
	private boolean isStatusDisplayed;
	
	public TimelineHeader(String channelName) {
		setOpaque(false);
		BoxLayout layout = new BoxLayout(this, BoxLayout.Y_AXIS);

		setLayout(layout);
		setAlignmentX(CENTER_ALIGNMENT);

		titleLabel = new JLabel(channelName);
		Font font = getFont();
		// The title uses twice the panel's default font size, and the status line below uses two
		// thirds of the title size.
		titleLabel.setFont(new Font(font.getFamily(), Font.BOLD, 2*font.getSize()));
		titleLabel.setForeground(TimelineContainer.FORECOLOR);
		titleLabel.setAlignmentX(CENTER_ALIGNMENT);
		
		// Level 0 is the starting icon, and tendencyLevelDisplayed is set to 0 to match.
		URL url = getClass().getResource("/resources/images/Timeline/tendencyIcon0.png");
		tendencyLabel = new JLabel(new ImageIcon(url));
		tendencyLabel.setAlignmentX(CENTER_ALIGNMENT);

		statusLabel = new JLabel();
		statusLabel.setFont(new Font(font.getFamily(), Font.BOLD, 2*font.getSize()/3));
		statusLabel.setForeground(Color.RED);
		statusLabel.setAlignmentX(CENTER_ALIGNMENT);

		Border border = BorderFactory.createLineBorder(TimelineContainer.FORECOLOR,1);
		setBorder(border);
		
		add(titleLabel);
		add(statusLabel);
		add(tendencyLabel);
		tendencyLevelDisplayed = 0;
		isStatusDisplayed = false;
	}

	public void updateTendencyLevelIcon(int tendencyLevelNow) {
		// The icon file for the new level is loaded only when the level differs from the one
		// shown.
		if(tendencyLevelNow!=tendencyLevelDisplayed) {
			URL url = getClass().getResource("/resources/images/Timeline/tendencyIcon" + tendencyLevelNow + ".png");
			tendencyLabel.setIcon(new ImageIcon(url));
			tendencyLevelDisplayed = tendencyLevelNow;
		}		
	}

	public void updateStatusLabel(boolean isOnBackupNow, boolean isFromCacheNow, boolean isNotUpToDate) {
		// construction de la chaine à afficher
		StringBuilder sb = new StringBuilder();
		// Any of the three states makes the status visible, and their words are joined in a fixed
		// order. For example, backup plus outdated gives "Secours Obsolète".
		boolean displayStatus = isOnBackupNow || isFromCacheNow || isNotUpToDate;

		if(isOnBackupNow) {
			sb.append("Secours ");
		}
		if(isFromCacheNow) {
			sb.append("Cache ");
		}
		if(isNotUpToDate) {
			sb.append("Obsolète");
		}

		// The text is set only on a change in visibility or in content, which avoids resetting an
		// identical label on every tick.
		if(displayStatus!=isStatusDisplayed || !sb.toString().equals(statusLabel.getText()))
			statusLabel.setText(sb.toString());

		if(displayStatus!=isStatusDisplayed) {
			isStatusDisplayed=displayStatus;
		}
	}

	public void refresh() {
		// Callers such as the updater thread run outside Swing, so the relayout and repaint are
		// queued on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				revalidate();
				repaint();
			}
		});
	}
}
