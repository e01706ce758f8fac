/*
 * A Swing panel that shows an event's title, descriptions and info text beside two SLA columns,
 * reaction and execution, each made of an icon, a date label and a ProgressBarLabel. The
 * constructor adds and styles the child labels, and both setBounds overrides pass the new size to
 * setMyBounds, which places every child as a fraction of the panel size and reloads and rescales
 * the icons from classpath resources. setSLA_Reaction places m_info from the reaction date label's
 * position, so it should be called after the panel has been sized. setAcknowledged shows or hides
 * the whole execution column.
 */
package fr.fenvavio.ui.nds;

import fr.fenvavio.ui.ProgressBarLabel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * UI for displaying event details:
 * title, descriptions, info and the SLA reaction and execution state.
 */
@Deprecated
public class ndsDetailPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JLabel m_title = new JLabel();

	private JLabel m_description = new JLabel();

	private JLabel m_moreDescription = new JLabel();

	private JLabel m_info = new JLabel();

	private JLabel m_chrono = new JLabel();

	private JLabel m_SLA_ReactionDate = new JLabel();

	private JLabel m_SLA_ExecutionDate = new JLabel();

	private JLabel m_SLA_ReactionIcon = new JLabel();

	private JLabel m_SLA_ExecutionIcon = new JLabel();

	private JLabel m_SLA_ExecutionComment = new JLabel();

	private ProgressBarLabel m_SLA_ReactionProgressBar = new ProgressBarLabel();

	private ProgressBarLabel m_SLA_ExecutionProgressBar = new ProgressBarLabel();

	/**
	 * Instantiates a new nds detail panel.
	 */
	public ndsDetailPanel() {

		// With no layout manager, children keep only the positions that setMyBounds gives them; a
		// layout manager would move them on its own.
		setLayout(null);
		setOpaque(true);
		setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		setBackground(Color.decode("#080808"));

		// decorate
		setBackground(Color.decode("#080808"));

		add(m_title);
		add(m_description);
		add(m_moreDescription);

		add(m_info);
		add(m_SLA_ReactionDate);
		add(m_SLA_ExecutionDate);

		add(m_SLA_ReactionIcon);
		add(m_SLA_ExecutionIcon);
		add(m_SLA_ExecutionComment);

		add(m_SLA_ReactionProgressBar);
		add(m_SLA_ExecutionProgressBar);

		// The execution column starts hidden until the caller marks the event as acknowledged.
		setAcknowledged(false);

		// colorize
		m_title.setOpaque(true);
		// The title must be opaque, or the color that setTitle puts in its background would not be
		// painted.
		m_title.setBackground(Color.black);
		m_title.setFont(Font.decode("Arial-18"));
		m_title.setHorizontalAlignment(SwingConstants.CENTER);

		m_SLA_ExecutionComment.setOpaque(false);
		m_SLA_ExecutionComment.setVerticalAlignment(SwingConstants.TOP);
		m_SLA_ExecutionComment.setVerticalTextPosition(SwingConstants.TOP);
		m_SLA_ExecutionComment.setForeground(Color.WHITE);
		m_SLA_ExecutionComment.setFont(Font.decode("Arial-16"));
		m_info.setOpaque(false);
		m_info.setForeground(Color.white);
		m_info.setFont(Font.decode("Arial-16"));
		m_chrono.setVerticalAlignment(SwingConstants.CENTER);
		m_chrono.setOpaque(false);

		m_SLA_ReactionProgressBar.setHorizontalAlignment(SwingConstants.CENTER);
		m_SLA_ReactionProgressBar.setGradientColor1(Color.green);
		m_SLA_ReactionProgressBar.setGradientColor2(Color.red);
		m_SLA_ReactionProgressBar.setForeground(Color.white);
		m_SLA_ReactionProgressBar.setValue(0);

		m_SLA_ExecutionProgressBar
				.setHorizontalAlignment(SwingConstants.CENTER);
		m_SLA_ExecutionProgressBar.setGradientColor1(Color.green);
		m_SLA_ExecutionProgressBar.setGradientColor2(Color.red);
		m_SLA_ExecutionProgressBar.setForeground(Color.white);
		m_SLA_ExecutionProgressBar.setValue(0);

		m_SLA_ReactionDate.setFont(Font.decode("Arial-17"));
		// This placeholder stays until setSLA_Reaction supplies a non-empty date.
		m_SLA_ReactionDate.setText("Indisponible");

		m_SLA_ExecutionDate.setFont(Font.decode("Arial-17"));
		m_SLA_ExecutionDate.setText("Indisponible");

		m_description.setOpaque(false);
		m_description.setFont(Font.decode("Arial-16"));
		m_description.setForeground(Color.white);

		m_moreDescription.setOpaque(false);
		m_moreDescription.setForeground(Color.GRAY);
		m_moreDescription.setVerticalAlignment(SwingConstants.TOP);

		m_SLA_ReactionDate.setOpaque(false);
		m_SLA_ReactionDate.setForeground(Color.gray);

		m_SLA_ExecutionDate.setOpaque(false);
		m_SLA_ExecutionDate.setForeground(Color.gray);

	}

	@Override
	public void setBounds(int pixelLeft, int pixelTop, int pixelSizeX,
			int pixelSizeY) {
		super.setBounds(pixelLeft, pixelTop, pixelSizeX, pixelSizeY);
		// setMyBounds reads only width and height, because children are placed in the panel's own
		// coordinates starting from 0,0.
		Rectangle bounds = new Rectangle(pixelLeft, pixelTop, pixelSizeX,
				pixelSizeY);

		setMyBounds(bounds);
	}

	@Override
	public void setBounds(Rectangle r) {
		super.setBounds(r);
		setMyBounds(r);
	}

	/**
	 * Lays out the child components and rescales the icons relative to the
	 * given bounds.
	 */
	public void setMyBounds(Rectangle bounds) {

		// Every size is a truncated fraction of the panel. For an 800x200 panel: quarterWidth 200,
		// seizebyseize 400, quart 50, reactionHeight 160, tierce 40, imageHeight 30,
		// progressBarHeight 20, imageCorrection 10.
		int quarterWidth = (int) (bounds.width * 0.25);
		int seizebyseize = (int) (bounds.width * 0.5);
		int quart = (int) (bounds.height * 0.25);
		int reactionHeight = (int) (bounds.height * 0.8);
		int tierce = (int) (bounds.height * 0.2);
		int imageHeight = (int) (bounds.height * 0.15);
		int chronoWidth = 25;
		int progressBarHeight = (int) (bounds.height * 0.1);
		int imageCorrection = (int) (bounds.height * 0.05);

		// Icons are reloaded and rescaled on every resize. A width of -1 keeps the aspect ratio,
		// so in the 800x200 example the icon is 40 pixels high and its width follows from the
		// image.
		ImageIcon icon_ack = new ImageIcon(ndsDetailPanel.class
				.getResource("/resources/images/Details/ack.png"));
		Image image = icon_ack.getImage();
		if (image != null) {
			image = image.getScaledInstance(-1, imageHeight + imageCorrection,
					Image.SCALE_SMOOTH);
			icon_ack.setImage(image);
			if (icon_ack != null) {
				m_SLA_ExecutionIcon.setIcon(icon_ack);
			}
		}

		ImageIcon icon_alert = new ImageIcon(ndsDetailPanel.class
				.getResource("/resources/images/Details/alert.png"));
		image = icon_alert.getImage();
		if (image != null) {
			image = image.getScaledInstance(-1, imageHeight + imageCorrection,
					Image.SCALE_SMOOTH);
			icon_alert.setImage(image);
			if (icon_alert != null) {
				m_SLA_ReactionIcon.setIcon(icon_alert);
			}
		}

		ImageIcon icon_Chrono = new ImageIcon(ndsDetailPanel.class
				.getResource("/resources/images/Details/chrono.png"));
		image = icon_Chrono.getImage();
		if (image != null) {
			image = image
					.getScaledInstance(-1, reactionHeight, Image.SCALE_SMOOTH);
			icon_Chrono.setImage(image);

			if (icon_Chrono != null) {
				m_chrono.setIcon(icon_Chrono);
			}
		}

		// The chrono label goes at the reaction column's left edge, below the chrono icon's scaled
		// height (160 in the example), in a 25x20 box.
		m_chrono.setBounds(quarterWidth, icon_Chrono.getIconHeight(), chronoWidth,
				progressBarHeight);
		// The bar starts half an alert icon width right of the quarter mark so that it sits beside
		// the icon. It is lowered by imageCorrection (10) so that it lines up with the icon's
		// middle.
		m_SLA_ReactionProgressBar.setBounds(quarterWidth + icon_alert.getIconWidth() / 2,
				imageCorrection, quarterWidth, progressBarHeight);

		// In the example the icon box starts at x 195 and is 40 pixels high at the top of the
		// panel.
		m_SLA_ReactionIcon.setBounds(quarterWidth - imageCorrection / 2, 0,
				icon_alert.getIconWidth(), imageHeight + imageCorrection);

		// The date label goes directly under the reaction icon (y 40 in the example) and is one
		// text line high. This means the icon's bounds must be set first.
		m_SLA_ReactionDate.setBounds(quarterWidth, m_SLA_ReactionIcon.getY()
				+ m_SLA_ReactionIcon.getHeight(), quarterWidth,
				m_SLA_ReactionDate.getFontMetrics(m_SLA_ReactionDate.getFont())
						.getHeight());

		// The execution column mirrors the reaction column starting at half the width, shifted one
		// pixel right.
		m_SLA_ExecutionProgressBar.setBounds(seizebyseize + icon_ack.getIconWidth()
				/ 2 + 1, imageCorrection, quarterWidth, progressBarHeight);

		m_SLA_ExecutionIcon.setBounds(seizebyseize - imageCorrection / 2 + 1,
				0, icon_ack.getIconWidth(), imageHeight + imageCorrection);

		m_SLA_ExecutionDate
				.setBounds(
						seizebyseize,
						m_SLA_ExecutionIcon.getY()
								+ m_SLA_ExecutionIcon.getHeight(),
						quarterWidth,
						m_SLA_ExecutionIcon.getFontMetrics(
								m_SLA_ExecutionIcon.getFont()).getHeight());

		// The left column is a quarter width minus 10 pixels. In the example the title takes y 0
		// to 50, the description 50 to 90, and the extra description starts at 90 with a height of
		// 2*50+40 = 140.
		m_title.setBounds(0, 0, quarterWidth - 10, quart);
		m_description.setBounds(0, quart, quarterWidth - 10, tierce);
		m_moreDescription.setBounds(0, quart + tierce, quarterWidth - 10, quart * 2
				+ tierce);

		ImageIcon icon_info = new ImageIcon(ndsDetailPanel.class
				.getResource("/resources/images/Details/info.png"));
		image = icon_info.getImage();
		if (image != null) {
			image = image.getScaledInstance(-1, quart, Image.SCALE_SMOOTH);
			icon_info.setImage(image);

			if (icon_info != null) {
				m_info.setIcon(icon_info);
			}
		}

		// The comment starts past three quarters of the width plus half an alert icon width, runs
		// the full panel height and is 5 pixels from the top.
		m_SLA_ExecutionComment.setBounds(quarterWidth + seizebyseize + 11 + icon_alert.getIconWidth()
				/ 2, 5, seizebyseize, bounds.height);

		ImageIcon icon_commentAck = new ImageIcon(ndsDetailPanel.class
				.getResource("/resources/images/Details/buddyGreen.png"));
		image = icon_commentAck.getImage();
		if (image != null) {
			image = image.getScaledInstance(-1, quart, Image.SCALE_SMOOTH);
			icon_commentAck.setImage(image);

			if (icon_commentAck != null) {
				m_SLA_ExecutionComment.setIcon(icon_commentAck);
			}
		}

	}

	/**
	 * Shows or hides the SLA execution components.
	 * 
	 * @param isAck
	 *            whether the event is acknowledged
	 */
	public void setAcknowledged(boolean isAck) {
		// Only visibility changes here; the texts and progress values that were set earlier are
		// kept.
		m_SLA_ExecutionProgressBar.setVisible(isAck);
		m_SLA_ExecutionComment.setVisible(isAck);
		m_SLA_ExecutionDate.setVisible(isAck);
		m_SLA_ExecutionIcon.setVisible(isAck);
	}

	/**
	 * Sets the SLA reaction state.
	 * 
	 * @param SLAReactionTime
	 *            the reaction date, empty to hide it
	 * @param SLAReactiondurati
	 *            the reaction duration text
	 * @param progress
	 *            the progress value, -1 to hide the progress bar
	 */
	public void setSLA_Reaction(String SLAReactionTime,
			String SLAReactiondurati, int progress) {

		// A progress of -1 hides the reaction bar and icon and gives m_info all the space from the
		// date label's x to the right edge, top-aligned.
		if (progress == -1) {
			m_SLA_ReactionProgressBar.setVisible(false);
			m_SLA_ReactionIcon.setVisible(false);
			// In the example the date label is at x 200, so m_info spans x 200 to 800 and the full
			// height.
			m_info.setBounds(m_SLA_ReactionDate.getX(), 0, getWidth()
					- m_SLA_ReactionDate.getX(), getHeight());
			m_info.setVerticalAlignment(SwingConstants.TOP);

		} else {
			m_info.setVerticalAlignment(SwingConstants.CENTER);
			// Otherwise m_info starts just below the date label and fills the rest of the height,
			// centered vertically. With the date label at y 40 and a line height h, m_info starts
			// at 40+h.
			m_info.setBounds(m_SLA_ReactionDate.getX(),
					m_SLA_ReactionDate.getY() + m_SLA_ReactionDate.getHeight(),
					getWidth() - m_SLA_ReactionDate.getX(), getHeight()
							- (m_SLA_ReactionDate.getY()
									+ m_SLA_ReactionDate.getHeight()));
			m_SLA_ReactionIcon.setVisible(true);
			m_SLA_ReactionProgressBar.setVisible(true);

			// When progress is -1 the old value and text are kept, only hidden.
			m_SLA_ReactionProgressBar.setValue(progress);
			m_SLA_ReactionProgressBar.setText(SLAReactiondurati);
		}

		// compareTo matches only the empty string, and a null time throws NullPointerException.
		// The date text is left unchanged when hidden.
		if (SLAReactionTime.compareTo("") == 0) {
			m_SLA_ReactionDate.setVisible(false);
		} else {
			m_SLA_ReactionDate.setText(SLAReactionTime);
			m_SLA_ReactionDate.setVisible(true);
		}
	}

	/**
	 * Sets the SLA execution state.
	 * 
	 * @param SLAExecutionTime
	 *            the execution date, empty to hide the icon
	 * @param SLAExecutiondurati
	 *            the execution duration text
	 * @param progress
	 *            the progress value, -1 for no progress
	 * @param comment
	 *            the execution comment
	 */
	public void setSLA_Execution(String SLAExecutionTime,
			String SLAExecutiondurati, int progress, String comment) {

		// Unlike the reaction bar, -1 does not hide this bar. It only paints it on black and keeps
		// its previous value.
		if (progress == -1) {
			m_SLA_ExecutionProgressBar.setBackColor(Color.black);
		} else {
			m_SLA_ExecutionProgressBar.setBackColor(Color.DARK_GRAY);
			m_SLA_ExecutionProgressBar.setValue(progress);
		}

		// An empty time hides only the icon. The date label is cleared but stays visible if
		// setAcknowledged made it visible, and a null time throws NullPointerException.
		if (SLAExecutionTime.compareTo("") == 0) {
			m_SLA_ExecutionIcon.setVisible(false);
			m_SLA_ExecutionDate.setText(SLAExecutionTime);
		} else {
			m_SLA_ExecutionDate.setText(SLAExecutionTime);
			m_SLA_ExecutionIcon.setVisible(true);
			m_SLA_ExecutionDate.setText(SLAExecutionTime);
		}
		// The duration text and the comment are updated whatever the progress value is.
		m_SLA_ExecutionProgressBar.setText(SLAExecutiondurati);
		m_SLA_ExecutionComment.setText(comment);
	}

	/**
	 * Sets the info.
	 * 
	 * @param info
	 *            the new info
	 */
	public void setInfo(String info) {
		m_info.setText(info);
	}

	/**
	 * Sets the title.
	 * 
	 * @param title
	 *            the title
	 * @param color
	 *            the color
	 */
	public void setTitle(String title, Color color) {
		// The color shows because the title label was made opaque in the constructor.
		m_title.setBackground(color);
		m_title.setText(title);
	}

	/**
	 * Sets the descriptions.
	 * 
	 * @param description
	 *            the description
	 * @param moreDescription
	 *            the more description
	 */
	public void setDescriptions(String description, String moreDescription) {

		m_description.setText(description);
		m_moreDescription.setText(moreDescription);
	}

}
