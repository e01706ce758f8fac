/*
 * Shows an HTTP motion-JPEG feed like CameraPanel, but finds each frame by scanning for a
 * Content-Length header instead of counting model-specific lines. The camera thread started by
 * start() connects, reads headers and a JPEG, and setImage scales the frame and places it in a
 * one-slot deque, from which paint takes it on the Swing thread. Connection state appears in the
 * title as " (Not connected)" appended to the text kept in originalText. On stop or any I/O
 * failure the stream is closed and, while running stays true, the thread reconnects after 5
 * seconds.
 */
package fr.fenvavio.ui.widget;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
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

public class CameraPanel2 extends Widget implements Runnable {

	private static final long serialVersionUID = 2825756547447302378L;

	/**
	 * Logger
	 */
	private final static Logger _log = LoggerFactory.getLogger(CameraPanel2.class);

	public static final String cam_Axis2120= "Axis2120";
	public static final String cam_Axis2xx= "Axis2xx";
	public static final String cam_DLinkDCS900= "DLinkDCS900";

	private Area clipArea = null;
	private DataInputStream dis;
	
	private boolean running = false;
	private Thread thread = null;
	
	private String address = null;
	private String username = null;
	private String password = null;
	private Rectangle bestBounds = null;
	
	/**
	 * Capacity 1: push throws while a frame is still waiting, so the camera thread never blocks
	 * and that newer frame is dropped in setImage's catch.
	 */
	private final BlockingDeque<Image> queue = new LinkedBlockingDeque<Image>(1);

	/**
	 * Title without the connection suffix; run rebuilds the shown title from it.
	 */
	private String originalText = "";
	
	/**
	 * CameraPanel
	 */
	public CameraPanel2(String addr, String username, String password) {
		super(1);
		this.address = addr;
		this.username = username;
		this.password = password;

		setFont(Font.decode("Arial-13"));
	}

	@Override
	protected void finalize() throws Throwable {
		try	{
			stop();
		} finally {
			super.finalize();
		}
	}
	
	/**
	 * Records the caller's text; run calls super.setTitleText directly so its suffix never
	 * overwrites originalText.
	 */
	@Override
	public void setTitleText(String text) {
		super.setTitleText(text);
		this.originalText = text;
	}
	
	/**
	 * run
	 */
	@Override
	public void run()
	{
		// Shown until the first connection succeeds.
		super.setTitleText(originalText + " (Not connected)");
		
		while (running)
		{
			try
			{
				// connection
				connect();
				
				// Suffix removed only after connect returns a readable stream.
				super.setTitleText(originalText);

				while(running)
				{
					testFin();

					readMJPGStream();
				}
			} catch (InterruptedException ex) {
			} catch (MalformedURLException e) {
				_log.error("CameraPanel {}", address, e);
			} catch (IOException e) {
				_log.error("I/O Exception for CameraPanel {}", address, e);
				super.setTitleText(originalText + " (Not connected)");
			} finally { 
				// Every exit from a connection closes the stream and marks the title before the
				// 5-second wait.
				disconnect();
				super.setTitleText(originalText + " (Not connected)");
				// An interrupt from stop only ends the wait early; the outer loop then sees
				// running is false.
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}
			}
		}   

		_log.info("CameraPanel {} stopped", address);
	}

	/**
	 * start
	 */
	public void start()
	{
		if (thread!=null) {
			stop();
			try {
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
	 * stop
	 */
	public synchronized void stop()
	{
		running = false;
		thread.interrupt();
		disconnect();
	}

	/**
	 * Test pour thread interrupt
	 * @throws InterruptedException 
	 */
	private synchronized void testFin() throws InterruptedException {
		if (!running)	{
			throw new InterruptedException();
		}
	}

	/**
	 * Connect
	 * @throws IOException 
	 */
	private void connect() throws IOException {
		URL u = null;
		InputStream is = null;

		u = new URL(address);

		HttpURLConnection huc = (HttpURLConnection)u.openConnection();
		if (username != null && password != null) {
			huc.setAuthenticator(new Authenticator() {
				@Override
				public PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(username, password.toCharArray());
				}
			});      	
		}
		// A stream silent for 20 seconds throws, ending the connection and leading to a reconnect.
		huc.setReadTimeout(20000);
		HttpURLConnection.setFollowRedirects(true);
		huc.setConnectTimeout(5000);

		is = huc.getInputStream();
		if (is != null)
		{
			BufferedInputStream bis = new BufferedInputStream(is);
			dis = new DataInputStream(bis);
		}

		if (dis == null) {
			throw new IOException("Invalid Input Stream");
		}
	}

	/**
	 * Disconnect 
	 */
	private void disconnect() {
		try {
			if (dis != null) dis.close();
		} catch (IOException e) {
			_log.error("CameraPanel {}", address, e);
		}
	}

	/**
	 * Bounds follow CameraPanel's rule: a 640x480 frame in an inner width of 480 gives a 490x360
	 * target.
	 */
	public void setImage(final BufferedImage aImage) {
		Rectangle inner = getInnerContentSize();

		if (bestBounds == null || inner.width + 10 != bestBounds.width){
			int targetHeight = (aImage.getHeight(null) * inner.width) / aImage.getWidth(null);
			bestBounds = new Rectangle(inner.x-5, inner.y, inner.width + 10, targetHeight);
		}
		
		try {			
			Image temp = null;
			// bestBounds is set by the branch above, so the frame is scaled here on the camera
			// thread and paint can draw it without scaling.
			if (bestBounds != null)
				temp = aImage.getScaledInstance(bestBounds.width, bestBounds.height, Image.SCALE_SMOOTH);
			// push inserts at the head; when the single slot is occupied it throws and the repaint
			// is not requested.
			if (temp != null)
				queue.push(temp);
			else
				queue.push(aImage);

			SwingUtilities.invokeLater(new Runnable()
			{					
				@Override
				public void run()
				{
					repaint();
				}
			});
		} catch (Exception e) {
			// queue full: the frame is dropped
		}
	}

	@Override
	protected void updateBounds() {
		super.updateBounds();

		Shape roundRectangle = new RoundRectangle2D.Float(1f,
				titleSize + 1,
				getWidth() - 2,
				getHeight() - titleSize - 2,
				(2 * bottomSize) - 4,
				(2 * bottomSize) - 4);
		
		Rectangle r = new Rectangle(1, titleSize + 1,
				getWidth() - 2,
				2 * bottomSize + 1
				);

		clipArea = new Area(roundRectangle);
		clipArea.add(new Area(r));
	}

	/**
	 * Last frame taken from the queue, kept so repaints without a new frame redraw it.
	 */
	private Image image = null;

	/**
	 * paint
	 */
	@Override
	public void paint(Graphics g)
	{
		// The widget frame and super.paint come first, so the picture is drawn over them.
		paintNdsWidgetStyle1(g);
		super.paint(g);

		// Non-blocking take that frees the slot for the camera thread's next push.
		Image temp = queue.poll();
		if (temp != null)
			image = temp;

		if (clipArea != null)
			g.setClip(clipArea);

		// Drawn at natural size, because setImage already scaled it to bestBounds.
		if (bestBounds == null) {
			g.drawImage(image, 0, 0, null);        		
		} else {
			g.drawImage(image, bestBounds.x, bestBounds.y, null);
		}

		g.setClip(null);
	}

	/**
	 * Header lines are skipped both before and after the JPEG data.
	 */
	private void readMJPGStream() throws IOException {
		discardLine(dis);
		readJPG();
		discardLine(dis);
	}

	private void readJPG() throws IOException {
		BufferedImage temp = ImageIO.read(dis);
		if (temp == null) {
			throw new IOException("No image could be read from the stream");
		}
		setImage(temp);
	}

	private void discardLine(DataInputStream dis) throws IOException {
		String retour = "";
		// Stops at the first line containing "Content-Length: ", or at end of stream when readLine
		// returns null.
		while(retour != null && retour.indexOf("Content-Length: ") == -1) {
			retour = dis.readLine();
		}
		// Also consumes the line after the Content-Length header; at end of stream this returns
		// null and the next image read fails.
		dis.readLine();
	}

	/**
	 * Demo window with two started panels side by side.
	 */
	public static void main(String[] args) {
		JFrame jframe = new JFrame();
		jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jframe.setLayout(null);
		jframe.setBounds(0, 0, 1000, 1000);
		jframe.setVisible(true);	
		jframe.setBackground(Color.black);

		CameraPanel2 axPanel2 = new CameraPanel2("http://camera-a.example/axis-cgi/mjpg/video.cgi", "user1", "PASSWORD_PLACEHOLDER");
		CameraPanel2 axPanel = new CameraPanel2("http://203.0.113.10/videos/TV5Europe", "user2", "PASSWORD_PLACEHOLDER");

		axPanel.setBounds(0, 0, 500, 400);
		axPanel2.setBounds(550, 0, 500, 300);

		axPanel.setTitleText("test");

		axPanel.start();
		axPanel2.start();

		jframe.getContentPane().add(axPanel);
		jframe.getContentPane().add(axPanel2);
	}
}
