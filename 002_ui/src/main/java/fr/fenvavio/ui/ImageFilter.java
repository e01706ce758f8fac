package fr.fenvavio.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

/**
 * Colour filters for the icons of the labels.
 */
public final class ImageFilter {

	private ImageFilter() {
	}

	/** @return the image with every pixel in the given colour, its transparency kept */
	public static BufferedImage coloredImage(BufferedImage image, Color color) {
		BufferedImage retour = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		int rgb = color.getRGB() & 0x00FFFFFF;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				retour.setRGB(x, y, (image.getRGB(x, y) & 0xFF000000) | rgb);
			}
		}
		return retour;
	}

	/** @return the image with the icon drawn over its bottom right quarter */
	public static BufferedImage addIconOnBottomRight(BufferedImage image, BufferedImage icon) {
		BufferedImage retour = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = retour.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.drawImage(icon, image.getWidth() / 2, image.getHeight() / 2, image.getWidth() / 2, image.getHeight() / 2, null);
		g.dispose();
		return retour;
	}

	/** @return the image with the pixels of the given colour made transparent */
	public static Image removeColor(Image image, Color color) {
		final int rgb = color.getRGB() | 0xFF000000;
		return Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), new RGBImageFilter() {
			@Override
			public int filterRGB(int x, int y, int pixel) {
				return (pixel | 0xFF000000) == rgb ? pixel & 0x00FFFFFF : pixel;
			}
		}));
	}
}
