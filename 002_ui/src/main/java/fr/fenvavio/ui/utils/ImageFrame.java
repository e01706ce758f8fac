/*
 * Holds the image of one animation frame together with its delay, disposal setting, size,
 * transparency flag and index, and the image metadata it came with. Every field is set by one of
 * the two constructors; only the image can be replaced afterwards.
 */
package fr.fenvavio.ui.utils;

import java.awt.image.BufferedImage;

import javax.imageio.metadata.IIOMetadata;

public class ImageFrame {
	
	private int delay;
	private String disposal;
	private BufferedImage image;
	private int width;
	private int height;
	private String transparentColorFlag;
	private String transparentColorIndex;
	private IIOMetadata metadata;

	public ImageFrame(BufferedImage image, int delay, String disposal, int width, int height, String transparentColorFlag, String transparentColorIndex, IIOMetadata metadata) {
		super();
		this.image = image;
		this.delay = delay;
		this.disposal = disposal;
		this.width = width;
		this.height = height;
		this.transparentColorFlag = transparentColorFlag;
		this.transparentColorIndex = transparentColorIndex;
		this.metadata = metadata;
	}

	/**
	 * This constructor sets delay, width and height to -1 and disposal to null, so the getters
	 * return those markers instead of real frame timing, size or disposal.
	 */
	public ImageFrame(BufferedImage image, String transparentColorFlag,	String transparentColorIndex, IIOMetadata metadata) {
		super();
		this.image = image;
		this.delay = -1;
		this.disposal = null;
		this.width = -1;
		this.height = -1;
		this.transparentColorFlag = transparentColorFlag;
		this.transparentColorIndex = transparentColorIndex;
		this.metadata = metadata;
	}

	/**
	 * This is the only setter, so the pixel data can be swapped while timing, transparency and
	 * metadata stay as built.
	 */
	public void setImage(BufferedImage image) {
		this.image = image;
	}

	public BufferedImage getImage() {
		return image;
	}

	public int getDelay() {
		return delay;
	}

	public String getDisposal() {
		return disposal;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getTransparentColorIndex() {
		return transparentColorIndex;
	}

	public String getTransparentColorFlag() {
		return transparentColorFlag;
	}

	public IIOMetadata getMetadata() {
		return metadata;
	}
}
