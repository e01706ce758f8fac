/*
 * Shows an RSS feed one item at a time as formatted HTML, driven by a dedicated thread that runs
 * this object's run loop. Each pass fetches with updateNewsFromUrl. It then either shows a centred
 * status message or walks getNews, rendering each item through showItem, with a position counter
 * in bottomText, and pausing sleepInterval milliseconds per item. start replaces any running
 * thread. stop interrupts it, and an interrupt that arrives during a sleep ends run.
 * paintComponent adds the inherited widget styling on top of the default painting.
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
import javax.swing.SwingUtilities;

import org.jdom2.JDOMException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RssSimpleJPanel extends RSSWidget implements Runnable {

	private static final long serialVersionUID = 1L;

	private static final Logger _log = LoggerFactory.getLogger(RssSimpleJPanel.class);

	private JLabel bodyText = new JLabel();

	/**
	 * The current reader thread. stop interrupts it but keeps the reference, so start interrupts
	 * the old thread before it creates a new one.
	 */
	private Thread thread=null;
	private int sleepInterval=15000;


	public RssSimpleJPanel(URL rssURL, String login, String passwd) {
		super(rssURL, login, passwd);
		bodyText.setVerticalAlignment(JLabel.TOP);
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

	public void run() {
		try {
			// This repeats until interrupted; an InterruptedException, such as one from a sleep
			// after stop, leaves through the outer catch and ends the thread.
			while (true) {
				try {
					if (updateNewsFromUrl()) {
						titleText.setText(getChannelTitle());

						if (getNews().size() == 0){
							final DateFormat formatter = new SimpleDateFormat("E, d MMM yyyy HH:mm", Locale.getDefault());
							bodyText.setVerticalAlignment(JLabel.CENTER);
							bodyText.setHorizontalAlignment(JLabel.CENTER);
							bodyText.setForeground(Color.white);
							bodyText.setText("No more news ("+formatter.format(new Date()).toString()+")");
							bottomText.setText("");
							// When the feed has no items, the loop waits a full interval before it
							// fetches again.
							Thread.sleep(sleepInterval);
						} else {
							bodyText.setForeground(Color.black);
							bodyText.setVerticalAlignment(JLabel.TOP);
							bodyText.setHorizontalAlignment(JLabel.LEFT);
							int i =0;
							for (final Map.Entry<Date, Item> e : getNews().entrySet()) {
								i++;
								showItem(e.getKey(), e.getValue());
								// The counter is 1-based: the third of five items shows 3/5.
								bottomText.setText(i+"/"+getNews().size());
								Thread.sleep(sleepInterval);
							}
						}
					} else {
						bodyText.setForeground(Color.white);
						bodyText.setVerticalAlignment(JLabel.CENTER);
						bodyText.setHorizontalAlignment(JLabel.CENTER);
						bodyText.setText("RSS access failed ! (Retry every 5 seconds)");
						bottomText.setText("");
						// After a failed fetch the loop pauses a fixed 5000 ms, whatever
						// sleepInterval is.
						Thread.sleep(5000);
					}

				} catch (final IOException e) {
					_log.error("RSS",e);
				} catch (final JDOMException e) {
					_log.error("RSS",e);
				}
			}
		} catch (final InterruptedException e) {
			return;
		}
	}

	public void start() {
		// Interrupting the previous thread makes its loop end at its next sleep, so only the new
		// reader keeps running.
		if (thread!=null) stop();

		thread = new Thread(this,"RSS Reader");
			thread.start();
	}

	public void stop() {
		if (thread!=null){
			thread.interrupt();
		}
	}

	/**
	 * Builds the HTML for one item on the reader thread, then hands the label update to the Swing
	 * event thread.
	 */
	private void showItem(Date date,Item item){

		String dscr = item.getDescription().toString();
		DateFormat formatter = null;
		// The threshold is 86400 (3600*24): a smaller max age shows only the time, such as 14:05,
		// and otherwise the full date is shown.
		if (getMaxAge()<(1*3600*24)) formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
		else formatter = new SimpleDateFormat("E, d MMM yyyy HH:mm", Locale.getDefault());

		if (isNoImage()) {
			// Each img tag is removed from its "<img" to the next ">", so a<img src=x>b becomes
			// ab.
			while (dscr.indexOf("<img")>=0) {
				final int imgStart = dscr.indexOf("<img");
				// tags not closed by "/>" end at the next ">"; an unterminated tag cuts the rest
				int imgEnd = dscr.indexOf(">",imgStart);
				imgEnd = imgEnd>=0 ? imgEnd+1 : 0;
				dscr = imgEnd>0 ? dscr.substring(0,imgStart)+dscr.substring(imgEnd) : dscr.substring(0,imgStart);
			}
		}
		dscr = dscr.replace("<div>", "");
		// Opening div tags are dropped, and each closing one becomes a line break.
		dscr = dscr.replace("</div>", "<br/>");

		final String text = "<html>"+
		"<p style='text-align:justify;color:white;font-size:"+bodyText.getFont().getSize()+"px;width=100%;'>"+
		"<b>"+item.getTitle().toString()+"</p>"+
		"<p style='text-align:justify;color:white;width=100%;'>"+

		"</b><i>"+formatter.format(date)+"</i>"+
		"<br/><br/>"+
		dscr+
		"</p>"+


		"</html>";

			SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				bodyText.setVisible(false);
				bodyText.setText(text);
				bodyText.setVisible(true);
			}
		});
	}


	@Override
	protected void updateBounds() {
		super.updateBounds();

		if (bodyText!=null){
			// Only the position and size follow the panel here; this label's font is not resized.
			bodyText.setBounds(5,titleSize+5,getWidth()-10,getHeight()-titleSize-5-bottomSize);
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

	@Override public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The widget styling is painted after the default painting, so it stays on top.
		paintNdsWidgetStyle1(g);
		paintNdsWidgetStyle1BottomShadow(g);
	}


	public static void main(String[] args) {
		final JFrame jframe = new JFrame();
		jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jframe.setLayout(null);
		jframe.setBounds(0, 0, 1000, 1000);
		jframe.setVisible(true);
		jframe.getContentPane().setBackground(Color.black);

		try {
			String url="http://203.0.113.45/rss-tickets-count/";
			// Each assignment replaces the previous one, so the panel reads the last URL.
			url="http://information.tv5monde.com/afprss/francais--journal--une";
			url="http://www.cert.ssi.gouv.fr/site/cert-fr.rss";
			final RssSimpleJPanel panel = new RssSimpleJPanel(new URL(url),"EXAMPLEDOMAIN\\sampleuser","PASSWORD_PLACEHOLDER");
			jframe.getContentPane().add(panel);

			panel.setBounds(10,10,540,180);
			panel.start();


		} catch (final MalformedURLException e) {
			e.printStackTrace();
		}

	}
}
