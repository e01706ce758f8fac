/*
 * Shows all current RSS items as one line of HTML in a scrolling label, rebuilt by update on a
 * java.util.Timer thread. start schedules the timer task with a fixed delay of sleepInterval, so
 * each fetch runs that long after the previous update finished. update joins the items, or shows a
 * white status text when the feed is empty or the fetch fails. stop cancels the timer, and after
 * that start cannot schedule it again.
 */
package fr.fenvavio.ui.widget;

import fr.fenvavio.ui.Components.ScrollingJLabel;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;

import org.jdom2.JDOMException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RssScrollingLabel extends RSSWidget {

	private static final long serialVersionUID = 1L;

	private static final Logger _log = LoggerFactory.getLogger(RssScrollingLabel.class);

	private final ScrollingJLabel bodyText = new ScrollingJLabel();

	private final Timer thread = new Timer("RSS Updater");
	/**
	 * Delay between fetches in milliseconds. Only start reads it, so setting it after start leaves
	 * the running schedule unchanged.
	 */
	private int sleepInterval = 5000;
	/**
	 * The face whose size updateBounds replaces; setBodyFont reruns that sizing so a new face
	 * shows at once.
	 */
	private Font bodyFont = Font.decode("Arial");

	private final TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			update();
		}
	};

	public RssScrollingLabel(URL rssURL, String login, String passwd, int maxAge) {
		super(rssURL, login, passwd);
		setMaxAge(maxAge);
		setTitleText("");
		bottomSize = 0;

		bodyText.setForeground(Color.black);
		add(bodyText);
		bodyText.setFont(Font.decode("Arial-13"));

	}

	/**
	 * @throws Throwable
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			stop();
		}finally{
			super.finalize();
		}
	}

	public void update() {
		try {
			if (updateNewsFromUrl()) {
				if (getNews().size() == 0){
					final DateFormat formatter = new SimpleDateFormat("E, d MMM yyyy HH:mm", Locale.getDefault());
					bodyText.setForeground(Color.white);
					bodyText.setText("No more news ("+formatter.format(new Date()).toString()+")");
					bottomText.setText("");

				} else {
					final StringBuilder sb = new StringBuilder();
					bodyText.setForeground(Color.black);
					for (final Map.Entry<Date, Item> e : getNews().entrySet()) {
						// The separator goes before every item except the first: items A/x and B/y
						// give <html>A - x // B - y</html>.
						if (sb.length()>0) sb.append(" // ");
						String dscr = e.getValue().getDescription();
						if (dscr == null) dscr = "";
						// Inner html wrappers are removed so that only the single wrapper added
						// below encloses the whole text.
						dscr = dscr.replaceAll("<html>", "").replaceAll("</html>", "");
						sb.append(e.getValue().getTitle()+" - "+dscr);
					}
					sb.insert(0, "<html>");
					sb.append("</html>");
					bodyText.setText(sb.toString());
				}
			} else {
				bodyText.setForeground(Color.white);
				bodyText.setText("RSS access failed ! (Retry every 5 seconds)");
				bottomText.setText("");
			}

		} catch (final IOException e) {
			_log.error("RSS",e);
		} catch (final JDOMException e) {
			_log.error("RSS",e);
		}
	}

	public void start() {
		// A TimerTask can be scheduled only once, so this works a single time per instance.
		thread.schedule(timerTask, 0,sleepInterval);
	}

	public void stop() {
		thread.cancel();
	}


	@Override
	protected void updateBounds() {
		super.updateBounds();

		if (bodyText!=null){
			bodyText.setBounds(5,titleSize+5,getWidth()-10,getHeight()-titleSize-5-bottomSize);
			// The size is cut to whole points: a label 90 pixels high gets 67.0, because 90*0.75 =
			// 67.5.
			bodyText.setFont(bodyFont.deriveFont((float)(int)(bodyText.getHeight()*.75)));
		}

	}

	public void setBodyFont(Font bodyFont) {
		this.bodyFont = bodyFont;
		updateBounds();
	}

	/**
	 * @return sleepInterval : milliseconds
	 */
	public int getSleepInterval() {
		return sleepInterval;
	}

	/**
	 * @param sleepInterval milliseconds
	 */
	public void setSleepInterval(int sleepInterval) {
		this.sleepInterval = sleepInterval;
	}


	/**
	 * Demo: the frame has a null layout, so the panel needs the explicit bounds set below.
	 */
	public static void main(String[] args) {
		final JFrame jframe = new JFrame();
		jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jframe.setLayout(null);
		jframe.setBounds(0, 0, 1000, 1000);
		jframe.setVisible(true);
		jframe.setBackground(Color.gray);

		try {
			final String url = "http://flux.20minutes.fr/c/32497/f/479493/index.rss?xts=290428&xtor=RSS-1";
			final RssScrollingLabel panel = new RssScrollingLabel(new URL(url),"EXAMPLEDOMAIN\\sampleuser","PASSWORD_PLACEHOLDER", 0);
			jframe.getContentPane().add(panel);

			panel.setBounds(10,10,500,100);
			panel.start();

		} catch (final MalformedURLException e) {
			e.printStackTrace();
		}

	}
}
