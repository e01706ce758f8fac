/*
 * Streams a multipart JPEG feed over HTTP on its own thread and shows each frame scaled to the
 * widget's inner width. run() connects, then repeatedly calls readMJPGStream, which uses
 * discardLine to take one part's bytes, decodes them with ImageIO and hands the frame to setImage.
 * setImage scales the frame, places it in a one-slot deque and schedules a repaint, and paint
 * takes it from there and draws it inside the clip built by updateBounds. On an I/O error the
 * stream is closed, the title gets " (Not connected)" and a new connection is tried after 5
 * seconds, until stop clears running.
 */
package fr.fenvavio.ui.widget;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @brief  Display A real TimeWebCam.
 *
 */
public class CameraPanel2 extends Widget implements Runnable {
	private static final long serialVersionUID = 2825756547447302378L;

	private static final Logger _log = LoggerFactory.getLogger(CameraPanel2.class);

	public static final String cam_Axis2120 = "Axis2120";
	public static final String cam_Axis2xx = "Axis2xx";
	public static final String cam_DLinkDCS900 = "DLinkDCS900";

	/**
	 * Capacity 1: push throws IllegalStateException while an unpainted frame is still queued, and
	 * setImage's catch then drops the new frame, so paint only ever sees the frame that was
	 * waiting.
	 */
	private final BlockingDeque<Image> queue = new LinkedBlockingDeque<Image>(1);
	private Area clipArea = null;
	private DataInputStream dis;

	private boolean running = false;
	private Thread thread = null;
	private String address = null;
	private String username = null;
	private String password = null;
	private Rectangle bestBounds = null;

	/**
	 * Title without the connection suffix, so run can add or remove " (Not connected)" through
	 * super.setTitleText without losing the base text.
	 */
	private String originalText = "";

	public CameraPanel2(String addr, String username, String password) {
		super(1);

		address = addr;
		this.username = username;
		this.password = password;

		setFont(Font.decode("Arial-13"));
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			stop();
		} finally {
			super.finalize();
		}
	}

	@Override
	public void setTitleText(String text) {
		super.setTitleText(text);
		originalText = text;
	}

	public void run() {
		super.setTitleText(originalText + " (Not connected)");
		while (running == true) {
			try {
				// The title loses its suffix only after connect returns without throwing.
				connect();
				super.setTitleText(originalText);

				while (running == true) {
					// Checking running before each part lets stop end the inner loop between
					// frames.
					testFin();
					readMJPGStream();
				}
			} catch (InterruptedException e) {
			} catch (MalformedURLException e) {
				_log.error("CameraPanel {}", address, e);
			} catch (IOException e) {
				_log.error("I/O Exception for CameraPanel {}", address, e);
				super.setTitleText(originalText + " (Not connected)");
			} finally {
				// Runs after every exit from the inner loop, including the InterruptedException
				// thrown by testFin, so the stream is closed before the pause and the next
				// connect.
				disconnect();
				super.setTitleText(originalText + " (Not connected)");
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}
			}
		}
		_log.info("CameraPanel {} stopped", address);
	}

	public void start() {
		if (thread != null) {
			stop();
			try {
				// Waits for the old thread to leave run before running is set back to true, so
				// that thread cannot see the new flag and keep reconnecting.
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		running = true;
		thread = new Thread(this, "Camera IP=" + address);
		thread.start();
	}

	/**
	 * Closing the stream makes a read blocked inside readMJPGStream fail with IOException, so the
	 * thread reaches its finally block and then sees running as false.
	 */
	public synchronized void stop() {
		running = false;
		thread.interrupt();
		disconnect();
	}

	private synchronized void testFin() throws InterruptedException {
		if (running == false) {
			throw new InterruptedException();
		}
	}

	private void connect() throws IOException {
		// Installs a process-wide cookie handler that accepts all cookies, replaced on every
		// connect; setFollowRedirects below likewise changes the default for every
		// HttpURLConnection.
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));

		InputStream is = null;
		URL u;
		u = new URL(address);
		HttpURLConnection huc = (HttpURLConnection) u.openConnection();
		// Credentials are supplied only when both username and password are non-null.
		if ((username != null) && (password != null)) {
			huc.setAuthenticator(new Authenticator() {
				@Override
				public PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(username, password.toCharArray());
				}
			});
		}
		// A stream that sends nothing for 20 s raises SocketTimeoutException, an IOException,
		// which makes run reconnect.
		huc.setReadTimeout(20 * 1000);
		HttpURLConnection.setFollowRedirects(true);
		huc.setConnectTimeout(5 * 1000);
		huc.setInstanceFollowRedirects(true);

		is = huc.getInputStream();
		if (is != null) {
			BufferedInputStream bis = new BufferedInputStream(is);
			dis = new DataInputStream(bis);
		}
		if (dis == null) {
			throw new IOException("Invalid Input Stream");
		}
	}

	private void disconnect() {
		try {
			if (dis != null) {
				dis.close();
			}
		} catch (IOException e) {
			_log.error("CameraPanel {}", address, e);
		}
	}

	public void setImage(BufferedImage aImage) {
		if (aImage == null) {
			return;
		}

		// On verifie si le background doit etre mis a l'echelle
		Rectangle inner = getInnerContentSize();
		// Size is recomputed only when the inner width changes. Example: a 640x480 frame with an
		// inner width of 310 gives width 320 and height 480*310/640 = 232, placed 5 px left of the
		// inner area.
		if ((bestBounds == null) || ((inner.width + 10) != bestBounds.width)) {
			int targetHeight = (aImage.getHeight(null) * inner.width) / aImage.getWidth(null);
			bestBounds = new Rectangle(inner.x - 5, inner.y, inner.width + 10, targetHeight);
		}

		// On met a l'echelle
		try {
			Image temp = null;
			if (bestBounds != null) {
				temp = aImage.getScaledInstance(bestBounds.width, bestBounds.height, Image.SCALE_SMOOTH);
			}
			if (temp != null) {
				queue.push(temp);
			} else {
				queue.push(aImage);
			}

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					repaint();
				}
			});
		} catch (Exception e) {
		}
	}

	protected void updateBounds() {
		super.updateBounds();

		// Rounded rectangle below the title, joined with a square-cornered band of height
		// 2*bottomSize+1 at its top, so only the lower corners of the clip are rounded.
		RoundRectangle2D outerRectagne2d = (new RoundRectangle2D.Float(1, titleSize + 1, getWidth() - 2, getHeight() - titleSize - 2, 2 * bottomSize - 4,
				2 * bottomSize - 4));
		Rectangle innerRectangle = new Rectangle(1, titleSize + 1, getWidth() - 2, 2 * bottomSize + 1);
		clipArea = new Area(outerRectagne2d);
		clipArea.add(new Area(innerRectangle));
	}

	private Image image = null;

	@Override
	public void paint(Graphics g) {
		paintNdsWidgetStyle1(g);
		super.paint(g);

		// A frame is taken only when one is waiting; otherwise the last frame kept in image is
		// drawn again.
		Image temp = queue.poll();
		if (temp != null) {
			image = temp;
		}

		if (clipArea != null) {
			g.setClip(clipArea);
		}
		if (bestBounds == null) {
			g.drawImage(image, 0, 0, null);
		} else {
			g.drawImage(image, bestBounds.x, bestBounds.y, null);
		}
		g.setClip(null);
	}

	@Override
	public void componentShownListener() {

	}

	@Override
	public void componentHiddenListener() {

	}

	private void readMJPGStream() throws IOException {
		/**
		 * D-Link DCS-900
		 */

		byte[] image = discardLine(dis);

		InputStream is = new ByteArrayInputStream(image);
		BufferedImage newImage = ImageIO.read(is);
		setImage(newImage);
	}

	private void readJPG() throws IOException {
		/**
		 * Axis 2xx
		 */

		BufferedImage temp = ImageIO.read(dis);
		// ImageIO.read reads from the live stream and returns null when nothing could be decoded,
		// which is turned into an IOException so run reconnects.
		if (temp == null) {
			throw new IOException("No image could be read from the stream");
		}
		setImage(temp);
	}

	private byte[] discardLine(DataInputStream dis) throws IOException {
		String retour = "";
		// Skips lines until one containing "Content-Length: "; a null from readLine means the
		// stream ended.
		while ((retour != null) && (retour.indexOf("Content-Length: ") == -1)) {
			retour = dis.readLine();
		}
		if (retour == null) {
			throw new IOException("End of stream");
		}
		// Example: "Content-Length: 20000" splits into "Content-Length" and "20000", giving length
		// 20000.
		String[] parts = retour.split(": ");
		if (parts.length < 2) {
			throw new IOException("Invalid Content-Length: " + retour);
		}
		int length;
		try {
			length = Integer.parseInt(parts[1].trim());
		} catch (NumberFormatException e) {
			throw new IOException("Invalid Content-Length: " + retour, e);
		}
		if (length < 0) {
			throw new IOException("Invalid Content-Length: " + retour);
		}

		// Reads on to the blank line that ends the part headers; the body starts right after it.
		while (!retour.isEmpty()) {
			retour = dis.readLine();
			if (retour == null) {
				throw new IOException("End of stream");
			}
		}
		// Initial capacity is capped at 64 KiB so a large declared length does not allocate it all
		// up front.
		ByteArrayOutputStream image = new ByteArrayOutputStream(Math.min(length, 64 * 1024));
		byte[] buffer = new byte[8192];
		int remaining = length;
		// Loops because read may return fewer bytes than asked. Example: 20000 bytes arrive as
		// chunks of at most 8192, 8192, then 3616.
		while (remaining > 0) {
			int n = dis.read(buffer, 0, Math.min(buffer.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			image.write(buffer, 0, n);
			remaining -= n;
		}
		return image.toByteArray();
	}

	/**
	 * Demo window showing one panel that reads from a local HTTP address without credentials.
	 */
	public static void main(String args[]) {
		JFrame jframe = new JFrame();
		jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jframe.setLayout(null);
		jframe.setBounds(0, 0, 1000, 1000);
		jframe.setVisible(true);
		jframe.setBackground(Color.black);

		CameraPanel2 axPanel = new CameraPanel2("http://127.0.0.1:10828/", null, null);
		axPanel.setBounds(0, 0, 500, 400);
		axPanel.setTitleText("test");
		axPanel.start();
		jframe.getContentPane().add(axPanel);
	}
}
