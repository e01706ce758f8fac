/*
 * Plays a UDP multicast stream through a vlcj direct media player and republishes it, once per
 * second, as JPEG frames to one HTTP client. The constructor starts playback, blocks until a
 * client connects, and writes a multipart response header. It then schedules a timer task that
 * snapshots the player, scales the frame, encodes it as JPEG and writes it as one part. The
 * buffer-format callback fixes the decode buffer at 640x480, and main runs native discovery before
 * building the analyser.
 */
package fr.fenvavio.ui.widget.vlc;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;
import javax.net.ServerSocketFactory;

import uk.co.caprica.vlcj.component.DirectMediaPlayerComponent;
import uk.co.caprica.vlcj.discovery.NativeDiscovery;
import uk.co.caprica.vlcj.player.direct.BufferFormat;
import uk.co.caprica.vlcj.player.direct.BufferFormatCallback;
import uk.co.caprica.vlcj.player.direct.format.RV32BufferFormat;

public class vlcAnalyser {
	private final DirectMediaPlayerComponent mediaPlayerComponent;
	int i=0;
	int j=0;

	public vlcAnalyser() throws IOException
	{

		mediaPlayerComponent = new DirectMediaPlayerComponent(bufferFormatCallback);

		mediaPlayerComponent.getMediaPlayer().setPlaySubItems(true);
		mediaPlayerComponent.getMediaPlayer().playMedia("udp://@239.10.10.1:2000" );
		
		// Serves snapshots of the stream as an MJPEG (multipart) HTTP response to a single client
		final ServerSocketFactory factory = ServerSocketFactory.getDefault();
		// accept blocks the constructor, so the stream plays but no frames go out until a client
		// connects. Only that one connection is served.
		final Socket socket = factory.createServerSocket(45124).accept();
		final OutputStream outputStream = socket.getOutputStream();
		outputStream.write((
				"HTTP/1.0 200 OK\r\n"
				+ "Server: NDS Proxy Video\r\n"
				+ "Connection: close\r\n"
				+ "Max-Age: 0\r\n"
				+ "Expires: 0\r\n"
				+ "Cache-Control: no-cache, private\r\n"
				+ "Pragma: no-cache\r\n"
				+ "Content-Type: multipart/x-mixed-replace; "
				+ "boundary=--7b3cc56e5f51db803f790dad720ed50a\r\n"
				+ "\r\n").getBytes());

		Timer timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() { 
			@Override
			public void run() {
				if ((mediaPlayerComponent != null) && mediaPlayerComponent.getMediaPlayer().isPlaying()) {
					try {
						int height = 480;
						int width = 640;

						Dimension dim = mediaPlayerComponent.getMediaPlayer().getVideoDimension();
						if ((dim != null) && (dim.height !=0) && (dim.width !=0) ) {
							// With a valid reported dimension the frame becomes 640x360
							// (640*9/16); otherwise it stays 640x480. The source size is only
							// tested for zero.
							height = width*9/16;
						}

						BufferedImage img = mediaPlayerComponent.getMediaPlayer().getSnapshot();
						// No snapshot yet: skip this tick, including the metadata printout.
						if (img == null) {
							return;
						}
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						ImageIO.write(resize(img, width, height), "jpg", baos);
						byte[] data = baos.toByteArray();
						// Each part opens with the boundary string from the header, then its type
						// and exact byte length, so the client can split out the frame.
						outputStream.write(("--7b3cc56e5f51db803f790dad720ed50a\r\nContent-type: image/jpg\r\nContent-Length: " + data.length + "\r\n\r\n").getBytes());
						outputStream.write(data);
						outputStream.write("\r\n\r\n".getBytes());
						outputStream.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					System.out.println("=====> getMediaMetaData = " + mediaPlayerComponent.getMediaPlayer().getMediaMetaData()); 
					System.out.println("=====> getMediaMeta = " + mediaPlayerComponent.getMediaPlayer().getMediaMeta()); 
					System.out.println("=====> getAllChapterDescriptions = " + mediaPlayerComponent.getMediaPlayer().getAllChapterDescriptions()); 
					System.out.println("=====> getSubItemMediaMeta = " + mediaPlayerComponent.getMediaPlayer().getSubItemMediaMeta()); 
					System.out.println("=====> getSpuDescriptions = " + mediaPlayerComponent.getMediaPlayer().getSpuDescriptions()); 
					System.out.println("=====> getMediaStatistics = " + mediaPlayerComponent.getMediaPlayer().getMediaStatistics());
				}
			} 
		}, 0, 1000);
	}

	public static BufferedImage resize(BufferedImage img, int newW, int newH) { 
		Image tmp = img.getScaledInstance(newW, newH, Image.SCALE_SMOOTH);
		// Drawing into a TYPE_INT_RGB buffer gives the JPEG writer an image without an alpha
		// channel.
		BufferedImage dimg = new BufferedImage(newW, newH, BufferedImage.TYPE_INT_RGB);

		Graphics2D g2d = dimg.createGraphics();
		g2d.drawImage(tmp, 0, 0, null);
		g2d.dispose();

		return dimg;
	}    

	BufferFormatCallback bufferFormatCallback = new BufferFormatCallback() {
		@Override
		public BufferFormat getBufferFormat(int sourceWidth, int sourceHeight) {
			return new RV32BufferFormat(640, 480);
		}
	};

	public static void main(final String[] args) throws IOException {     
		// Locates the native VLC libraries before any vlcj component is created.
		new NativeDiscovery().discover(); 



		new vlcAnalyser();
	}    
}
