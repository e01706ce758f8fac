package fr.fenvavio.common;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Shared helpers of the UI and the tools: colours, durations, dates, fonts, images and strings.
 * The PDU parsing helpers are in fr.pelsator.nds.player.common.Tools.
 */
public final class Tools {

    /** Subtitle languages, the first one is shown first. */
    private static final List<String> LANGUAGES = Arrays.asList("FR", "EN", "DE", "ES", "IT", "NL", "PT", "AR", "RU", "ZH");

    private Tools() {
    }

    /**
     * @param color #RRGGBB or #RRGGBBAA (alpha last)
     * @return the colour, or null when there is none or it is no colour
     */
    public static Color getColor(String color) {
        if (color == null) {
            return null;
        }
        String hex = color.trim().startsWith("#") ? color.trim().substring(1) : color.trim();
        try {
            long value = Long.parseLong(hex, 16);
            if (hex.length() == 8) {
                return new Color((int) (value >> 24) & 0xFF, (int) (value >> 16) & 0xFF, (int) (value >> 8) & 0xFF, (int) value & 0xFF);
            }
            return new Color((int) value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Colour of a timeline / workflow alert level: 1 information, 2 warning, 3 and more critical. */
    public static Color getAlertLevelColor(int alertLevel) {
        switch (alertLevel) {
        case 0:
            return Color.GREEN;
        case 1:
            return Color.YELLOW;
        case 2:
            return Color.ORANGE;
        default:
            return alertLevel > 2 ? Color.RED : Color.GRAY;
        }
    }

    /** Colour of a status: -1 pending, 0 ok, 1 warning, 2 critical, 3 unknown, 4 acknowledged, 5 downtime, 6 flapping. */
    public static Color getStatusColor(int status) {
        switch (status) {
        case 0:
            return new Color(0x00C000);
        case 1:
            return new Color(0xFFD000);
        case 2:
            return new Color(0xE00000);
        case 3:
            return new Color(0xFF8000);
        case 4:
            return new Color(0x4080FF);
        case 5:
            return new Color(0xA040C0);
        case 6:
            return new Color(0x00C0C0);
        default:
            return Color.GRAY;
        }
    }

    /** @return HH:MM:SS, with a minus sign when negative */
    public static String formatDuration(long durationMs) {
        return formatDuration(durationMs, true, false);
    }

    /**
     * @param durationMs duration in milliseconds
     * @param withSeconds HH:MM:SS rather than HH:MM
     * @param withSign a + before a positive duration (a negative one always has its -)
     */
    public static String formatDuration(long durationMs, boolean withSeconds, boolean withSign) {
        long seconds = Math.abs(durationMs) / 1000;
        String sign = durationMs < 0 ? "-" : (withSign ? "+" : "");
        if (withSeconds) {
            return String.format("%s%02d:%02d:%02d", sign, seconds / 3600, (seconds / 60) % 60, seconds % 60);
        }
        return String.format("%s%02d:%02d", sign, seconds / 3600, (seconds / 60) % 60);
    }

    /** @return the non-zero parts of the duration, as 1h, 1h30m or 45s */
    public static String formatDurationHMS(long durationMs) {
        long seconds = Math.abs(durationMs) / 1000;
        StringBuilder sb = new StringBuilder(durationMs < 0 ? "-" : "");
        if (seconds >= 3600) {
            sb.append(seconds / 3600).append('h');
        }
        if ((seconds / 60) % 60 != 0) {
            sb.append((seconds / 60) % 60).append('m');
        }
        if (seconds % 60 != 0 || seconds == 0) {
            sb.append(seconds % 60).append('s');
        }
        return sb.toString();
    }

    /** @return the duration in its largest unit only: 2h, 15min or 30s */
    public static String formatDurationSimplified(long durationMs) {
        long seconds = Math.abs(durationMs) / 1000;
        String sign = durationMs < 0 ? "-" : "";
        if (seconds >= 3600) {
            return sign + (seconds / 3600) + "h";
        }
        if (seconds >= 60) {
            return sign + (seconds / 60) + "min";
        }
        return sign + seconds + "s";
    }

    public static String formatDateddMM(Date date) {
        return new SimpleDateFormat("dd/MM").format(date);
    }

    public static String formatTimeHHmm(Date date) {
        return new SimpleDateFormat("HH:mm").format(date);
    }

    public static String formatDateTimeHHmmddMM(Date date) {
        return new SimpleDateFormat("HH:mm dd/MM").format(date);
    }

    /**
     * @param time seconds, or HH:MM[:SS], or a number followed by s, m, h or d
     * @return the time in seconds
     */
    public static float parseTime(String time) {
        String value = time.trim();
        if (value.contains(":")) {
            float seconds = 0;
            for (String part : value.split(":")) {
                seconds = seconds * 60 + Float.parseFloat(part);
            }
            return value.split(":").length == 2 ? seconds * 60 : seconds;
        }
        char unit = Character.toLowerCase(value.charAt(value.length() - 1));
        int factor = unit == 'm' ? 60 : unit == 'h' ? 3600 : unit == 'd' ? 86400 : 1;
        return Float.parseFloat(Character.isLetter(unit) ? value.substring(0, value.length() - 1) : value) * factor;
    }

    /**
     * @return the font size whose line height fills the component's height
     */
    public static int getAdaptedFontSizeToComponentHeight(Font font, int textHeight, int componentHeight) {
        if (textHeight <= 0) {
            return font.getSize();
        }
        return (int) (font.getSize() * (double) componentHeight / textHeight);
    }

    /**
     * @return the largest font size whose text fits the component in width and in height
     */
    public static int getAdaptedFontSizeToComponentWidthAndHeight(Font font, int textWidth, int textHeight, int componentWidth,
            int componentHeight) {
        int byHeight = getAdaptedFontSizeToComponentHeight(font, textHeight, componentHeight);
        if (textWidth <= 0) {
            return byHeight;
        }
        return Math.min(byHeight, (int) (font.getSize() * (double) componentWidth / textWidth));
    }

    public static BufferedImage resizeImageWithHint(BufferedImage originalImage, int type, int width, int height) {
        BufferedImage resizedImage = new BufferedImage(width, height, type);
        Graphics2D g = resizedImage.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.drawImage(originalImage, 0, 0, width, height, null);
        g.dispose();
        return resizedImage;
    }

    public static String multiplyString(String text, int count) {
        return text.repeat(Math.max(0, count));
    }

    public static String replaceAccents(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    public static String getStringValueOrDefaultIfNull(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    public static String getMd5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String exceptionToString(Exception e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /** @return the weight of a language short name: the higher, the sooner it is shown; 0 when unknown */
    public static int getLanguageWeight(String language) {
        int index = language == null ? -1 : LANGUAGES.indexOf(language.trim().toUpperCase());
        return index < 0 ? 0 : LANGUAGES.size() - index;
    }

    public static boolean isAnInteger(String value) {
        return fr.pelsator.nds.player.common.Tools.isAnInteger(value);
    }
}
