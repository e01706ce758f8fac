/*
 * Shows a three-slot weather forecast, each slot an hour label over an icon, inside a widget. A
 * background timer downloads an XML forecast over HTTP every five minutes, parses it with JDOM and
 * writes the next three upcoming slots into the three labels. Sizing is chained: a resize of the
 * widget sets the inner panel's bounds, and the resulting panel resize lays out the three labels
 * and scales their font.
 */
package fr.fenvavio.ui.flat.Weather;

import fr.fenvavio.common.Xml2Utils;
import fr.fenvavio.ui.Components.JLabelImage;
import fr.fenvavio.ui.widget.Widget;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Weather extends Widget implements ComponentListener {
	/**	to remove warning */
	private static final long serialVersionUID = 1L;
	/** url to call to get Informations */
	private final URL url;

	/**
	 * Foreground colour shared by all three labels.
	 */
	private Color textColor1 = Color.white;

	private Color bkcolor1 = Color.decode("#143164");

	/** panel where content is showed */
	private JPanel panel = new JPanel();
	private final JLabelImage bloc1 = new JLabelImage();
	private final JLabelImage bloc2 = new JLabelImage();
	private final JLabelImage bloc3 = new JLabelImage();
	/** timer used to update the values */
	private Timer timer = new Timer();

	@Override
	protected void finalize() throws Throwable {
		// Cancelling stops the timer thread so it no longer fetches for a discarded widget.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.finalize();
	};


	/**
	 * Create widget
	 * @param WOEID : location query parameters of the forecast request
	 * @throws IOException
	 * @throws JDOMException
	 */
	public Weather(String WOEID) throws IOException, JDOMException {
		super(10);

		/* Panel */
		panel.addComponentListener(new ComponentListener() {
			@Override
			public void componentShown(ComponentEvent e) {}
			@Override
			public void componentResized(ComponentEvent e) {
				updatePanelSize();
			}
			@Override
			public void componentMoved(ComponentEvent e) {}
			@Override
			public void componentHidden(ComponentEvent e) {}
		});

		this.setBackground(bkcolor1);
		this.addComponentListener(this);

		// With null layouts nothing is positioned automatically, so the two resize listeners must
		// set every bound explicitly.
		this.setLayout(null);
		panel.setOpaque(false);
		panel.setLayout(null);

		bloc1.setVerticalAlignment(SwingConstants.BOTTOM);
		bloc1.setVerticalTextPosition(SwingConstants.BOTTOM);
		bloc1.setHorizontalTextPosition(SwingConstants.CENTER);
		bloc1.setHorizontalAlignment(SwingConstants.CENTER);
		bloc1.setForeground(textColor1);
		bloc1.setFont(Font.decode("Arial-15"));
		panel.add(bloc1);

		bloc2.setVerticalAlignment(SwingConstants.BOTTOM);
		bloc2.setVerticalTextPosition(SwingConstants.BOTTOM);
		bloc2.setHorizontalTextPosition(SwingConstants.CENTER);
		bloc2.setHorizontalAlignment(SwingConstants.CENTER);
		bloc2.setForeground(textColor1);
		bloc2.setFont(Font.decode("Arial-15"));
		panel.add(bloc2);

		bloc3.setVerticalAlignment(SwingConstants.BOTTOM);
		bloc3.setVerticalTextPosition(SwingConstants.BOTTOM);
		bloc3.setHorizontalTextPosition(SwingConstants.CENTER);
		bloc3.setHorizontalAlignment(SwingConstants.CENTER);
		bloc3.setForeground(textColor1);
		bloc3.setFont(Font.decode("Arial-15"));
		panel.add(bloc3);

		add(panel);

		// Adds an appid parameter only when the caller's query has none, so a caller-supplied one
		// is kept.
		if (!WOEID.contains("&appid=")) {
			WOEID += "&appid=YOUR_APP_ID";
		}
		// The base address can be overridden with the nds.weather.url system property; the query
		// always asks for XML, metric units and French text.
		url = new URL(System.getProperty("nds.weather.url", "http://api.openweathermap.org/data/2.5/") + "forecast?"+WOEID+"&mode=xml&units=metric&lang=fr");

		// The first run has zero delay, so fetching starts as soon as the widget is built, on the
		// timer's own thread.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				try {
					update();
				} catch (JDOMException|IOException e) {
					// A failed fetch or parse is retried once at once; if that also fails, the
					// error is only printed and the next attempt waits for the next five-minute
					// tick.
					e.printStackTrace();
					try {
						update();
					} catch (JDOMException|IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}, 0, 5*60*1000); // 5 minutes
	}

	/** 
	 * Update values
	 * @throws JDOMException
	 * @throws IOException
	 */
	private void update() throws JDOMException, IOException {
		final Document doc = Xml2Utils.getDocument(getXmlRSS());
		// The block index rises only when a slot ends after now, so past slots are written and
		// then overwritten. With slots ending at 9h, 12h, 15h, 18h and 21h and the time 10h: 9h
		// and then 12h go to bloc1, 15h to bloc2, 18h to bloc3, and 21h matches no case.
		int i=1;
		for (Element time : doc.getRootElement().getChild("forecast").getChildren("time")) {
			// The pattern has no zone, so times are read in the default time zone before being
			// compared with now.
			final DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
			final DateTime to = formatter.parseDateTime(time.getAttributeValue("to"));
			final String text = to.getHourOfDay()+"h";
			// The icon file is named after the symbol element's var attribute.
			final String image = "/resources/images/Weather/"+time.getChild("symbol").getAttributeValue("var")+".png";
			switch (i) {
			case 1 :
				bloc1.setText(text);
				bloc1.setImageRessource(image);
				break;
			case 2 :
				bloc2.setText(text);
				bloc2.setImageRessource(image);
				break;
			case 3 :
				bloc3.setText(text);
				bloc3.setImageRessource(image);
				break;
			}
			if (to.isAfterNow()) {
				i++;
			}
		}
	}

	/** main method */
	public static void main(String [] args) throws InterruptedException, IOException, JDOMException {
		// Demo: after five seconds the widget shrinks from 320x240 to 200x120, exercising the
		// resize chain.
		final JFrame jframe = new JFrame();
		jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jframe.setLayout(null);
		jframe.setBounds(0, 0, 640, 480);
		jframe.setVisible(true);
		jframe.getContentPane().setBackground(Color.decode("#143164"));

		final Weather b = new Weather("q=Rouen,fr");
		jframe.add(b);
		b.setBounds(0,0,320,240);
		Thread.sleep(5000);
		b.setBounds(0,0,200,120);
	}

	/**
	 * Creates a reader to read the xml rss feed and provide it as a string.
	 */
	protected String getXmlRSS() throws IOException {
		// This setting is static and applies to every HttpURLConnection in the process, not just
		// this one.
		HttpURLConnection.setFollowRedirects(true);           
		HttpURLConnection huc = (HttpURLConnection)url.openConnection(); 
		huc.setReadTimeout(10000);

		StringBuilder inputStringBuilder = new StringBuilder();
		final InputStream is = huc.getInputStream();
		final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		String line = bufferedReader.readLine();
		// Lines are rejoined with '\n', so the original line endings are not kept.
		while(line != null){
			inputStringBuilder.append(line);
			inputStringBuilder.append('\n');
			line = bufferedReader.readLine();
		}
		return inputStringBuilder.toString();
	}

	@Override
	public void componentResized(ComponentEvent e) {
		updateSize();
	}
	@Override
	public void componentMoved(ComponentEvent e) {}
	@Override
	public void componentShown(ComponentEvent e) {}
	@Override
	public void componentHidden(ComponentEvent e) {}

	public void updateSize() {
		// Setting the panel's bounds fires the panel listener, which calls updatePanelSize.
		final Rectangle inner = getInnerContentSize();
		panel.setBounds(inner);
	}

	/**
	 * Lays out the three blocks side by side and scales their font to the height.
	 */
	public void updatePanelSize() {
		final Rectangle inner = getInnerContentSize();
		// Font size is a quarter of the height; for a 120-pixel height, 30.
		final Font f = Font.decode("Arial-"+inner.height/4);
		bloc1.setFont(f);
		bloc1.setBounds(0, 0, inner.width/3, inner.height);
		bloc2.setFont(f);
		// Integer division leaves the remainder unused: with a width of 200, each block is 66
		// wide, starting at x = 0, 66 and 133.
		bloc2.setBounds(inner.width/3, 0, inner.width/3, inner.height);
		bloc3.setFont(f);
		bloc3.setBounds(2*inner.width/3, 0, inner.width/3, inner.height);
	}
}
