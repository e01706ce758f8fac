/*
 * Captures the whole desktop, spanning all screens, with an AWT Robot and hands the result back as
 * an image, as PNG bytes, as scaled PNG bytes or as a one-char-per-byte string. Each public getter
 * takes a fresh capture first and then encodes the image kept in m_image. Exceptions are caught
 * and their text is stored in m_lastError. The byte getters then return null and the string getter
 * returns an empty string.
 */
package fr.fenvavio.ui;

import java.awt.AWTException;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ScreenShoot {

	/**
	 * Most recent capture; replaced on each successful capture and left as it was when the capture
	 * fails.
	 */
	private BufferedImage m_image  = null;
	/**
	 * Text of the last caught exception; later successful calls do not clear it.
	 */
	private String        m_lastError;
	
	public String getLastError() {
		
		return(m_lastError);
	}
	
	public byte[]  getScreenshotBytesResized(int width) {

		byte[] data = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doScreenShoot();
	
		BufferedImage resized;
		try {
			// keep the aspect ratio of the capture
			int height = Math.max(1, m_image.getHeight() * width / m_image.getWidth());
			resized = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = resized.createGraphics();
			// Bilinear interpolation smooths the scaled pixels instead of dropping them.
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(m_image, 0, 0, width, height, null);
			g.dispose();
			ImageIO.write(resized, "png", out); 
			data = out.toByteArray();
		} catch (IOException e) {
			m_lastError = e.toString();
			e.printStackTrace();
		}
		return(data);
	}
	
	public byte[]  getScreenShootBytes() {

		byte[] data = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		doScreenShoot();
	
		try {
			ImageIO.write(m_image, "png", out); 
			data = out.toByteArray();
		} catch (IOException e) {
			m_lastError = e.toString();
			e.printStackTrace();
		}
		return(data);
	}
	
	public String getScreenShootString() {
		String data = "";
		doScreenShoot();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(m_image, "png", out);
			// ISO-8859-1 maps each byte to one char in 0-255, so getBytes("ISO-8859-1") on the
			// result yields the PNG bytes again.
			data = out.toString("ISO-8859-1");
		} catch (IOException e) {
			m_lastError = e.toString();
			e.printStackTrace();
		}
		
		return(data);
	}

	public BufferedImage getScreenShootImage() {
		
		doScreenShoot();
		return(m_image);
	}
	
	private boolean doScreenShoot() {
	
		boolean retour = false;
	
		try {

			GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
			GraphicsDevice[] gs = ge.getScreenDevices();
			  
			// Starts at 0,0 with size 1x1; until the subtraction below, width and height hold the
			// right and bottom edges of the union rather than sizes.
			Rectangle rect = new Rectangle(1,1);
			for (GraphicsDevice g : gs) {
				Rectangle deviceBounds = g.getDefaultConfiguration().getBounds();
			    rect.x = Math.min(rect.x, deviceBounds.x);
			    rect.y = Math.min(rect.y, deviceBounds.y);
			    rect.width = Math.max(rect.width, deviceBounds.x + deviceBounds.width);
			    rect.height = Math.max(rect.height, deviceBounds.y + deviceBounds.height);
			}
			// Turns edges into sizes: screens at (-1920,0,1920,1080) and (0,0,2560,1440) give x
			// -1920, right edge 2560, so width 4480 and height 1440.
			rect.width -= rect.x;
			rect.height -= rect.y;
			  
			// Creating the Robot can throw AWTException, which is recorded, and false is returned.
			Robot robot = new Robot();
			m_image = robot.createScreenCapture(rect);
	
			retour = true;
		} catch (AWTException e) {
			m_lastError = e.toString();
			e.printStackTrace();
		}		
		return(retour);
	}

}
