package fr.pelsator.nds.player.views;

import fr.fenvavio.common.BuildInfo;
import fr.fenvavio.common.FileUtils;
import fr.fenvavio.ui.SpringUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;

public class SettingsAboutPanel
    extends JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Constructor.
     */
    public SettingsAboutPanel()
    {
        setOpaque(true);
        this.setBackground(Color.DARK_GRAY);
        setLayout(new SpringLayout());

        add(createJLabel("NDS Player Version " + BuildInfo.getInstance().getVersionFormatted()));
        String copyright = "";
        try
        {
            // Any exception, including a missing /licence.txt resource, lands in the catch below;
            // the text goes into a JLabel, so HTML in the file is rendered.
            copyright = FileUtils.getFileStringContent(getClass().getResourceAsStream("/licence.txt"));
        }
        catch (Exception e)
        {
            System.out.println(e);
            copyright = "<html>Copyright © 2019 NDS<br/><br/>Sample Studio</html>";
        }

        add(createScrollJLabel(copyright));

        // Runs after both children are added; the 2 rows match those two components.
        SpringUtilities.makeCompactGrid(this, 2, 1, 6, 6, 6, 6);
    }

    private JLabel createJLabel(String text)
    {
        JLabel description = new JLabel(text);
        description.setForeground(Color.white);
        description.setFont(Font.decode("Arial-20-Bold"));
        return description;
    }

    private JScrollPane createScrollJLabel(String text)
    {
        JLabel description = new JLabel(text);
        description.setForeground(Color.white);
        description.setFont(Font.decode("Arial-20-Bold"));
        // The label is transparent, so the red background set next is never painted and the dark
        // grey viewport shows through.
        description.setOpaque(false);
        description.setBackground(Color.red);

        JScrollPane scroller = new JScrollPane(description, javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroller.getViewport().setBackground(Color.DARK_GRAY);
        scroller.setPreferredSize(new Dimension(530, 200));
        scroller.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        return scroller;
    }
}
