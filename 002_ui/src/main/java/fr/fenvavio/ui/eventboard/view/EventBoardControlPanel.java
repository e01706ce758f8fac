package fr.fenvavio.ui.eventboard.view;

import fr.fenvavio.ui.eventboard.controller.EventBoardController;
import fr.fenvavio.ui.eventboard.model.config.EventBoardModel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Displays the control panel below the board.<br>
 * It allows to browse if the display mode is rotating and the current selection is sorted<br>
 * It also displays the current time scope selected
 * 
 * @see Observer
 */
public class EventBoardControlPanel extends JPanel implements Observer {

	private static final long			serialVersionUID				= 1L;

	/**
	 * the button to select the previous page, in rotating mode
	 */
	private JButton								previousBtn;
	/**
	 * the button to select the next page, in rotating mode
	 */
	private JButton								nextBtn;

	/**
	 * the label for the current selected zone
	 */
	private JLabel								zoneLabel;
	/**
	 * the label for the time scope of the panel
	 */
	private JLabel								timeScopeLabel;
	/**
	 * the label for the current selected event group
	 */
	private JLabel								eventGroupLabel;
	/**
	 * the index in the rotating mode
	 */
	private JLabel								indexLabel;

	/**
	 * the data model associated to the configuration
	 */
	private EventBoardModel	configModel;
	/**
	 * the controller
	 */
	private EventBoardController	controller;

	/**
	 * Constructor to create the Panel
	 * 
	 * @param configModel the data model
	 * @param controller the controller
	 */
	public EventBoardControlPanel(EventBoardModel configModel, EventBoardController controller) {
		super(new GridBagLayout());

		Border lineBorder = BorderFactory.createLineBorder(EventBoardPanel.TEXT_FOREGROUND);

		this.setBackground(EventBoardPanel.BOARD_BACKGROUND);
		this.setOpaque(configModel.isOpaque());

		this.controller = controller;
		this.configModel = configModel;

		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;

		c.gridy = 0;

		// Display the name of the zone
		if (!configModel.getLabelText().isEmpty()) {
			zoneLabel = new JLabel(configModel.getLabelText());
			zoneLabel.setVisible(true);
			zoneLabel.setOpaque(configModel.isOpaque());
			zoneLabel.setBackground(EventBoardPanel.BOARD_BACKGROUND);
			zoneLabel.setFont(configModel.getFont());
			zoneLabel.setForeground(EventBoardPanel.TEXT_FOREGROUND);
			zoneLabel.setHorizontalAlignment(JLabel.CENTER);
			c.gridx = 1;
			c.weightx = 3.0;
			this.add(zoneLabel, c);
		}

		// Display the current event group selected
		if (configModel.isEventGroupSorting()) {
			eventGroupLabel = new JLabel(configModel.getEventGroupList().get(controller.getIndex()).getName());
			eventGroupLabel.setVisible(true);
			eventGroupLabel.setOpaque(configModel.isOpaque());
			eventGroupLabel.setBackground(EventBoardPanel.BOARD_BACKGROUND);
			eventGroupLabel.setFont(configModel.getFont());
			eventGroupLabel.setForeground(EventBoardPanel.TEXT_FOREGROUND);
			eventGroupLabel.setHorizontalAlignment(JLabel.CENTER);
			c.gridx = 2;
			c.weightx = 3.0;
			this.add(eventGroupLabel, c);
		}

		// Display the time scope
		timeScopeLabel = new JLabel(configModel.getTimeWindowString());
		timeScopeLabel.setVisible(true);
		timeScopeLabel.setOpaque(configModel.isOpaque());
		timeScopeLabel.setBackground(EventBoardPanel.BOARD_BACKGROUND);
		timeScopeLabel.setFont(configModel.getFont().deriveFont(Math.max(configModel.getFont().getSize() - 6.0F, 6.0F)));
		timeScopeLabel.setForeground(EventBoardPanel.TEXT_FOREGROUND);
		timeScopeLabel.setHorizontalAlignment(JLabel.CENTER);
		c.gridx = 3;
		c.weightx = 3.0;
		this.add(timeScopeLabel, c);

		if (configModel.getRotation() != -1) {
			previousBtn = new JButton("<");
			previousBtn.addActionListener(controller);
			previousBtn.setEnabled(true);
			previousBtn.setOpaque(true);
			previousBtn.setBackground(Color.DARK_GRAY);
			previousBtn.setBorder(lineBorder);
			previousBtn.setForeground(EventBoardPanel.TEXT_FOREGROUND);
			c.gridx = 0;
			c.weightx = 0.5;
			this.add(previousBtn, c);

			indexLabel = new JLabel((controller.getIndex() + 1) + "/" + (controller.getMaxIndex() + 1));
			indexLabel.setVisible(true);
			indexLabel.setOpaque(configModel.isOpaque());
			indexLabel.setBackground(EventBoardPanel.BOARD_BACKGROUND);
			indexLabel.setFont(configModel.getFont());
			indexLabel.setForeground(EventBoardPanel.TEXT_FOREGROUND);
			indexLabel.setHorizontalAlignment(JLabel.CENTER);
			c.gridx = 4;
			c.weightx = 2.0;
			this.add(indexLabel, c);

			nextBtn = new JButton(">");
			nextBtn.addActionListener(controller);
			nextBtn.setEnabled(true);
			nextBtn.setOpaque(true);
			nextBtn.setBackground(Color.DARK_GRAY);
			nextBtn.setBorder(lineBorder);
			nextBtn.setForeground(EventBoardPanel.TEXT_FOREGROUND);
			c.gridx = 5;
			c.weightx = 0.5;
			this.add(nextBtn, c);
		}

	}

	public JButton getPreviousBtn() {
		return previousBtn;
	}

	public JButton getNextBtn() {
		return nextBtn;
	}

	/**
	 * Called when index changed
	 */
	@Override
	public void update(Observable arg0, Object arg1) {
		if (configModel.isEventGroupSorting()) {
			eventGroupLabel.setText(configModel.getEventGroupList().get(controller.getIndex()).getName().toUpperCase());
		}
		indexLabel.setText((controller.getIndex() + 1) + "/" + (controller.getMaxIndex() + 1));
	}

}
