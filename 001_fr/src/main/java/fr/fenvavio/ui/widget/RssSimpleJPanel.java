/*
 * Shows an RSS feed one item at a time in an HTML label on a background thread, with an "i/n"
 * counter in the bottom bar. Fetching and parsing come from the inherited updateNewsFromUrl,
 * getNews and getChannelTitle. Each pass of run either walks through all items, shows a dated "No
 * more news" message and waits sleepInterval, or reports a failed fetch and retries after 5
 * seconds. stop interrupts the thread, and the InterruptedException from any of its sleeps ends
 * run.
 */
package fr.fenvavio.ui.widget;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jdom2.JDOMException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RssSimpleJPanel extends RSSWidget implements Runnable {
	private static final long serialVersionUID = 1L;
	private static final Logger _log = LoggerFactory.getLogger(RssSimpleJPanel.class);

	private JLabel bodyText = new JLabel();
	private Thread thread = null;
	/**
	 * Pause after showing the empty-feed message, in milliseconds.
	 */
	private int sleepInterval = 15000;// (ms)

	public RssSimpleJPanel(URL rssURL, String login, String passwd, int maxAge) {
		super(rssURL, login, passwd);

		setMaxAge(maxAge);

		bodyText.setVerticalAlignment(SwingConstants.TOP);
		bodyText.setForeground(Color.BLACK);

		add(bodyText);
		bodyText.setFont(Font.decode("Arial-13"));
	}

	@Override
	protected void finalize() throws Throwable {
		// stop only interrupts the worker; its InterruptedException from the next sleep ends run.
		try {
			stop();
		} finally {
			super.finalize();
		}
	}

	/**
	 * Fonction de lecture et d'affichage des flux RSS avec defilement.
	 */
	public void run() {
		try {
			for (;;) {
				try {
					if (updateNewsFromUrl()) {
						titleText.setText(getChannelTitle());
						if (getNews().size() == 0) {
							final DateFormat formatter = new SimpleDateFormat("E, d MMM yyyy HH:mm", Locale.getDefault());
							bodyText.setVerticalAlignment(SwingConstants.CENTER);
							bodyText.setHorizontalAlignment(SwingConstants.CENTER);
							bodyText.setForeground(Color.WHITE);
							bodyText.setText("No more news (" + formatter.format(new Date()).toString() + ")");
							bottomText.setText(""); //$NON-NLS-1$

							Thread.sleep(sleepInterval);
						} else {
							bodyText.setForeground(Color.BLACK);
							bodyText.setVerticalAlignment(SwingConstants.TOP);
							bodyText.setHorizontalAlignment(SwingConstants.LEFT);
							int i = 0;
							// Each item stays on screen for 50 ms per description character, at
							// least 2500 ms. Example: 120 characters give 6000 ms, while 30
							// characters give 1500, raised to 2500.
							for (Map.Entry<Date, RSSWidget.Item> e : getNews().entrySet()) {
								i++;
								showItem(e.getKey(), e.getValue());
								bottomText.setText(i + "/" + getNews().size()); //$NON-NLS-1$
								Thread.sleep(Math.max(e.getValue().getDescription().length() * 50, 2500));
							}
						}
					} else {
						bodyText.setForeground(Color.WHITE);
						bodyText.setVerticalAlignment(SwingConstants.CENTER);
						bodyText.setHorizontalAlignment(SwingConstants.CENTER);
						bodyText.setText("RSS access failed ! (Retry every 5 seconds)"); //$NON-NLS-1$
						bottomText.setText(""); //$NON-NLS-1$

						Thread.sleep(5000);
					}

				} catch (IOException e) {
					_log.error("RSS", e);
					Thread.sleep(5000);
				} catch (JDOMException e) {
					_log.error("RSS", e);
					Thread.sleep(5000);
				}
			}
		} catch (InterruptedException e) {
			return;
		}
	}

	/**
	 * Demarrage du thread avec l'initialisation et le lancement du run
	 */
	public void start() {
		// The old thread is interrupted but not awaited, so it may still be finishing while the
		// new one starts.
		if (thread != null) {
			stop();
		}
		thread = new Thread(this, "RSS Reader");
		thread.start();
	}

	public void stop() {
		if (thread != null) {
			thread.interrupt();
		}
	}

	private void showItem(final Date date, final RSSWidget.Item item) {
		String dscr = item.getDescription().toString();

		DateFormat formatter = null;
		// A non-zero max age below 86400 shows only hours and minutes; 0 or anything larger adds
		// weekday and date.
		if ((getMaxAge() < (24 * 60 * 60)) && (getMaxAge() != 0)) {
			formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
		} else {
			formatter = new SimpleDateFormat("E, d MMM yyyy HH:mm", Locale.getDefault());
		}

		// On supprime les balises 'img' si necessaire.
		if (isNoImage()) {
			// Each pass removes one "<img" tag up to its next ">", or to the end of the text if it
			// is never closed, so the loop always shrinks the text and ends.
			while (dscr.indexOf("<img") >= 0) {
				int start = dscr.indexOf("<img");
				int end = dscr.indexOf(">", start);
				end = (end >= 0) ? end + 1 : dscr.length();
				dscr = dscr.substring(0, start) + dscr.substring(end);
			}
		}

		dscr = dscr.replace("</div>", "<br/>");
		// Removes every remaining markup tag, so only the description's text reaches the label.
		dscr = dscr.replaceAll("\\<[^>]*>", "");

		// Title in bold at the label font size, then the date in italics, a blank line and the
		// description.
		final String text = "<html><p style='text-align:justify;color:white;font-size:" + bodyText.getFont().getSize() + "px;width=100%;'>" + "<b>"
				+ item.getTitle().toString() + "</p>" + "<p style='text-align:justify;color:white;width=100%;'></b>" + "<i>" + formatter.format(date) + "</i>" + "<br/><br/>"
				+ dscr + "</p></html>";

		// The label is changed on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				bodyText.setVisible(false);
				bodyText.setText(text);
				bodyText.setVisible(true);
			}
		});
	}

	/**
	 * La methode est surchajee
	 */
	protected void updateBounds() {
		super.updateBounds();
		if (bodyText != null) {
			// Fills the space between the title bar and the bottom bar, inset by 5 px on each
			// side.
			bodyText.setBounds(5, (titleSize + 5), getWidth() - 10, getHeight() - titleSize - 5 - bottomSize);
		}
	}

	public int getSleepInterval() {
		return sleepInterval;
	}

	/**
	 * @param sleepInterval
	 *            (ms)
	 */
	public void setSleepInterval(int sleepInterval) {
		this.sleepInterval = sleepInterval;
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		paintNdsWidgetStyle1(g);
		paintNdsWidgetStyle1BottomShadow(g);
	}

	public static void main(final String[] args) {
		JFrame jframe = new JFrame();
		jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jframe.setLayout(null);
		jframe.setBounds(0, 0, 1000, 1000);
		jframe.setVisible(true);
		jframe.getContentPane().setBackground(Color.BLACK);
		try {
			String url = "https://www.lemonde.fr/rss/une.xml";
			url = "https://www.beaupreauenmauges.fr/au-quotidien/actualites-beaupreau-en-mauges?format=feed&type=rss";
			url = "https://tickets.example/news";
			url = "https://www.cert.ssi.gouv.fr/alerte/feed/";
			// Demo panel reading a public alert feed with no login and a max age of 124 days in
			// seconds.
			RssSimpleJPanel panel = new RssSimpleJPanel(new URL(url), null, null, 124 * 24 * 60 * 60);

			jframe.getContentPane().add(panel);
			panel.setBounds(10, 10, 540, 180);
			panel.start();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void componentShownListener() {

	}

	@Override
	public void componentHiddenListener() {

	}

}
