/*
 * Shows an RSS feed one item at a time, with a bold title label on the left and a plain body
 * label, and refreshes it from a java.util.Timer thread. start schedules the single timer task,
 * which calls update. update fetches through the inherited updateNewsFromUrl and then shows each
 * item for sleepInterval milliseconds by sleeping on the timer thread. Because the schedule uses a
 * fixed delay, a feed of 4 items at the default 15000 ms is fetched again about every 65 seconds.
 */
package fr.fenvavio.ui.widget;

import java.awt.BorderLayout;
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
import javax.swing.JLabel;

import org.jdom2.JDOMException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RssRotatingLabel extends RSSWidget {

	private static final long serialVersionUID = 1L;

	private static final Logger _log = LoggerFactory.getLogger(RssRotatingLabel.class);

	/**
	 * This private titleText hides the inherited field of the same name, so update writes channel
	 * and item titles to this left-hand label.
	 */
	private final JLabel titleText = new JLabel();
	private final JLabel bodyText = new JLabel();

	private final Timer thread = new Timer("RSS Updater");
	/**
	 * Display time per item, in milliseconds; it is read before each sleep, so a change applies
	 * from the next item.
	 */
	private int sleepInterval = 15000;

	private final TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			update();
		}
	};

	public RssRotatingLabel(URL rssURL, String login, String passwd) {
		super(rssURL, login, passwd);
		final BorderLayout layout = new BorderLayout();
		layout.setHgap(0);layout.setVgap(0);
		setLayout(layout);
		// A bottomSize of zero gives the body all the height below the title when updateBounds
		// sizes it.
		bottomSize = 0;

		titleText.setForeground(Color.black);
		titleText.setFont(Font.decode("Arial-Bold-13"));
		add(titleText,BorderLayout.WEST);
		bodyText.setForeground(Color.black);
		bodyText.setFont(Font.decode("Arial-13"));
		add(bodyText,BorderLayout.CENTER);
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
				titleText.setText(getChannelTitle());

				if (getNews().size() == 0){
					final DateFormat formatter = new SimpleDateFormat("E, d MMM yyyy HH:mm", Locale.getDefault());
					bodyText.setForeground(Color.white);
					bodyText.setText("No more news ("+formatter.format(new Date()).toString()+")");
					bottomText.setText("");

				} else {
					bodyText.setForeground(Color.black);
					// Each item overwrites the title label, so the channel title set above stays
					// visible only when there are no items.
					for (final Map.Entry<Date, Item> e : getNews().entrySet()) {
						final Object title = e.getValue().getTitle();
						titleText.setText((title != null ? title.toString() : "")+" : ");
						bodyText.setText(e.getValue().getDescription());
						// Sleeping blocks the timer thread and so delays its next run; an
						// interrupt ends this pass through the catch below.
						Thread.sleep(sleepInterval);
					}
				}
			} else {
				bodyText.setForeground(Color.white);
				bodyText.setText("RSS access failed ! (Retry every 5 seconds)");
				bottomText.setText("");
			}

		} catch (final IOException e) {
			_log.error("RSS",e);
		} catch (final InterruptedException e) {
			_log.error("RSS",e);
		} catch (final JDOMException e) {
			_log.error("RSS",e);
		}
	}

	public void start() {
		// The first run starts at once, and each later run starts 5000 ms after the previous
		// update returns. A TimerTask can be scheduled only once, and a Timer cannot be reused
		// after cancel.
		thread.schedule(timerTask, 0, 5000);
	}

	public void stop() {
		thread.cancel();
	}


	@Override
	protected void updateBounds() {
		super.updateBounds();

		if (bodyText!=null){
			bodyText.setBounds(5,titleSize+5,getWidth()-10,getHeight()-titleSize-5-bottomSize);
			// The font follows the label height: a label 20 pixels high gets a 15-point font.
			bodyText.setFont(new Font("Arial",Font.PLAIN,(int)(bodyText.getHeight()*.75)));
		}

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


	public static void main(String[] args) {
		final JFrame jframe = new JFrame();
		jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jframe.setLayout(null);
		jframe.setBounds(0, 0, 1000, 1000);
		jframe.setVisible(true);
		jframe.setBackground(Color.gray);

		try {
			final String url = "http://www.tv5.org/TV5Site/rss/actualites.php?rub=3";
			final RssRotatingLabel panel = new RssRotatingLabel(new URL(url),"EXAMPLEDOMAIN\\sampleuser","PASSWORD_PLACEHOLDER");
			jframe.getContentPane().add(panel);

			panel.setBounds(10,10,900,24);
			panel.start();

		} catch (final MalformedURLException e) {
			e.printStackTrace();
		}

	}
}
