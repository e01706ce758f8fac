/*
 * Shows a translucent dark grey panel with one large white label. updatePopup replaces the label
 * text, wrapped in HTML so markup in the message is rendered, and repaints the whole panel with
 * the given background colour.
 */
package fr.pelsator.nds.player.views;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PopupPanel
    extends JPanel
{
    private static final long      serialVersionUID = 1L;

    private static final Logger    _log             = LoggerFactory.getLogger(PopupPanel.class);

    private final JLabel           text        = new JLabel();

    public PopupPanel()
    {
        _log.debug("Popup");
        // The alpha of 240 leaves the default background slightly see-through until updatePopup
        // sets a colour.
        this.setBackground(new Color(64, 64, 64, 240));
        this.setVisible(true);

        text.setForeground(Color.white);
        text.setHorizontalAlignment(JLabel.LEFT);
        text.setHorizontalTextPosition(JLabel.RIGHT);
        text.setVerticalAlignment(JLabel.CENTER);
        text.setOpaque(false);
        text.setFont(Font.decode("Arial-24"));

        this.add(text, java.awt.BorderLayout.CENTER);
    }

    public void updatePopup(final String message, final Color color)
    {
        setMessage(message);
        setColor(color);
    }

    private void setColor(final Color color)
    {
        this.setBackground(color);
    }

    private void setMessage(final String message)
    {
        text.setText("<html><center>" + message + "</html>");
    }
}
