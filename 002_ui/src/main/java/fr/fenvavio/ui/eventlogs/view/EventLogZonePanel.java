/*
 * A log zone: a title above a scroll pane without scroll bars that holds the EventLogPanel list.
 * The constructor sizes everything from the zone model and attaches the size listeners for the
 * zone and the scroll pane. The getters, resizeComponents and synchronizedValidateTree let those
 * listeners reach the parts. updateContent pushes the model's current logs into the list.
 */
package fr.fenvavio.ui.eventlogs.view;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import fr.fenvavio.common.Tools;
import fr.fenvavio.ui.eventlogs.controller.EventLogZonePanelSizeListener;
import fr.fenvavio.ui.eventlogs.controller.EventLogZoneScrollPaneSizeListener;
import fr.fenvavio.ui.eventlogs.model.EventLogZoneModel;
import fr.fenvavio.ui.nds.NdsJPanel;

/**
 * Zone de journal d'évènements : son titre au-dessus de la liste défilante des derniers évènements (EventLogPanel).
 */
public class EventLogZonePanel extends NdsJPanel {
	private static final long serialVersionUID = 1L;

	private final EventLogZoneModel eventLogZoneModel;
	private final JLabel titleLabel;
	private final EventLogPanel eventLogPanel;
	private final JScrollPane scrollPane;
	/**
	 * Only stored and read here, through setAutoResized and isAutoResized.
	 */
	private boolean autoResized = false;

	public EventLogZonePanel(EventLogZoneModel model) {
		this.eventLogZoneModel = model;
		setLayout(new BorderLayout());
		setBounds(model.getX(), model.getY(), model.getWidth(), model.getHeight());
		// The bounds from the model are kept as the zone's original bounds.
		setOriginalBounds(getBounds());
		setBackground(Tools.getColor(model.getBackground()));
		setBorder(BorderFactory.createLineBorder(Tools.getColor(model.getBorderColor()), model.getBorderSize()));

		titleLabel = new JLabel(model.getZoneTitle(), JLabel.CENTER);
		titleLabel.setForeground(Tools.getColor(model.getForeground()));
		// Font.decode reads "family-style-size", so the title's point size equals the title
		// height, for example "Arial-BOLD-20".
		titleLabel.setFont(Font.decode(model.getPatternsFontFamily() + "-" + model.getFontStyle() + "-" + model.getTitleHeight()));
		add(titleLabel, BorderLayout.NORTH);

		// The list gets what remains below the title and inside the top and bottom borders: height
		// 300, title 20 and border 2 give 276.
		int visibleHeight = model.getHeight() - model.getTitleHeight() - 2 * model.getBorderSize();
		eventLogPanel = new EventLogPanel(model.getPatternsLineHeight(), model.getWidth(), visibleHeight, model.getDirection(),
				model.getLogPatterns(), model.getPatternsFontFamily());
		// The list width leaves out the left and right borders.
		eventLogPanel.setSize(model.getWidth() - 2 * model.getBorderSize(), visibleHeight);
		// Scroll bars never show; scrolling is done in code through getScrollBar.
		scrollPane = new JScrollPane(eventLogPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// The pane and its viewport are transparent so that the zone background shows behind the
		// list.
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setBorder(null);
		add(scrollPane, BorderLayout.CENTER);

		addComponentListener(new EventLogZonePanelSizeListener(this));
		scrollPane.addComponentListener(new EventLogZoneScrollPaneSizeListener(this));
	}

	/** Affiche les évènements du modèle. */
	public void updateContent() {
		eventLogPanel.updateLogsPanel(eventLogZoneModel.getEventLogs());
	}

	public EventLogPanel getEventLogPanel() {
		return eventLogPanel;
	}

	public EventLogZoneModel getEventLogZoneModel() {
		return eventLogZoneModel;
	}

	public JLabel getTitleLabel() {
		return titleLabel;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public JScrollBar getScrollBar() {
		return scrollPane.getVerticalScrollBar();
	}

	public boolean isAutoResized() {
		return autoResized;
	}

	public void setAutoResized(boolean autoResized) {
		this.autoResized = autoResized;
	}

	public void resizeComponents() {
		eventLogPanel.resizeComponents();
	}

	/**
	 * Holds the AWT tree lock that Container.validate holds around validateTree, so the tree can
	 * be validated from outside validate.
	 */
	public void synchronizedValidateTree() {
		synchronized (getTreeLock()) {
			validateTree();
		}
	}
}
