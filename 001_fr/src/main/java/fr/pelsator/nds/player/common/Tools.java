/*
 * Reads typed values out of PDU text strings and also offers small number, image and parsing
 * helpers. A PDU is flat text made of KEY=VALUE blocks joined by global.PDUSEPARATOR. getPDUHash
 * splits a whole PDU into a map. Each get_*Property call scans the raw string for one key and cuts
 * the text up to the next separator, returning a fixed default when the key or a following
 * separator is missing. The get_Graph* and dataset getters work the same way over graph payloads,
 * which are delimited by global.GRAPHSEPARATOR and GRAPHSEPARATOR2.
 */
package fr.pelsator.nds.player.common;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Tools {

    /**
     * Only get_GraphDoubleValue and getDivisorUnit write through this logger, both at debug level;
     * the other parsers print their errors to standard output.
     */
    private static final Logger _log = LoggerFactory.getLogger(Tools.class);

    /**
     * Splits a PDU into its KEY=VALUE properties.
     *
     * @param pdu
     * @return the properties of the PDU
     */
    public static Hashtable<String, String> getPDUHash(String pdu) {
        // The PDU is cut on the literal text quote, semicolon, quote, and each block is then split
        // on its first '=' only, so a value may itself contain '='. Blocks with no '=' are
        // dropped, and a repeated key keeps its last value. Example: A=1";"B=x=y";"junk yields
        // {A=1, B=x=y}.
        Hashtable<String, String> hash = new Hashtable<>();
        String[] table = pdu.split("\";\"");
        for (String block : table) {
            String[] property = block.split("=", 2);
            if (property.length == 2) {
                hash.put(property[0], property[1]);
            }
        }
        return hash;
    }

    /**
     * Splits the same way as the Hashtable version, but adds entries to the caller's map without
     * clearing it, so keys already present stay unless the PDU overwrites them.
     */
    public static void getPDUHash(String pdu, HashMap<String, String> hash) {
        String[] table = pdu.split("\";\"");
        for (String block : table) {
            String[] property = block.split("=", 2);
            if (property.length == 2) {
                hash.put(property[0], property[1]);
            }
        }
    }

    /**
     * Finds the first occurrence of property anywhere in the PDU, even inside another key or a
     * value, then parses the text from the end of that match up to the next PDUSEPARATOR. A
     * missing key, a last block with no trailing separator, or text that is not a number all give
     * 0. Example: in W=5";"H=7";" with property H=, the value starts at index 8, the separator is
     * found at 9, and 7 is returned.
     */
    public static int get_IntProperty(String pdu, String property) {
        int retour = 0;
        int beginIndex = 0;
        int endIndex = 0;

        beginIndex = pdu.indexOf(property);
        if (beginIndex != -1) {
            beginIndex += property.length();
            endIndex = pdu.indexOf(global.PDUSEPARATOR, beginIndex - 1);
            if (endIndex != -1) {
                try {
                    retour = Integer.parseInt(pdu.substring(beginIndex, endIndex));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    System.out.println("Parse INT : " + pdu.substring(beginIndex, endIndex));
                    System.out.println(" - Trame : " + pdu);
                }
            }
        }
        return retour;
    }

    /**
     * Uses the same scan as get_IntProperty; it gives 0.0 when the key or the separator is missing
     * or when the text is not a double.
     */
    public static Double get_DoubleProperty(String pdu, String property) {
        Double retour = 0.00;
        int beginIndex = 0;
        int endIndex = 0;

        beginIndex = pdu.indexOf(property);
        if (beginIndex != -1) {
            beginIndex += property.length();
            endIndex = pdu.indexOf(global.PDUSEPARATOR, beginIndex - 1);
            if (endIndex != -1) {
                try {
                    retour = Double.parseDouble(pdu.substring(beginIndex, endIndex));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    System.out.println("Parse Double : " + pdu.substring(beginIndex, endIndex));
                    System.out.println(" - Trame : " + pdu);
                }
            }
        }
        return retour;
    }

    /**
     * Color.decode reads the text as Integer.decode does, so #FF0000, 0xFF0000 and a decimal
     * number all work; anything else falls back to black.
     */
    public static Color get_ColorProperty(String pdu, String property) {
        Color retour = Color.black;
        int beginIndex = 0;
        int endIndex = 0;

        beginIndex = pdu.indexOf(property);
        if (beginIndex != -1) {
            beginIndex += property.length();
            endIndex = pdu.indexOf(global.PDUSEPARATOR, beginIndex - 1);
            if (endIndex != -1) {
                try {
                    retour = Color.decode(pdu.substring(beginIndex, endIndex));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    System.out.println("Parse Color : " + pdu.substring(beginIndex, endIndex));
                    System.out.println(" - Trame : " + pdu);
                }
            }
        }
        return retour;
    }

    /**
     * When the key or separator is missing, the result is the font that Font.decode builds from
     * Arial-17. Any text that is found goes straight to Font.decode, so this method has no parse
     * error to catch.
     */
    public static Font get_FontProperty(String pdu, String property) {
        Font retour = Font.decode("Arial-17");
        int beginIndex = 0;
        int endIndex = 0;

        beginIndex = pdu.indexOf(property);
        if (beginIndex != -1) {
            beginIndex += property.length();
            endIndex = pdu.indexOf(global.PDUSEPARATOR, beginIndex - 1);
            if (endIndex != -1) {
                retour = Font.decode(pdu.substring(beginIndex, endIndex));
            }
        }
        return retour;
    }

    /**
     * Boolean.parseBoolean returns true only for the text true, in any letter case; every other
     * value, and a missing key, give false.
     */
    public static boolean get_BoolProperty(String pdu, String property) {
        boolean retour = false;
        int beginIndex = 0;
        int endIndex = 0;

        beginIndex = pdu.indexOf(property);
        if (beginIndex != -1) {
            beginIndex += property.length();
            endIndex = pdu.indexOf(global.PDUSEPARATOR, beginIndex - 1);
            if (endIndex != -1) {
                retour = Boolean.parseBoolean(pdu.substring(beginIndex, endIndex));
            }
        }
        return retour;
    }

    /**
     * Returns null, not an empty string, when the key or its trailing separator is missing; a key
     * followed directly by the separator gives an empty string.
     */
    public static String get_StringProperty(String pdu, String property) {
        String retour = null;
        int beginIndex = 0;
        int endIndex = 0;

        beginIndex = pdu.indexOf(property);
        if (beginIndex != -1) {
            beginIndex += property.length();
            endIndex = pdu.indexOf(global.PDUSEPARATOR, beginIndex - 1);
            if (endIndex != -1) {
                retour = pdu.substring(beginIndex, endIndex);
            }
        }
        return retour;
    }

    /**
     * Uses the graph delimiter GRAPHSEPARATOR instead of PDUSEPARATOR, with the fixed key
     * DATASETNAME=. When either is missing, it returns the four-letter string null rather than a
     * null reference.
     */
    public static String get_datasetName(String pdu) {
        String retour = "null";
        int beginIndex = 0;
        int endIndex = 0;

        beginIndex = pdu.indexOf(global.GRAPHDATASETNAME);
        if (beginIndex != -1) {
            beginIndex += global.GRAPHDATASETNAME.length();
            endIndex = pdu.indexOf(global.GRAPHSEPARATOR, beginIndex - 1);
            if (endIndex != -1) {
                retour = pdu.substring(beginIndex, endIndex);
            }
        }
        return retour;
    }

    /**
     * Takes everything after DATASET= up to the last GRAPHSEPARATOR2 in the whole PDU, so the
     * dataset may contain that separator inside it. Like get_datasetName, it returns the string
     * null when either marker is missing.
     */
    public static String get_dataset(String pdu) {
        String retour = "null";
        int beginIndex = 0;
        int endIndex = 0;

        beginIndex = pdu.indexOf(global.GRAPHDATASET);
        if (beginIndex != -1) {
            beginIndex += global.GRAPHDATASET.length();
            endIndex = pdu.lastIndexOf(global.GRAPHSEPARATOR2);
            if (endIndex != -1) {
                retour = pdu.substring(beginIndex, endIndex);
            }
        }
        return retour;
    }

    /**
     * Graph variant of get_DoubleProperty that ends the value at the next GRAPHSEPARATOR. A parse
     * failure gives 0.0 and is logged at debug level with the exception attached.
     */
    public static Double get_GraphDoubleValue(String pdu, String property) {
        Double retour = 0.0;
        int beginIndex = 0;
        int endIndex = 0;

        beginIndex = pdu.indexOf(property);
        if (beginIndex != -1) {
            beginIndex += property.length();
            endIndex = pdu.indexOf(global.GRAPHSEPARATOR, beginIndex - 1);
            if (endIndex != -1) {
                try {
                    retour = Double.parseDouble(pdu.substring(beginIndex, endIndex));
                } catch (NumberFormatException e) {
                    _log.debug("Parse Double : {}", pdu, e);
                    _log.debug("-> Search : {}", property);
                }
            }
        }
        return retour;
    }

    /**
     * Same lookup as get_GraphDoubleValue, but it parses a float and prints any error to standard
     * output instead of logging it.
     */
    public static float get_GraphFloatValue(String pdu, String property) {
        float retour = 0.0f;
        int beginIndex = 0;
        int endIndex = 0;

        beginIndex = pdu.indexOf(property);
        if (beginIndex != -1) {
            beginIndex += property.length();
            endIndex = pdu.indexOf(global.GRAPHSEPARATOR, beginIndex - 1);
            if (endIndex != -1) {
                try {
                    retour = Float.parseFloat(pdu.substring(beginIndex, endIndex));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    System.out.println("Parse Double : " + pdu.substring(beginIndex, endIndex));
                    System.out.println(" - Trame : " + pdu);
                }
            }
        }
        return retour;
    }

    /**
     * Returns null when the key or the GRAPHSEPARATOR after it is missing.
     */
    public static String get_GraphStringValue(String pdu, String property) {
        String retour = null;
        int beginIndex = 0;
        int endIndex = 0;

        beginIndex = pdu.indexOf(property);
        if (beginIndex != -1) {
            beginIndex += property.length();
            endIndex = pdu.indexOf(global.GRAPHSEPARATOR, beginIndex - 1);
            if (endIndex != -1) {
                retour = pdu.substring(beginIndex, endIndex);
            }
        }
        return retour;
    }

    /**************************************************************************
     *
     * @param text
     * @param regex
     * @return le nombre d'occurrences de regex dans text
     **************************************************************************/
    public static int regexOccur(String text, String regex) {
        // Counts non-overlapping matches from left to right. A pattern that can match empty text
        // counts every position, so the empty regex on ab gives 3. An invalid regex throws
        // PatternSyntaxException to the caller, and the pattern is compiled again on each call.
        Matcher matcher = Pattern.compile(regex).matcher(text);
        int occur = 0;
        while (matcher.find()) {
            occur++;
        }
        return occur;
    }

    /**************************************************************************
     *
     * @param value
     * @return le prefixe d'unite des diviseurs pour des W, Kg, ml, ...
     **************************************************************************/
    public static String getDivisorUnit(Double value) {
        // Picks the prefix for the largest power of 1000 that does not exceed value, up to P at
        // 10^15; getDivisorValue returns the matching divisor. Example: 2500000 gives M with
        // divisor 1000000, so 2.5 M. Negative values and NaN fail every test and give an empty
        // prefix, and a null argument throws on unboxing.
        _log.debug("getDivisorUnit {}", value);
        if (value >= 1000) {
            if (value >= 1000000) {
                if (value >= 1000000000) {
                    if (value >= 1000000000000L) {
                        if (value >= 1000000000000000L) {
                            return "P";
                        } else {
                            return "T";
                        }
                    } else {
                        return "G";
                    }
                } else {
                    return "M";
                }
            } else {
                return "K";
            }
        } else {
            return "";
        }
    }

    /**
     * Returns the divisor that matches getDivisorUnit's prefix, or 1 below 1000. The result is a
     * float, so the 10^12 and 10^15 divisors are rounded to the nearest float value and are not
     * exact.
     */
    public static float getDivisorValue(Double value) {
        if (value >= 1000) {
            if (value >= 1000000) {
                if (value >= 1000000000) {
                    if (value >= 1000000000000L) {
                        if (value >= 1000000000000000L) {
                            return 1000000000000000L;
                        } else {
                            return 1000000000000L;
                        }
                    } else {
                        return 1000000000;
                    }
                } else {
                    return 1000000;
                }
            } else {
                return 1000;
            }
        } else {
            return 1;
        }
    }

    /**************************************************************************
     *
     * @param img1
     * @param img2
     * @return la fusion en une image des 2 images
     **************************************************************************/
    public static BufferedImage mergeBufferedImage(BufferedImage img1, BufferedImage img2) {
        // The canvas is as wide as both images together and as tall as the taller one. Since it is
        // TYPE_INT_ARGB, the area below the shorter image stays fully transparent. Example: 100x50
        // and 80x70 give a 180x70 result, with img2 drawn starting at x=100.
        final Rectangle canvas = new Rectangle(0, 0,
                img1.getWidth() + img2.getWidth(),
                Math.max(img1.getHeight(), img2.getHeight()));

        final BufferedImage img = new BufferedImage(canvas.width, canvas.height, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g2 = img.createGraphics();

        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        g2.drawImage(img1, null, 0, 0);
        g2.drawImage(img2, null, img1.getWidth(), 0);
        g2.dispose();

        return img;
    }

    /**************************************************************************
     *
     * @param image
     * @param type
     * @return le passage d'une Image en une BufferedImage
     **************************************************************************/
    public static BufferedImage toBufferedImage(Image image, int type) {
        // 1. Find the size of the image.
        int w = image.getWidth(null);
        // Image reports -1 for a size it does not know yet, and BufferedImage throws
        // IllegalArgumentException for a size that is not positive, so the image must be fully
        // loaded before this call.
        int h = image.getHeight(null);

        // 2. Create a BufferedImage of the appropriate type.
        // Pass type in as an argument.
        BufferedImage result = new BufferedImage(w, h, type);

        // 3. Draw image onto result using a Graphics2D context.
        Graphics2D g = result.createGraphics();
        // With no observer, drawImage draws only the pixels that are available now, and nothing is
        // redrawn later.
        g.drawImage(image, 0, 0, null);
        g.dispose();

        // 4. Return the BufferedImage.
        return result;
    }

    /**************************************************************************
     *
     * @param value
     * @return le resultat du test si value est un Int
     **************************************************************************/
    public static boolean isAnInteger(String value) {
        // Integer.parseInt accepts an optional sign and decimal digits within int range, so +5 and
        // -12 give true, while 1.0, 3000000000, an empty string and null give false.
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
