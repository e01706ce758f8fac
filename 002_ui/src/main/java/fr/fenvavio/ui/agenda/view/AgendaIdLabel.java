/*
 * Shows a fixed identifier as centred text in the constructor's colour. refresh() resizes the font
 * to fit the label's current bounds, so call it after layout has given the label a size.
 */
package fr.fenvavio.ui.agenda.view;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class AgendaIdLabel extends JLabel {
    private static final long serialVersionUID = 8902914528981719260L;

    private String agendaId;
    private Color fontColor;
    private String fontName;

    public AgendaIdLabel(String agendaId, Color fontColor, String fontName) {
        this.agendaId = agendaId;
        this.fontColor = fontColor;
        this.fontName = fontName;

        setForeground(getFontColor());
        setHorizontalAlignment(SwingConstants.CENTER);
        setText(agendaId);
    }

    public void refresh() {
        if (agendaId != null) {
            // The font size is the smaller of half the height (integer division) and 1.5 × width ÷
            // character count. For example, height 40, width 100 and "A12" give min(20, 50.0) =
            // 20. An empty identifier divides by zero into Infinity, so the size falls back to
            // half the height.
            final int fontSize = (int) Math.min(getHeight() / 2, 1.5 * getWidth() / agendaId.length());
            // The size is measured on the calling thread, but the font change runs on the Swing
            // event thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    setFont(new Font(getFontName(), Font.PLAIN, fontSize));
                }
            });
        }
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
