/*
 * Swing panel that draws one row per configured event group (a gauge cell on the left and a name
 * label on the right), then a footer row holding the configured label text and the time window
 * string. update applies the config model's opacity, colours, border and bounds, then rebuilds
 * every cell through initCells. updateData later fills the gauges and names from an event data
 * map. It relies on cellList keeping cells in the order initCells adds them, so initCells must
 * have run with the same group list that the controller's config model returns.
 */
package fr.fenvavio.ui.eventgroupsummaries.view;

import fr.fenvavio.common.Tools;
import fr.fenvavio.ui.eventboard.model.data.EventBoardDataModelMap;
import fr.fenvavio.ui.eventgroupsummaries.controller.EventGroupSummariesController;
import fr.fenvavio.ui.eventgroupsummaries.model.config.EventGroupModel;
import fr.fenvavio.ui.eventgroupsummaries.model.config.EventGroupSummariesConfigModel;
import fr.fenvavio.ui.nds.NdsJPanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class EventGroupSummariesPanel extends NdsJPanel {
    
    private static final long serialVersionUID = 1L;
    public static final Color BOARD_BACKGROUND = new Color(0x1F2021);
    public static final Color TEXT_FOREGROUND = new Color(0xFFFEA7);

    private EventGroupSummariesController controller;
    /**
     * One constraints object is reused for every add. GridBagLayout copies it on add, so values
     * set for an earlier cell carry over unless they are reassigned.
     */
    private GridBagConstraints c;

    /**
     * Cells in insertion order: for group k the gauge is at index 2k and its name label at 2k+1,
     * followed by the two footer labels.
     */
    private List<JLabel> cellList;

    public EventGroupSummariesPanel(EventGroupSummariesController controller) {
        setLayout(new GridBagLayout());
        this.controller = controller;
        c = new GridBagConstraints();
        cellList = new ArrayList<JLabel>();
    }
    
    public void update(EventGroupSummariesConfigModel configModel) {
        setOpaque(configModel.isOpaque());
        setDoubleBuffered(true);
        setBackground(BOARD_BACKGROUND);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.DARK_GRAY), BorderFactory.createEmptyBorder(0, 10, 0, 10)));
        setBounds(configModel.getX(), configModel.getY(), configModel.getWidth(), configModel.getHeight());
        initCells(configModel);
        setVisible(true);
    }
    
    public void initCells(EventGroupSummariesConfigModel configModel) {
    	// Emptying both the list and the panel first keeps repeated update calls from piling up
    	// stale cells.
    	cellList.clear();
    	removeAll();
        c.fill = GridBagConstraints.BOTH;
        for (int i = 0 ; i < configModel.getEventGroupModelList().size() ; i++) {
        	c.gridy = i;
        	
        	c.gridx = 0;
        	// Column weights of 16 and 2 give the gauge column 16/18 of any extra width and the
        	// name column 2/18.
        	c.weightx = 16;
            EventGroupSummariesGaugeLabel gauge = new EventGroupSummariesGaugeLabel(configModel.getFont(), configModel.isOpaque(), BOARD_BACKGROUND);
            Border gaugeBorder = gauge.getBorder();
            Border gaugeMargin = new EmptyBorder(4,4,4,4);
            gauge.setBorder(new CompoundBorder(gaugeBorder, gaugeMargin));
            c.weighty = 0.5;
        	add(gauge, c);
        	cellList.add(gauge);
            
            c.gridx = 1;
        	c.weightx = 2;
            JLabel label = new JLabel();
            label.setFont(configModel.getFont());
            label.setOpaque(configModel.isOpaque());
            label.setBackground(BOARD_BACKGROUND);
            label.setForeground(TEXT_FOREGROUND);
            Border border = label.getBorder();
            Border margin = new EmptyBorder(4,4,4,4);
            label.setBorder(new CompoundBorder(border, margin));
            c.weighty = 0.5;
            label.setVisible(true);
            add(label, c);
            cellList.add(label);
        }
        
        // The footer row skips index size. For example, 3 groups fill rows 0 to 2 and the footer
        // goes to row 4.
        c.gridy = configModel.getEventGroupModelList().size() + 1;
        
        c.gridx = 0;
        c.weightx = 16;
        c.weighty = 0.5;
        JLabel labelText = new JLabel(configModel.getLabelText());
        labelText.setFont(configModel.getFont());
        labelText.setOpaque(configModel.isOpaque());
        labelText.setBackground(BOARD_BACKGROUND);
        labelText.setForeground(TEXT_FOREGROUND);
        labelText.setHorizontalAlignment(SwingConstants.CENTER);
        Border border = labelText.getBorder();
        Border margin = new EmptyBorder(4,4,4,4);
        labelText.setBorder(new CompoundBorder(border, margin));
        labelText.setVisible(true);
        add(labelText, c);
        cellList.add(labelText);

        c.gridx = 1;
    	c.weightx = 2;
        JLabel label = new JLabel(configModel.getTimeWindowString());
        // Shrinks the font by 6 points with a floor of 6. A size of 14 gives 8, and a size of 10
        // gives max(4, 6) = 6.
        label.setFont(configModel.getFont().deriveFont(Math.max(configModel.getFont().getSize() - 6f, 6f)));
        label.setOpaque(configModel.isOpaque());
        label.setBackground(BOARD_BACKGROUND);
        label.setForeground(TEXT_FOREGROUND);
        // Reuses the footer label's margin instance for this cell.
        border = label.getBorder();
        label.setBorder(new CompoundBorder(border, margin));
        c.weighty = 0.5;
        label.setVisible(true);
        add(label, c);
        cellList.add(label);
    }

    public void updateData(EventBoardDataModelMap dataMap) {
        int i = 0;
        // i moves two steps per group: first the gauge at 2k, then the name label at 2k+1. The
        // footer cells are never touched.
        for (EventGroupModel eventGroup : controller.getConfigModel().getEventGroupModelList()) {
            ((EventGroupSummariesGaugeLabel) cellList.get(i)).setMaximum(dataMap.getTotalEventModelNumberInGroup(eventGroup.getId()));
            ((EventGroupSummariesGaugeLabel) cellList.get(i)).setValues(dataMap.getEventModelNumberInGroupInStatusMap(eventGroup.getId(), controller.getConfigModel().getStatusId()));
            i++;
            cellList.get(i).setText(Tools.replaceAccents(eventGroup.getName()));
            i++;
        }
        // Layout and painting are refreshed once, after every cell has been updated.
        revalidate();
        repaint();
    }
}
