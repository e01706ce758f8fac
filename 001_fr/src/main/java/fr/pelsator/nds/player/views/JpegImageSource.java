package fr.pelsator.nds.player.views;

public interface JpegImageSource
{
	/**
	 * Get the image data
	 *
	 * @return jpeg data
	 */
	byte[] getImage();
}
