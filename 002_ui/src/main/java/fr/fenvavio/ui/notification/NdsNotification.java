/*
 * Shows a small always-on-top, undecorated, semi-transparent window near the bottom-right corner
 * of the screen, with an icon, a bold title and a centred message. showNotification fills the
 * labels through setText, then starts a new thread whose run shows the frame, waits two seconds
 * and hides it. The frame is hidden rather than disposed, so the same instance can be shown again.
 */
package fr.fenvavio.ui.notification;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public final class NdsNotification extends JFrame implements Runnable
{
	private static final long serialVersionUID = 1806645014076450222L;

	private final JLabel text = new JLabel();
	private final JLabel title = new JLabel();
	private final JLabel fond = new JLabel();

	/**
	 * Loaded once, when the class loads, from nds.png beside this class on the classpath, and
	 * shared by every instance as the title icon.
	 */
	private static Image nds = new ImageIcon(NdsNotification.class.getResource("nds.png")).getImage();

	public NdsNotification()
	{
		ImageIcon icon = new ImageIcon(nds);
		this.title.setIcon(icon);
		this.title.setForeground(Color.white);
		this.title.setHorizontalAlignment(SwingConstants.LEFT);
		this.title.setHorizontalTextPosition(SwingConstants.RIGHT);
		this.title.setVerticalAlignment(SwingConstants.TOP);
		this.fond.setBackground(Color.decode("#004E00"));
		this.fond.setOpaque(true);
		this.text.setFont(Font.decode("Arial-16"));
		this.text.setForeground(Color.white);
		this.text.setHorizontalAlignment(SwingConstants.CENTER);
		this.text.setVerticalAlignment(SwingConstants.CENTER);
		// Swing paints the first-added child on top, so text and title are drawn over the green
		// fond band.
		this.add(this.text);
		this.add(this.title);
		this.add(this.fond);
		setUndecorated(true);
		setBackground(Color.black);
		setAlwaysOnTop(true);
		// setOpacity only works on an undecorated window, so this call has to come after
		// setUndecorated.
		setTranslucency(this);
		setLayout(null);
		// The window is 300 by 100 pixels, 10 pixels in from the right and bottom screen edges. On
		// a 1920 by 1080 screen it sits at x 1610, y 970.
		setBounds(Toolkit.getDefaultToolkit().getScreenSize().width - 310, Toolkit.getDefaultToolkit().getScreenSize().height - 110, 300, 100);
		this.title.setBounds(5, 5, this.getWidth() - 5, 20);
		this.fond.setBounds(0, 0, this.getWidth(), 30);
		this.text.setBounds(5, 25, this.getWidth() - 5, this.getHeight() - 25);
	}

	public static void main(String[] args)
	{
		NdsNotification notif = new NdsNotification();
		notif.showNotification("Notification NDS", "Le client 3.14 s'est connecter au serveur NDS CRT 49");
		try
		{
			Thread.sleep(5000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		System.exit(0);
	}

	public void showNotification(String text, String message)
	{
		setText(text, message);
		new Thread(this).start();
	}

	private static void setTranslucency(Window window)
	{
		try
		{
			window.setOpacity(Float.valueOf(0.85f));
		}
		catch (SecurityException ex)
		{
			ex.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
	}

	public void setText(String titleMsg, String message)
	{
		this.text.setText("<html><center>" + message + "</html>");
		this.title.setText("<html><b>" + titleMsg + "</html>");
	}

	@Override
	public void run()
	{
		this.setVisible(true);
		this.invalidate();
		try
		{
			Thread.sleep(2000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		this.setVisible(false);
		this.invalidate();

	}
}
