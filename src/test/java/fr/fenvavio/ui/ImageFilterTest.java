package fr.fenvavio.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ImageFilterTest {

    @Test
    public void coloredImageTakesTheColourAndKeepsTheTransparency() {
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, 0xFF102030);
        image.setRGB(1, 0, 0x00FFFFFF);
        BufferedImage colored = ImageFilter.coloredImage(image, Color.RED);
        assertEquals(0xFFFF0000, colored.getRGB(0, 0));
        assertEquals(0, colored.getRGB(1, 0) >>> 24);
    }
}
