/*
 * A Swing panel with no layout manager that shows a horizontally scrolling train view, an optional
 * commutation list on the right, an optional timeline, and a footer row of labels (zone text,
 * commutation time, as-run time, conductor durations, conductor title). The constructor builds the
 * components and hands off to updateConfig, which styles the panel, rebuilds the TrainPanel and
 * registers a resize listener. Every layout pass goes through setComponentsSizeAndPosition, which
 * scales configured coordinates by the ratio of the actual height to the configured height.
 * updateData pushes an AdaptedConductor into the labels, timeline, train panel and list, then
 * schedules validate and repaint on the event thread.
 */
package fr.fenvavio.ui.train.view;

import fr.fenvavio.common.Tools;
import fr.fenvavio.ui.train.model.AdaptedConductor;
import fr.fenvavio.ui.train.model.Commutation;
import fr.fenvavio.ui.train.model.ZoneConfigModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class NewsPanel extends JPanel {

    private static final long serialVersionUID = -1;
    /**
     * Its pixel width in the configured font becomes the commutation list width, so it stands for
     * the widest entry the list expects to show.
     */
    private static final String COMMUTATION_STRING_WITH_MAX_DIM = "DESTINATION 000 (OFF)";
    private JLabel textLabel, conductorLabel, runLabel, timeLabel, durationLabel;
    private DefaultListModel<String> listModel;
    private JScrollPane commutationScrollPane;
    private JList<String> commutationList;
    private NewsTimeline timeline;
    private JScrollPane trainScrollPane;
    private TrainPanel trainPanel;
    /**
     * Copied from the config in updateConfig; updateData reads it to pick the width factor passed
     * to the train panel.
     */
    private int conductorPosition;

    public NewsPanel(ZoneConfigModel configModel) {
        // A null layout means no child is placed automatically; each one gets explicit bounds in
        // setComponentsSizeAndPosition.
        super(null);
        textLabel = new JLabel(configModel.getLabelText());
        textLabel.setForeground(configModel.getForeground());
        // These placeholder texts matter: setComponentsSizeAndPosition measures the current label
        // text to choose a font size, so the labels must already hold text of the expected length
        // before any data arrives.
        timeLabel = new JLabel("COMMUT. 00'00\"");
        timeLabel.setForeground(Color.WHITE);
        timeLabel.setHorizontalAlignment(SwingConstants.CENTER);
        runLabel = new JLabel("ASRUN. 00'00\"");
        runLabel.setForeground(new Color(112, 191, 65));
        runLabel.setHorizontalAlignment(SwingConstants.CENTER);
        durationLabel = new JLabel("CONDUCT. 00'00\"(+00'00\")");
        durationLabel.setForeground(Color.ORANGE);
        durationLabel.setHorizontalAlignment(SwingConstants.CENTER);
        conductorLabel = new JLabel();
        // When commutations are disabled, listModel and commutationList stay null;
        // updateCommutationList tests listModel, and the layout code only touches them under the
        // same flag.
        if (configModel.isDisplayCommutations()) {
            listModel = new DefaultListModel<>();
            commutationList = new JList<>(listModel);
            commutationList.setForeground(configModel.getForeground());
            commutationScrollPane = new JScrollPane(commutationList);
            commutationScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            commutationScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            commutationScrollPane.setBorder(null);
            commutationScrollPane.getViewport().setBackground(configModel.getBackground());
            commutationScrollPane.getViewport().setForeground(configModel.getForeground());
            // A zero-size, hidden scrollbar leaves the list scrollable without giving any width to
            // a visible bar.
            commutationScrollPane.getVerticalScrollBar().setPreferredSize(new Dimension(0, 0));
            commutationScrollPane.getVerticalScrollBar().setVisible(false);
            add(commutationScrollPane);
            SwingUtilities.invokeLater(() -> commutationList.updateUI());
        }
        timeline = new NewsTimeline();
        conductorLabel.setForeground(configModel.getForeground());
        conductorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Horizontal scrolling only; its bar is hidden below, so the position is driven from
        // outside through getScrollBar.
        trainScrollPane = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        trainScrollPane.setOpaque(false);
        trainScrollPane.setBorder(null);
        trainScrollPane.getViewport().setOpaque(true);
        trainScrollPane.getViewport().setBackground(configModel.getBackground());
        // getScrollBar reads trainScrollPane, so this must come after the pane is created.
        getScrollBar().setPreferredSize(new Dimension(0, 0));
        getScrollBar().setVisible(false);
        // Must run after trainScrollPane and timeline exist, because updateConfig sets the
        // viewport view and the timeline colours.
        updateConfig(configModel);
        add(textLabel);
        add(timeLabel);
        add(runLabel);
        add(durationLabel);
        add(timeline);
        add(conductorLabel);
        add(trainScrollPane);
        setVisible(true);
    }

    public void updateConfig(ZoneConfigModel configModel) {
        this.conductorPosition = configModel.getConductorPosition();
        setBounds(configModel.getX(), configModel.getY(), configModel.getWidth(), configModel.getHeight());
        setOpaque(configModel.isOpaque());
        setBackground(configModel.getBackground());
        setForeground(configModel.getForeground());
        setBorder(BorderFactory.createLineBorder(configModel.getBorderColor(), configModel.getBorderThickness()));
        // The height passed is the scroll pane's current height; on the first call its bounds are
        // not yet set, so a new JScrollPane reports 0, and the real size reaches the train panel
        // through setTrainPreferredSize during layout.
        trainPanel = new TrainPanel(getScrollViewHeight(), configModel.getBackground(),
                configModel.isDisplayExpectedTimes(), configModel.isDisplayRealisedTimes(),
                configModel.isDisplayRunStoriesOnly(), configModel.isDisplayLogos(),
                configModel.getColorSet(), configModel.getTheme(), configModel.getContentFont());
        trainScrollPane.setViewportView(trainPanel);
        // The timeline is added to the panel in every case; only its colour set depends on this
        // flag.
        if (configModel.isDisplayTimeline()) {
            timeline.setColorSet(configModel.getColorSet());
        }
        setComponentsSizeAndPosition(configModel);
        // Each resize re-runs the layout with the configModel captured by this call.
        addComponentListener(new ComponentListener() {

            @Override
            public void componentShown(ComponentEvent e) {
            }

            @Override
            public void componentResized(ComponentEvent e) {
                setComponentsSizeAndPosition(configModel);
            }

            @Override
            public void componentMoved(ComponentEvent e) {
            }

            @Override
            public void componentHidden(ComponentEvent e) {
            }
        });
        // Deferred to the event thread so the new bounds and viewport view are validated together.
        SwingUtilities.invokeLater(() -> {
            validate();
            repaint();
        });
    }

    private void setComponentsSizeAndPosition(ZoneConfigModel configModel) {
        // Scale factor for all configured sizes. Example: configured height 600, actual height 300
        // gives 0.5, so a border thickness of 4 becomes 2.
        float ratio = (1.0f * getHeight()) / configModel.getHeight();
        float commutationListWidth = 0, commutationListOffset = 0, componentMargin = 4.0f;
        setBorder(BorderFactory.createLineBorder(configModel.getBorderColor(), Math.round(configModel.getBorderThickness() * ratio)));
        if (configModel.isDisplayCommutations()) {
            // Measured in real pixels from font metrics, not configured units, so it is subtracted
            // after scaling rather than multiplied by ratio.
            commutationListWidth = commutationList.getFontMetrics(configModel.getFont()).stringWidth(COMMUTATION_STRING_WITH_MAX_DIM);
            // Integer division applies before the float conversion: with height 600, (5*600)/6 is
            // 500, minus 8 gives 492.
            float commutationListHeight = ((5*configModel.getHeight()) / 6) - 2 * componentMargin;
            commutationListOffset = componentMargin;
            // Right-aligns the list one margin from the right edge: width 800, ratio 1 and list
            // width 150 give x = 796 - 150 = 646.
            commutationScrollPane.setBounds(Math.round((configModel.getWidth() - commutationListOffset) * ratio - commutationListWidth), Math.round(componentMargin * ratio),
                    Math.round(commutationListWidth), Math.round(commutationListHeight * ratio));
            commutationList.setSize(commutationScrollPane.getWidth(), commutationList.getHeight());
            commutationList.setFont(configModel.getFont());
            SwingUtilities.invokeLater(() -> commutationList.updateUI());
        }
        if (configModel.isDisplayTimeline()) {
            // The train area fills the top four sixths, left of the list. Example: width 800, list
            // 150, offset 4 gives 800 - 8 - 4 - 150 = 638 wide and 400 - 8 = 392 high for height
            // 600.
            trainScrollPane.setBounds(Math.round(componentMargin * ratio), Math.round(componentMargin * ratio),
                    Math.round((configModel.getWidth() - 2 * componentMargin - commutationListOffset) * ratio - commutationListWidth), Math.round((((4*configModel.getHeight()) / 6) - 2 * componentMargin) * ratio));
            // The timeline sits under the train area, starting at 4H/6 - margin, inset by three
            // margins on each side, one sixth of the height tall minus two margins.
            timeline.setBounds(Math.round(3 * componentMargin * ratio), Math.round((((4*configModel.getHeight()) / 6) - componentMargin) * ratio),
                    Math.round((configModel.getWidth() - 6 * componentMargin - commutationListOffset) * ratio - commutationListWidth), Math.round(((configModel.getHeight() / 6) - 2 * componentMargin) * ratio));
        } else {
            // Without a timeline the train area takes five sixths of the height; the literal 4
            // equals componentMargin.
            trainScrollPane.setBounds(Math.round(4 * ratio), Math.round(componentMargin * ratio), Math.round((configModel.getWidth() - 2 * componentMargin - commutationListOffset) * ratio - commutationListWidth),
                    Math.round((((5 * configModel.getHeight()) / 6) - 2 * componentMargin) * ratio));
        }
        // Here the ratio is the third argument, whereas updateData passes a width factor of 1 or
        // 2.
        trainPanel.setTrainPreferredSize(getScrollViewWidth(), getScrollViewHeight(), ratio);
        // The zone text sits at the start of the footer, the bottom sixth, one sixteenth of the
        // configured width wide.
        textLabel.setBounds(Math.round(12 * ratio), Math.round((((5 * configModel.getHeight()) / 6) - 2) * ratio),
                Math.round((configModel.getWidth() / 16) * ratio), Math.round((configModel.getHeight() / 6) * ratio));
        // Chooses the font size at which the label text, measured in the configured font, fits the
        // label bounds; textLabel keeps its own size.
        int fontSizeToUse = Tools.getAdaptedFontSizeToComponentWidthAndHeight(configModel.getFont(), textLabel.getFontMetrics(configModel.getFont()).stringWidth(configModel.getLabelText()),
                textLabel.getFontMetrics(configModel.getFont()).getHeight(), textLabel.getWidth(), textLabel.getHeight());
        textLabel.setFont(new Font(configModel.getFont().getName(), configModel.getFont().getStyle(), fontSizeToUse));
        timeLabel.setBounds(Math.round((16 + textLabel.getWidth()) * ratio), Math.round((((5 * configModel.getHeight()) / 6) + 2) * ratio),
                Math.round((configModel.getWidth() / 8.0f) * ratio), Math.round(((configModel.getHeight() / 6.0f) - 6.0f) * ratio));
        // This size is then lowered with Math.min by each of the next three labels, so time, run,
        // duration and conductor labels share the smallest size that fits all four.
        fontSizeToUse = Tools.getAdaptedFontSizeToComponentWidthAndHeight(configModel.getFont(), timeLabel.getFontMetrics(configModel.getFont()).stringWidth(timeLabel.getText()),
                timeLabel.getFontMetrics(configModel.getFont()).getHeight(), timeLabel.getWidth(), timeLabel.getHeight());
        // Footer columns follow textLabel: time at 16 + its width, run one eighth of the width
        // further plus 4, duration one quarter further plus 8.
        runLabel.setBounds(Math.round((20 + textLabel.getWidth() + (configModel.getWidth() / 8.0f)) * ratio), Math.round((((5 * configModel.getHeight()) / 6) + 2) * ratio),
                Math.round((configModel.getWidth() / 8.0f) * ratio), Math.round(((configModel.getHeight() / 6.0f) - 6.0f) * ratio));
        fontSizeToUse = Math.min(fontSizeToUse, Tools.getAdaptedFontSizeToComponentWidthAndHeight(configModel.getFont(), runLabel.getFontMetrics(configModel.getFont()).stringWidth(runLabel.getText()),
                runLabel.getFontMetrics(configModel.getFont()).getHeight(), runLabel.getWidth(), runLabel.getHeight()));
        durationLabel.setBounds(Math.round((24 + textLabel.getWidth() + (configModel.getWidth() / 4.0f)) * ratio),
                Math.round(((5 * configModel.getHeight() / 6.0f) + 2.0f) * ratio), Math.round((configModel.getWidth() / 8.0f) * ratio),
                Math.round(((configModel.getHeight() / 6.0f) - 6.0f) * ratio));
        fontSizeToUse = Math.min(fontSizeToUse, Tools.getAdaptedFontSizeToComponentWidthAndHeight(configModel.getFont(), durationLabel.getFontMetrics(configModel.getFont()).stringWidth(durationLabel.getText()),
                durationLabel.getFontMetrics(configModel.getFont()).getHeight(), durationLabel.getWidth(), durationLabel.getHeight()));
        // The conductor label covers the right half, starting 12 units left of centre, and its
        // text is right-aligned.
        conductorLabel.setBounds(Math.round((configModel.getWidth() / 2.0f - 12.0f) * ratio), Math.round(((5 * configModel.getHeight() / 6.0f) + 2.0f) * ratio),
                Math.round((configModel.getWidth() / 2.0f) * ratio), Math.round(((configModel.getHeight() / 6.0f) - 6.0f) * ratio));
        // Before the first updateData the conductor label is empty, so its measured width is 0.
        fontSizeToUse = Math.min(fontSizeToUse, Tools.getAdaptedFontSizeToComponentWidthAndHeight(configModel.getFont(), conductorLabel.getFontMetrics(configModel.getFont()).stringWidth(conductorLabel.getText()),
                conductorLabel.getFontMetrics(configModel.getFont()).getHeight(), conductorLabel.getWidth(), conductorLabel.getHeight()));
        timeLabel.setFont(new Font(configModel.getFont().getName(), configModel.getFont().getStyle(), fontSizeToUse));
        runLabel.setFont(new Font(configModel.getFont().getName(), configModel.getFont().getStyle(), fontSizeToUse));
        durationLabel.setFont(new Font(configModel.getFont().getName(), configModel.getFont().getStyle(), fontSizeToUse));
        conductorLabel.setFont(new Font(configModel.getFont().getName(), configModel.getFont().getStyle(), fontSizeToUse));
    }

    /**
     * Fills the time and run labels from the performed and run durations, each formatted by
     * Tools.formatDuration.
     */
    public void updateTimeLabel(final AdaptedConductor conductorModel) {
        StringBuilder timeSb = new StringBuilder("COMMUT. ");
        timeSb.append(Tools.formatDuration(conductorModel.getPerformedDuration()));
        timeLabel.setText(timeSb.toString());
        StringBuilder runSb = new StringBuilder("ASRUN. ");
        runSb.append(Tools.formatDuration(conductorModel.getRunDuration()));
        runLabel.setText(runSb.toString());
    }

    /**
     * Skips when the list was never built (commutations disabled) or the model has no
     * commutations; otherwise the list is rebuilt from scratch on the event thread, each entry
     * being the destination followed by (ON) or (OFF) from isActive.
     */
    public void updateCommutationList(final AdaptedConductor conductorModel) {
        if (listModel != null && conductorModel.getCommutations() != null) {
            SwingUtilities.invokeLater(() -> {
                listModel.clear();
                for (Commutation commutation : conductorModel.getCommutationsInLastStatus()) {
                    listModel.addElement(commutation.getDestinationString() + (commutation.isActive() ? " (ON)" : " (OFF)"));
                }
                commutationList.updateUI();
            });
        }
    }

    /**
     * Updates the labels, timeline and train view, then returns the wagon position that
     * trainPanel.updateView computed from the story label and x position.
     */
    public int updateData(final AdaptedConductor conductorModel, String currentStoryLabel, int trainXPosition) {
        conductorLabel.setText(conductorModel.getConductorTitle());
        updateTimeLabel(conductorModel);
        StringBuilder durationSb = new StringBuilder("CONDUCT. ");
        durationSb.append(Tools.formatDuration(conductorModel.getPlannedDuration())).append("(+").append(Tools.formatDuration(conductorModel.getStockDuration())).append(")");
        durationLabel.setText(durationSb.toString());
        timeline.setConductor(conductorModel);
        int currentWagonPosition = trainPanel.updateView(conductorModel, currentStoryLabel, trainXPosition);
        int widthFactor = 1;
        // Width factor 2 only when conductorPosition is 0 and the conductor is not pending;
        // otherwise 1.
        if (conductorPosition == 0 && !conductorModel.isPending()) {
            widthFactor = 2;
        }
        updateCommutationList(conductorModel);
        trainPanel.setTrainPreferredSize(getScrollViewWidth(), getScrollViewHeight(), widthFactor);
        SwingUtilities.invokeLater(() -> {
            validate();
            repaint();
        });
        return currentWagonPosition;
    }

    /**
     * The bar is hidden but still holds the horizontal scroll position of the train view.
     */
    public JScrollBar getScrollBar() {
        return trainScrollPane.getHorizontalScrollBar();
    }

    public int getScrollViewWidth() {
        return trainScrollPane.getWidth();
    }

    public int getScrollViewHeight() {
        return trainScrollPane.getHeight();
    }

    public int getTrainPanelWidth() {
        return trainPanel.getWidth();
    }
}
