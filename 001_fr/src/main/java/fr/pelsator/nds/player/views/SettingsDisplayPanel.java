/*
 * Builds the display settings screen: a title, a blur slider, option checkboxes, two radio buttons
 * and a row of clickable boxes, one per attached display, stacked in one column. Each control is
 * seeded from the shared configuration object NDS._conf, and user changes are written straight
 * back to it through actionPerformed (checkboxes) and stateChanged (slider). Some options on macOS
 * also run system commands and update the configuration only when the command exits with code 0.
 * The per-display on/off flags live in a map taken from the configuration; the constructor fills
 * in missing entries and the mouse handlers toggle them.
 */
package fr.pelsator.nds.player.views;

import fr.fenvavio.common.Device;
import fr.fenvavio.common.FileUtils;
import fr.fenvavio.common.OperatingSystem;
import fr.fenvavio.ui.SpringUtilities;
import fr.pelsator.nds.player.NDS;
import fr.pelsator.nds.player.common.global;
import fr.pelsator.nds.player.languages.SettingsDisplayPanelText;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.im.InputContext;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SettingsDisplayPanel
    extends JPanel
    implements ActionListener, ChangeListener
{
    private static final long                                    serialVersionUID = 1L;

    /**
     * Loaded once for the class, using the locale of the current input context; every visible
     * label string is looked up here by key.
     */
    private static ResourceBundle                                lang             =
            ResourceBundle.getBundle(SettingsDisplayPanelText.class.getName(),
                                     InputContext.getInstance().getLocale());

    /**
     * Holds the on/off flag for each display id; the constructor and the click handlers change
     * entries in this map, and getEnableDisplay returns the same reference.
     */
    private HashMap<Integer, Boolean>                            useDisplay       =
            NDS._conf.getEnableDisplay();

    private JPanel                                               displayPanel;

    private JCheckBox                                            useSplashScreen,
            alwaysOnTop,
            keepAlive,
            hideMacMenuBar,
            hideMacNotifications,
            autostartViewSwitching,
            shareWiFiList,
            resetMouseEnable,
            serialDisplayControlEnable;

    private JSlider                                              blurSigma;

    /**
     * Constructor.
     */
    public SettingsDisplayPanel()
    {
        setOpaque(true);
        this.setBackground(Color.DARK_GRAY);
        setLayout(new SpringLayout());

        displayPanel = createDisplayPanel();

        // Starts at zero height so the loop below can grow it with Math.max as display boxes are
        // added.
        displayPanel.setPreferredSize(new Dimension(0, 0));
        displayPanel.setBackground(Color.red);

        /*------------------*/
        // Text title
        add(createJLabel(lang.getString("text_title")));

        /*------------------*/
        // Display resolution ////
        Rectangle resMax = new Rectangle(0, 0);
        // If the bounds lookup throws, resMax stays 0 x 0, and the unified-screen label then reads
        // "0 x 0".
        try
        {
            resMax = Device.getGraphicsDeviceBounds();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        /*------------------*/

        blurSigma = new JSlider(JSlider.HORIZONTAL, 0, 10, NDS._conf._blur);
        // The slider covers 0 to 10 and starts at the configured blur value; stateChanged copies
        // each new value into the configuration.
        blurSigma.addChangeListener(this);
        blurSigma.setForeground(Color.white);
        blurSigma.setBackground(Color.DARK_GRAY);
        blurSigma.setMajorTickSpacing(1);
        blurSigma.setPaintLabels(true);
        blurSigma.setPaintTicks(false);
        blurSigma.setPaintTrack(true);

        /*------------------*/
        // Use SplashScreen ///
        useSplashScreen = new JCheckBox(lang.getString("text_option_splashScreen"));
        useSplashScreen.setActionCommand("useSplashScreen");
        useSplashScreen.setSelected(NDS._conf._splashEnabled);
        useSplashScreen.setForeground(Color.white);
        useSplashScreen.setBackground(Color.DARK_GRAY);
        useSplashScreen.addActionListener(this);

        /*------------------*/
        // Always on top ///
        alwaysOnTop = new JCheckBox(lang.getString("text_option_alwaysOnTop"));
        alwaysOnTop.setActionCommand("alwaysOnTop");
        alwaysOnTop.setSelected(NDS._conf._alwaysOnTop);
        alwaysOnTop.setForeground(Color.white);
        alwaysOnTop.setBackground(Color.DARK_GRAY);
        alwaysOnTop.addActionListener(this);

        /*------------------*/
        // Keep alive ///

        keepAlive = new JCheckBox(lang.getString("text_option_keepAlive"));
        keepAlive.setActionCommand("keepAlive");
        keepAlive.setSelected(NDS._conf._keepAlive);
        keepAlive.setForeground(Color.white);
        keepAlive.setBackground(Color.DARK_GRAY);
        keepAlive.addActionListener(this);

        /*------------------*/
        // Hide Mac Menu bar///

        hideMacMenuBar = new JCheckBox(lang.getString("text_option_hideMacMenuBar"));
        hideMacMenuBar.setActionCommand("hideMacMenuBar");
        // Starts unchecked and disabled so the stored setting is shown and editable only on the OS
        // version matched below.
        hideMacMenuBar.setSelected(false);
        hideMacMenuBar.setForeground(Color.white);
        hideMacMenuBar.setBackground(Color.DARK_GRAY);
        hideMacMenuBar.addActionListener(this);
        hideMacMenuBar.setEnabled(false);

        // Only a version string beginning with "10.11" enables this box; on any other version it
        // stays unchecked whatever the configuration holds.
        if (global.OS_VERSION.startsWith("10.11"))
        {
            hideMacMenuBar.setEnabled(true);
            hideMacMenuBar.setSelected(NDS._conf._hideMacMenuBar);
        }

        /*------------------*/
        // Hide Mac Notifications///

        hideMacNotifications = new JCheckBox(lang.getString("text_option_hideMacNotifications"));
        hideMacNotifications.setActionCommand("hideMacNotifications");
        hideMacNotifications.setSelected(NDS._conf._hideMacNotifications);
        hideMacNotifications.setForeground(Color.white);
        hideMacNotifications.setBackground(Color.DARK_GRAY);
        hideMacNotifications.addActionListener(this);

        /*------------------*/
        // Autostart viewswitching ///

        autostartViewSwitching = new JCheckBox(lang.getString("text_option_autostartViewSwitching"));
        autostartViewSwitching.setActionCommand("autostartViewSwitching");
        autostartViewSwitching.setSelected(NDS._conf._autostartViewSwitching);
        autostartViewSwitching.setForeground(Color.white);
        autostartViewSwitching.setBackground(Color.DARK_GRAY);
        autostartViewSwitching.addActionListener(this);

        /*------------------*/
        // Share WiFi List ///

        shareWiFiList = new JCheckBox(lang.getString("text_option_shareWiFiList"));
        shareWiFiList.setActionCommand("shareWiFiList");
        shareWiFiList.setSelected(NDS._conf._shareWiFiList);
        shareWiFiList.setForeground(Color.white);
        shareWiFiList.setBackground(Color.DARK_GRAY);
        shareWiFiList.addActionListener(this);

        /*------------------*/
        // Enable reset mouse replay interface ///

        resetMouseEnable = new JCheckBox(lang.getString("text_option_resetMouseEnable"));
        resetMouseEnable.setActionCommand("resetMouseEnable");
        resetMouseEnable.setSelected(NDS._conf.isResetMouseEnable());
        resetMouseEnable.setForeground(Color.white);
        resetMouseEnable.setBackground(Color.DARK_GRAY);
        resetMouseEnable.addActionListener(this);

        /*------------------*/
        // Enable serial control display ///

        serialDisplayControlEnable =
                new JCheckBox(lang.getString("text_option_serialDisplayControlEnable"));
        serialDisplayControlEnable.setActionCommand("serialDisplayControlEnable");
        serialDisplayControlEnable.setSelected(NDS._conf.isSerialDisplayControlEnable());
        serialDisplayControlEnable.setForeground(Color.white);
        serialDisplayControlEnable.setBackground(Color.DARK_GRAY);
        serialDisplayControlEnable.addActionListener(this);

        /*------------------*/
        // Display Opt ///

        JRadioButton unifiedScreen = new JRadioButton(lang.getString("text_option_unifiedScreen") +
                                                      " : " + resMax.width + " x " + resMax.height +
                                                      ")");
        // The action command strings set on each control are the keys actionPerformed matches on,
        // so renaming one here needs the same change there.
        unifiedScreen.setActionCommand("UnifiedScreen");
        unifiedScreen.setSelected(false);
        unifiedScreen.setForeground(Color.white);
        unifiedScreen.addActionListener(this);
        unifiedScreen.setBackground(Color.DARK_GRAY);
        // Both display-mode radio buttons are disabled, so the user cannot fire their actions.
        unifiedScreen.setEnabled(false);

        JRadioButton separateScreen = new JRadioButton(lang.getString("text_option_separatedScreen"));
        separateScreen.setActionCommand("SeparatedScreen");
        separateScreen.setSelected(true);
        separateScreen.setForeground(Color.white);
        separateScreen.addActionListener(this);
        separateScreen.setBackground(Color.DARK_GRAY);
        separateScreen.setEnabled(false);

        // Group the radio buttons.
        ButtonGroup group = new ButtonGroup();
        // The group keeps at most one of the two selected; separateScreen starts selected.
        group.add(unifiedScreen);
        group.add(separateScreen);

        /*------------------*/

        add(useSplashScreen);
        add(alwaysOnTop);
        add(blurSigma);
        // The four macOS-only checkboxes are always built and get listeners, but they are added to
        // the panel only on macOS.
        if (global.is_OS_MAC_OSX) add(keepAlive);
        if (global.is_OS_MAC_OSX) add(hideMacMenuBar);
        if (global.is_OS_MAC_OSX) add(hideMacNotifications);
        if (global.is_OS_MAC_OSX) add(shareWiFiList);

        add(resetMouseEnable);
        add(serialDisplayControlEnable);
        add(autostartViewSwitching);
        add(unifiedScreen);
        add(separateScreen);
        add(displayPanel);

        /*------------------*/

        HashMap<Integer, Rectangle> displays = new HashMap<Integer, Rectangle>();
        java.util.List<Integer> list = new ArrayList<Integer>();

        // Maps each display id to a description; only the keys are used, to fetch each display's
        // bounds.
        HashMap<Integer, String> displayDeviceList = Device.getDisplayDeviceList();

        // Sort the displays from left to right
        for (final int id : displayDeviceList.keySet())
        {
            try
            {
                // Each id is inserted at the position equal to how many already-listed displays
                // lie further left, giving a left-to-right order. Example with x values A=1920,
                // B=0, C=-1280 seen in that order: A gives [A]; B has no listed x below 0, so i=0
                // and the list becomes [B, A]; C also gets i=0, giving [C, B, A]. If the bounds
                // lookup throws, that display is skipped and left out of the list.
                displays.put(id, Device.getGraphicsDeviceBounds(id));
                int i = 0;
                if (list.isEmpty()) list.add(id);
                else
                {
                    for (int listedId : list)
                        if (displays.get(listedId).x < displays.get(id).x) i++;

                    list.add(i, id);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        for (final int id : list)
        {
            try
            {
                Rectangle r = Device.getGraphicsDeviceBounds(id);
                String text = "<html> Display " + id + "<br/> Position : " + r.x + "x" + r.y
                        + "<br/> Size : " + r.width + "x" + r.height + "</html>";

                // Each display is drawn at one tenth of its real geometry. For example, bounds
                // (-1920, 0, 1920, 1080) become (192, 0, 192, 108). Taking the absolute value
                // folds negative offsets to positive numbers.
                Rectangle bounds = new Rectangle(0, 0, 100, 100);

                bounds.x = Math.abs(r.x) / 10;
                bounds.y = Math.abs(r.y) / 10;

                bounds.width = r.width / 10;
                bounds.height = r.height / 10;

                JLabel l = null;
                // A display with no entry or a true entry is shown green and stored as true, so
                // displays the configuration has never seen start enabled. Only an explicit false
                // shows it light gray.
                if (useDisplay.get(id) != null && !useDisplay.get(id)) l = createDisplay(text,
                                                                                        bounds,
                                                                                        Color.LIGHT_GRAY);
                else
                {
                    useDisplay.put(id, true);
                    l = createDisplay(text, bounds, Color.green);
                }

                l.addMouseListener(new MouseListener()
                {

                    @Override
                    public void mouseClicked(MouseEvent event)
                    {
                        // The entry is always non-null here because the branch above stores true
                        // when it was missing; each click flips it and recolours the clicked box
                        // to match.
                        useDisplay.put(id, !useDisplay.get(id));
                        if (useDisplay.get(id)) ((JLabel)event.getSource()).setBackground(Color.green);
                        else
                            ((JLabel)event.getSource()).setBackground(Color.LIGHT_GRAY);

                    }

                    // The other mouse events are unused; only a full click toggles a display.
                    @Override
                    public void mousePressed(MouseEvent e)
                    {
                    }

                    @Override
                    public void mouseReleased(MouseEvent e)
                    {
                    }

                    @Override
                    public void mouseEntered(MouseEvent e)
                    {
                    }

                    @Override
                    public void mouseExited(MouseEvent e)
                    {
                    }

                });
                // The panel's preferred height is kept at the tallest height seen among the labels
                // added so far.
                displayPanel.add(l);
                displayPanel.setPreferredSize(new Dimension(0,
                                                            Math.max(displayPanel.getPreferredSize().height,
                                                                     l.getHeight())));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // Lays out every child in one column (rows = component count), with a 6-pixel start offset
        // and 6-pixel padding on both axes.
        SpringUtilities.makeCompactGrid(this, getComponentCount(), 1, 6, 6, 6, 6);
    }

    private JPanel createDisplayPanel()
    {
        JPanel p = new JPanel();
        // Transparent, so the red background set in the constructor does not show.
        p.setOpaque(false);

        return p;
    }

    private JLabel createDisplay(String text, Rectangle bounds, Color bgColor)
    {
        JLabel l = new JLabel(text);
        l.setOpaque(true);

        l.setBackground(bgColor);
        l.setBounds(bounds);
        // The preferred size copies the scaled width and height so layout managers that ignore
        // setBounds still size the box to its display.
        l.setPreferredSize(new Dimension(bounds.width, bounds.height));
        l.setBorder(BorderFactory.createLineBorder(Color.black));
        l.setHorizontalAlignment(JLabel.CENTER);

        return l;
    }

    private JLabel createJLabel(String text)
    {
        JLabel description = new JLabel();
        description.setForeground(Color.white);
        description.setText(text);
        // Font.decode parses "name-size-style", giving 20-point bold for the title.
        description.setFont(Font.decode("Arial-20-Bold"));
        return description;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // Commands are matched in order; any command not listed, including "UnifiedScreen", falls
        // through to the final else and disables the display panel.
        if (event.getActionCommand().equals("SeparatedScreen"))
        {
            displayPanel.setEnabled(true);
        }
        else if (event.getActionCommand().equals("useSplashScreen"))
        {
            // Most checkbox commands just copy the box's new state into the configuration; the
            // source is always the checkbox that fired, so the cast holds for those commands.
            NDS._conf._splashEnabled = ((JCheckBox)event.getSource()).isSelected();
        }
        else if (event.getActionCommand().equals("shareWiFiList"))
        {
            NDS._conf._shareWiFiList = ((JCheckBox)event.getSource()).isSelected();
        }
        else if (event.getActionCommand().equals("alwaysOnTop"))
        {
            NDS._conf._alwaysOnTop = ((JCheckBox)event.getSource()).isSelected();
        }
        else if (event.getActionCommand().equals("resetMouseEnable"))
        {
            NDS._conf.setResetMouseEnable(((JCheckBox)event.getSource()).isSelected());
        }
        else if (event.getActionCommand().equals("serialDisplayControlEnable"))
        {
            NDS._conf.setSerialDisplayControlEnable(((JCheckBox)event.getSource()).isSelected());
        }
        else if (event.getActionCommand().equals("keepAlive"))
        {
            // The launch agent file sits in the user's LaunchAgents folder, which is created first
            // in case it does not exist.
            String dir = System.getProperty("user.home") + "/Library/LaunchAgents/";
            final String filename = dir + "fr.fenvavio.nds.plist";

            FileUtils.createFolderIfNotExist(dir);

            // Remembers the prior setting so it can be restored if launchctl reports failure.
            boolean old = NDS._conf._keepAlive;

            if (!((JCheckBox)event.getSource()).isSelected())
            {
                // Unload
                try
                {
                    // Saves the configuration before unloading, and logs a failed save without
                    // stopping.
                    NDS._conf.save();
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                // Unloading runs first; the property list file is deleted afterwards, if present.
                String command = "launchctl unload " + filename;

                if (OperatingSystem.execCommandReturnCode(command) == 0)
                    NDS._conf._keepAlive = ((JCheckBox)event.getSource()).isSelected();
                else
                    NDS._conf._keepAlive = old;

                if (FileUtils.fileExist(filename)) FileUtils.fileDelete(filename);

                // This last assignment sets the flag from the checkbox regardless of the launchctl
                // result above.
                NDS._conf._keepAlive = ((JCheckBox)event.getSource()).isSelected();
            }
            else
            {
                // Load

                if (!FileUtils.fileExist(filename)) try
                {
                    // Copies the property list bundled as a classpath resource into place only if
                    // no file exists yet; on a read or write error the method returns and leaves
                    // the setting unchanged.
                    FileUtils.writeFileStringContent(filename,
                                                     FileUtils.getFileStringContent(getClass().getResourceAsStream("/fr.fenvavio.nds.plist")));
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    return;
                }

                String command = "launchctl load " + filename;
                // The setting follows the checkbox only when launchctl load exits with 0;
                // otherwise it reverts to the remembered value.
                if (OperatingSystem.execCommandReturnCode(command) == 0)
                    NDS._conf._keepAlive = ((JCheckBox)event.getSource()).isSelected();
                else
                    NDS._conf._keepAlive = old;

            }

        }
        else if (event.getActionCommand().equals("hideMacMenuBar"))
        {

            // Writes the global menu-bar auto-hide default to true when checked and false when
            // unchecked.
            String command = "defaults write NSGlobalDomain _HIHideMenuBar -bool true";

            if (!((JCheckBox)event.getSource()).isSelected())
                command = "defaults write NSGlobalDomain _HIHideMenuBar -bool false";

            // The configuration changes only when the command exits with 0; on failure the
            // checkbox keeps its new state while the stored value does not.
            if (OperatingSystem.execCommandReturnCode(command) == 0)
                NDS._conf._hideMacMenuBar = ((JCheckBox)event.getSource()).isSelected();

        }
        else if (event.getActionCommand().equals("hideMacNotifications"))
        {

            // Checking the box unloads the notification center agent with -w, and unchecking loads
            // it again.
            String command =
                    "launchctl unload -w /System/Library/LaunchAgents/com.apple.notificationcenterui.plist";

            if (!((JCheckBox)event.getSource()).isSelected()) command =
                    "launchctl load -w /System/Library/LaunchAgents/com.apple.notificationcenterui.plist";

            int ret = OperatingSystem.execCommandReturnCode(command);
            // As with the menu bar, the stored flag is updated only on exit code 0.
            if (ret == 0) NDS._conf._hideMacNotifications =
                    ((JCheckBox)event.getSource()).isSelected();

        }
        else if (event.getActionCommand().equals("autostartViewSwitching"))
        {
            NDS._conf._autostartViewSwitching = ((JCheckBox)event.getSource()).isSelected();
        }
        else
        {
            // Reached by "UnifiedScreen" or any other unmatched command.
            displayPanel.setEnabled(false);
        }
    }

    /**
     * @return the useDisplay
     */
    public HashMap<Integer, Boolean> getEnableDisplay()
    {
        // Returns the live map of per-display flags that the click handlers change, not a
        // snapshot.
        return useDisplay;
    }

    /**
     * @return the use SplashScreen
     */
    public boolean getUseSplashScreen()
    {
        // Reads the checkbox directly, so the result reflects the on-screen state rather than the
        // stored configuration.
        return useSplashScreen.isSelected();
    }

    public boolean getAlwaysOnTop()
    {
        return alwaysOnTop.isSelected();
    }

    @Override
    public void stateChanged(ChangeEvent e)
    {
        // Fires on every change, including during a drag, so the configuration tracks the slider
        // continuously.
        NDS._conf._blur = ((JSlider)e.getSource()).getValue();
    }
}
