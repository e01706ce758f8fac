/*
 * Shows a date-time as French-formatted text centred in the label. Each refresh(DateTime) builds
 * the text and sizes the font from the label's current bounds. It then posts both changes to the
 * Swing event thread.
 */
package fr.fenvavio.ui.agenda.view;

import java.awt.Color;
import java.awt.Font;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.joda.time.DateTime;

public class DateLabel extends JLabel {
    private static final long serialVersionUID = 5081480878785895073L;

    private Color fontColor;
    private String fontName;

    public DateLabel(Color fontColor, String fontName) {
        this.fontColor = fontColor;
        this.fontName = fontName;

        setForeground(getFontColor());
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    public void refresh(DateTime dateTime) {
        final String text = dateTime.toString("EEEE dd MMMM YYYY - HH:mm:ss", Locale.FRANCE);
        // The font size is the smaller of half the height and 1.5 × width ÷ text length. For
        // example, a 29-character text with width 300 and height 60 gives min(30, 15.5), which
        // truncates to 15.
        final int fontSize = (int) Math.min(getHeight() / 2, 1.5 * getWidth() / text.length());
        // Text and font are set together in one event-thread task, so the size always matches the
        // text it was computed for.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                setText(text);
                setFont(new Font(getFontName(), Font.PLAIN, fontSize));
            }
        });
    }

    public Color getFontColor() {
        return fontColor;
    }

    public void setFontColor(Color fontColor) {
        this.fontColor = fontColor;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }
}
