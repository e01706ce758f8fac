/*
 * STAND-IN for an IP camera (a device that cannot be had here): an MJPEG stream over HTTP, through the player's own
 * MjpegStreamer, of frames that it draws (the time and a moving bar).
 *
 * Run: java -cp 'target/nds-player-1.0-SNAPSHOT.jar:target/lib/*' stubs/CameraStandIn.java <port>
 */
package fr.pelsator.nds.stubs;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalTime;

import javax.imageio.ImageIO;

import fr.pelsator.nds.player.views.MjpegStreamer;

public class CameraStandIn {

	public static void main(String[] args) throws Exception {
		new MjpegStreamer(CameraStandIn::frame, Integer.parseInt(args[0]));
		Thread.currentThread().join();
	}

	/** @return a JPEG frame: the time over a bar that moves with the seconds */
	static byte[] frame() {
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(30, 60, 90));
		g.fillRect(0, 0, 320, 240);
		g.setColor(Color.ORANGE);
		g.fillRect(LocalTime.now().getSecond() * 5, 180, 20, 40);
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 36));
		g.drawString(LocalTime.now().withNano(0).toString(), 80, 120);
		g.dispose();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", jpeg);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return jpeg.toByteArray();
	}
}
