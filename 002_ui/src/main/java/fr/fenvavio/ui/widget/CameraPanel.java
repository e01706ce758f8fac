/*
 * Shows a motion-JPEG camera feed fetched over HTTP inside a widget, with a no-signal picture
 * while no frame is available. start() runs run() on its own thread, which connects, then
 * repeatedly skips a model-specific number of text lines, decodes one JPEG with ImageIO and passes
 * it to setImage. setImage sizes the picture to the widget's inner width and swaps the frame on
 * the Swing event thread, where paintComponent draws it inside a clip built by updateBounds. On
 * stop or any I/O failure the stream is closed, the no-signal picture returns and, while running
 * stays true, the thread reconnects after 5 seconds.
 */
package fr.fenvavio.ui.widget;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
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

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class CameraPanel extends Widget implements Runnable {

	private static final long serialVersionUID = 2825756547447302378L;

	/**
	 * Logger
	 */
	private final static Logger _log = LoggerFactory.getLogger(CameraPanel.class);

	/**
	 * Model names compared in readMJPGStream to choose how many lines surround each JPEG; any
	 * other model string skips no lines.
	 */
	public static final String cam_Axis2120= "Axis2120";
	public static final String cam_Axis2xx= "Axis2xx";
	public static final String cam_DLinkDCS900= "DLinkDCS900";

	/**
	 * Built in updateBounds; while it is still null, paintComponent draws without a clip.
	 */
	private Area clipArea = null;
	private BufferedImage image = null;
	private BufferedImage defaultImage = null;
	private DataInputStream dis;
	
	/**
	 * Cleared by stop on the caller's thread and read by the camera thread in run and testFin.
	 */
	private boolean running = false;
	private Thread thread = null;
	
	private String address = null;
	private String username = null;
	private String password = null;
	private String model = "Other";
	/**
	 * Target rectangle for the scaled frame, recomputed in setImage only when the inner width
	 * changes.
	 */
	private Rectangle bestBounds = null;

	/**
	 * CameraPanel
	 */
	public CameraPanel(String addr, String model, String username, String password) {
		super(1);
		this.address = addr;
		this.model = model;
		this.username = username;
		this.password = password;

		// The field image starts as a copy of the no-signal picture, so a paint before the thread
		// starts still shows it.
		Image temp = Toolkit.getDefaultToolkit().getImage(CameraPanel.class.getResource("/resources/images/Mask/no_signal.jpg"));
		defaultImage = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		defaultImage.getGraphics().drawImage(temp, 0, 0, null);
		image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		image.getGraphics().drawImage(temp, 0, 0, null);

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
	 * run
	 */
	@Override
	public void run()
	{
		setImage(defaultImage);

		while (running)
		{
			try
			{
				// connection
				connect();

				while(running)
				{
					// Throws InterruptedException once stop has cleared running, leaving the inner
					// loop through the finally block.
					testFin();

					readMJPGStream();
				}
			} catch (InterruptedException ex) {
			} catch (MalformedURLException e) {
				_log.error("CameraPanel {}", address, e);
				System.out.println(e);
			} catch (IOException e) {
				_log.error("Network", e.getMessage());
				setImage(defaultImage);
				e.printStackTrace();
			} finally { 
				// Runs on every exit from a connection: the stream is closed, the no-signal
				// picture returns and the thread waits 5 seconds before the outer loop reconnects;
				// stop's interrupt cuts this sleep short.
				disconnect();
				setImage(defaultImage);
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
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
		// A restart stops the old thread and joins it, so the old reader has exited before a new
		// one opens dis.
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
		// Clearing running first makes both loops end; the interrupt breaks the 5-second sleep,
		// and closing the stream makes the reader's next read fail.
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

		// Credentials are supplied only when both username and password are set.
		HttpURLConnection huc = (HttpURLConnection)u.openConnection();
		if (username != null && password != null) {
			huc.setAuthenticator(new Authenticator() {
				@Override
				public PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(username, password.toCharArray());
				}
			});      	
		}
		// A stalled stream throws after 10 seconds without data, which ends the connection and
		// leads to a reconnect; setFollowRedirects is static and affects every HttpURLConnection
		// in the JVM.
		huc.setReadTimeout(10000);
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

	public void setImage(final BufferedImage aImage) {
		Rectangle inner = getInnerContentSize();

		// The height keeps the frame's aspect ratio at the inner width, while the rectangle is 10
		// px wider and starts 5 px further left; a 640x480 frame in an inner width of 480 gives
		// height 480*480/640 = 360 and width 490.
		if (bestBounds == null || inner.width + 10 != bestBounds.width){
			int targetHeight = (aImage.getHeight(null) * inner.width) / aImage.getWidth(null);
			bestBounds = new Rectangle(inner.x-5, inner.y, inner.width + 10, targetHeight);
		}

		// The image field is assigned on the event thread, the same thread on which paintComponent
		// reads it.
		SwingUtilities.invokeLater(new Runnable()
		{					
			@Override
			public void run()
			{
				image = aImage;
				repaint();
			}
		});
	}

	@Override
	protected void updateBounds() {
		super.updateBounds();

		// Rounded rectangle covering the area below the title, with corner arcs of diameter
		// 2*bottomSize-4.
		Shape roundRectangle = new RoundRectangle2D.Float(1f,
				titleSize + 1,
				getWidth() - 2,
				getHeight() - titleSize - 2,
				(2 * bottomSize) - 4,
				(2 * bottomSize) - 4);
		
		// Adding this square-cornered strip of height 2*bottomSize+1 under the title squares off
		// the top corners, so only the bottom corners of the picture stay rounded.
		Rectangle r = new Rectangle(1, titleSize + 1,
				getWidth() - 2,
				2 * bottomSize + 1
				);

		clipArea = new Area(roundRectangle);
		clipArea.add(new Area(r));
	}

	/**
	 * paintComponent
	 */
	@Override
	public synchronized void paintComponent(Graphics g)
	{
		// The widget frame is drawn before the clip is set; resetting the clip afterwards keeps it
		// off later painting.
		paintNdsWidgetStyle1(g);

		if (clipArea != null)
			g.setClip(clipArea);

		if (image != null)
		{
			// Before any bestBounds exists the frame is drawn unscaled at the origin; otherwise it
			// is stretched into bestBounds.
			if (bestBounds == null) {
				g.drawImage(image, 0, 0, this);        		
			} else {
				g.drawImage(image, bestBounds.x, bestBounds.y, bestBounds.width, bestBounds.height, null);
			}        	    		
		}

		g.setClip(null);
	}

	/**
	 * Axis2120 skips 3 lines before the JPEG and 2 after; Axis2xx and DLinkDCS900 skip 4 and 1;
	 * any other model reads JPEGs back to back.
	 */
	private void readMJPGStream() throws IOException {
		if (this.model.compareTo(CameraPanel.cam_Axis2120) == 0)
		{
			discardLine(3, dis);
		} 
		else if (model.compareTo(CameraPanel.cam_Axis2xx) == 0 ||
				model.compareTo(CameraPanel.cam_DLinkDCS900) == 0 )
		{
			discardLine(4, dis);	
		} 

		readJPG();

		if (model.compareTo(CameraPanel.cam_Axis2120) == 0)
		{
			discardLine(2, dis);
		} 
		else if (model.compareTo(CameraPanel.cam_Axis2xx) == 0 ||
				model.compareTo(CameraPanel.cam_DLinkDCS900) == 0 )
		{
			discardLine(1, dis);
		} 		
	}

	private void readJPG() throws IOException {
		// ImageIO returns null when no reader recognises the bytes; that is turned into an
		// IOException so run reconnects.
		BufferedImage temps = ImageIO.read(dis);
		if (temps == null) {
			throw new IOException("Invalid image");
		}
		setImage(temps);
	}

	/**
	 * readLine returns null at end of stream without throwing, so an ended stream shows up later
	 * as a failed image read.
	 */
	private void discardLine(int n, DataInputStream dis) throws IOException {
		for (int i=0; i<n; i++) {
			dis.readLine();
		}
	}

	/**
	 * Demo window with two panels; only the first is started, so the second keeps the no-signal
	 * picture drawn at the origin.
	 */
	public static void main(String[] args) {
		JFrame jframe = new JFrame();
		jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jframe.setLayout(null);
		jframe.setBounds(0, 0, 1000, 1000);
		jframe.setVisible(true);	
		jframe.setBackground(Color.black);

		CameraPanel axPanel = new CameraPanel("http://10.49.0.130:8081/video.mjpg", CameraPanel.cam_Axis2xx, null, null);
		CameraPanel axPanel2 = new CameraPanel("http://camera-b.example/channel2", CameraPanel.cam_Axis2xx, "admin", "PASSWORD_PLACEHOLDER");

		axPanel.setBounds(0, 0, 500, 400);
		axPanel2.setBounds(550, 0, 500, 400);

		axPanel.setTitleText("test");
		axPanel2.setTitleText("test");

		axPanel.start();

		jframe.getContentPane().add(axPanel);
		jframe.getContentPane().add(axPanel2);
	}
}
