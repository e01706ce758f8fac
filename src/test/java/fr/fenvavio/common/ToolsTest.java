package fr.fenvavio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Font;

import org.junit.Test;

public class ToolsTest {

    @Test
    public void getColorReadsRgbAndRgbaWithAlphaLast() {
        assertEquals(new Color(0x12, 0x34, 0x56), Tools.getColor("#123456"));
        Color withAlpha = Tools.getColor("#FF000080");
        assertEquals(new Color(255, 0, 0, 0x80), withAlpha);
        assertEquals(0x80, withAlpha.getAlpha());
    }

    @Test
    public void getColorGivesNoColourForAValueThatIsNone() {
        assertNull(Tools.getColor("#GG0000"));
        assertNull(Tools.getColor(null));
    }

    @Test
    public void durationsAreFormattedForWagonsAndTimelines() {
        long ms = (2 * 3600 + 5 * 60 + 9) * 1000L;
        assertEquals("02:05:09", Tools.formatDuration(ms));
        assertEquals("-02:05", Tools.formatDuration(-ms, false, false));
        assertEquals("+02:05:09", Tools.formatDuration(ms, true, true));
        assertEquals("2h5m9s", Tools.formatDurationHMS(ms));
        assertEquals("1h", Tools.formatDurationHMS(3600 * 1000L));
        assertEquals("0s", Tools.formatDurationHMS(0));
        assertEquals("2h", Tools.formatDurationSimplified(ms));
        assertEquals("-45s", Tools.formatDurationSimplified(-45000));
        assertEquals(5400f, Tools.parseTime("01:30"), 0f);
        assertEquals(7200f, Tools.parseTime("2h"), 0f);
    }

    @Test
    public void adaptedFontSizeFollowsTheComponentHeightAndWidth() {
        Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 20);
        assertEquals(40, Tools.getAdaptedFontSizeToComponentHeight(font, 25, 50));
        assertEquals(20, Tools.getAdaptedFontSizeToComponentHeight(font, 0, 50));
        assertEquals(10, Tools.getAdaptedFontSizeToComponentWidthAndHeight(font, 200, 25, 100, 50));
    }
}
