/*
 * Shows an event-group counters zone: a title line above a single row of coloured boxes, one per
 * counter. update rebuilds the title and all the boxes from a configuration and records each
 * counter's count label by id. updateData then changes only those count texts. update must have
 * run first; until then the map is empty and updateData changes nothing.
 */
package fr.fenvavio.ui.eventgroupcounters.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import fr.fenvavio.ui.eventgroupcounters.model.config.EventGroupCounterModel;
import fr.fenvavio.ui.eventgroupcounters.model.config.EventGroupCountersZoneConfigModel;
import fr.fenvavio.ui.eventgroupsummaries.view.EventGroupSummariesPanel;
import fr.fenvavio.ui.nds.NdsJPanel;

/**
 * An event group counters zone: the label and the group's name above one box per counter,
 * in the counter's colour, holding its count and its label.
 */
public class EventGroupCountersZonePanel extends NdsJPanel {
	private static final long serialVersionUID = 1L;

	private final JLabel title = new JLabel("", SwingConstants.CENTER);
	/**
	 * One row with as many columns as boxes added, 6 px apart.
	 */
	private final JPanel countersPanel = new JPanel(new GridLayout(1, 0, 6, 0));
	/**
	 * Maps a counter id to its count label so that new counts can be shown without rebuilding the
	 * boxes.
	 */
	private final Map<Integer, JLabel> countLabels = new HashMap<>();

	public EventGroupCountersZonePanel(EventGroupCountersZoneConfigModel configModel) {
		setLayout(new BorderLayout(0, 4));
		setBackground(EventGroupSummariesPanel.BOARD_BACKGROUND);
		title.setForeground(EventGroupSummariesPanel.TEXT_FOREGROUND);
		countersPanel.setOpaque(false);
		add(title, BorderLayout.NORTH);
		add(countersPanel, BorderLayout.CENTER);
	}

	public void update(EventGroupCountersZoneConfigModel configModel) {
		setOpaque(configModel.isOpaque());
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.DARK_GRAY),
				BorderFactory.createEmptyBorder(4, 10, 4, 10)));
		setBounds(configModel.getX(), configModel.getY(), configModel.getWidth(), configModel.getHeight());
		title.setFont(configModel.getFont());
		title.setText(configModel.getLabelText() + " - " + configModel.getEventGroupName());
		// Both the boxes and the map are cleared, so no box or label from an earlier configuration
		// survives.
		countersPanel.removeAll();
		countLabels.clear();
		for (EventGroupCounterModel counter : configModel.getCounters()) {
			JLabel count = new JLabel(Integer.toString(counter.getCounter()), SwingConstants.CENTER);
			// The count is twice the font size: a 12-point font gives a 24-point count.
			count.setFont(configModel.getFont().deriveFont(configModel.getFont().getSize2D() * 2));
			JLabel label = new JLabel(counter.getLabel(), SwingConstants.CENTER);
			label.setFont(configModel.getFont());
			JPanel box = new JPanel(new BorderLayout());
			box.setBackground(counter.getColor());
			box.add(count, BorderLayout.CENTER);
			box.add(label, BorderLayout.SOUTH);
			countersPanel.add(box);
			// If two counters share an id, the later one replaces the earlier in the map, and only
			// its box gets new counts.
			countLabels.put(counter.getId(), count);
		}
		// revalidate is needed because the children were replaced; without it the new boxes would
		// not be laid out.
		revalidate();
		repaint();
	}

	public void updateData(Set<EventGroupCounterModel> counters) {
		for (EventGroupCounterModel counter : counters) {
			JLabel count = countLabels.get(counter.getId());
			// Counters whose id was not in the last configuration are skipped.
			if (count != null) {
				count.setText(Integer.toString(counter.getCounter()));
			}
		}
		repaint();
	}
}
