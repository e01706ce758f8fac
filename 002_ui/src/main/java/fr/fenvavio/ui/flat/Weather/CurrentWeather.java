package fr.fenvavio.ui.flat.Weather;

import fr.fenvavio.common.Xml2Utils;
import fr.fenvavio.ui.Components.JLabelImage;
import fr.fenvavio.ui.widget.Widget;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * Widget météo (hiérarchie : JPanel - Widget - CurrentWeather).
 */

public class CurrentWeather extends Widget implements ComponentListener
{

	private static final long serialVersionUID = 1L;

	/** L'adresse du Feed RSS */
	private URL url;

	/** La couleur du texte */
	private Color textColor1 = Color.white;

	private JLabelImage bloc1 = new JLabelImage();

	private JLabelImage bloc2 = new JLabelImage();

	private JLabelImage bloc3 = new JLabelImage();

	private JLabel bloc4 = new JLabel();

	private JLabel license = new JLabel();

	/** Le timer de mise à jour du widget */
	private Timer timer = new Timer();

	@Override
	protected void finalize() throws Throwable {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.finalize();
	}

	/**
	 * Modifier le code WOEID
	 * 
	 * @throws MalformedURLException
	 */
	public void setWoeid(String WOEID) throws MalformedURLException {
		// Si le WOEID ne contient pas le code de la clé API, on l'ajoute TODO
		// Mettre dans un fichier de config
		if (!WOEID.contains("&appid=")) {
			WOEID = WOEID + "&appid=YOUR_API_KEY";
		}

		// The new URL is used from the next timer tick on.
		url = new URL(System.getProperty("nds.weather.url", "http://api.openweathermap.org/data/2.5/") + "weather?" + WOEID
				+ "&mode=xml&units=metric&lang=fr");
	}

	/**
	 * Constructeur.
	 * 
	 * @throws IOException
	 * @throws JDOMException
	 */
	public CurrentWeather(String WOEID) throws IOException, JDOMException {
		super(11);

		addComponentListener(this);

		setOpaque(false);
		// With a null layout, children are placed only by updateBounds, which runs on each resize
		// through the listener registered above.
		setLayout(null);

		// bloc1 : Méto
		// --------------------------------------------------------------------------------------------

		bloc1.setVerticalAlignment(JLabel.CENTER);
		bloc1.setVerticalTextPosition(JLabel.BOTTOM);
		bloc1.setHorizontalTextPosition(JLabel.CENTER);
		bloc1.setHorizontalAlignment(JLabel.CENTER);
		bloc1.setForeground(textColor1);
		bloc1.setFont(Font.decode("Arial-15"));
		add(bloc1);

		// bloc2 : Température
		// --------------------------------------------------------------------------------
		bloc2.setVerticalAlignment(JLabel.CENTER);
		bloc2.setHorizontalAlignment(JLabel.LEFT);
		bloc2.setForeground(textColor1);
		bloc2.setFont(Font.decode("Arial-15"));
		bloc2.setImageRessource("/resources/images/Weather/small_thermometer.png");
		add(bloc2);

		// bloc3 : Vent
		// --------------------------------------------------------------------------------
		bloc3.setVerticalAlignment(JLabel.CENTER);
		bloc3.setHorizontalAlignment(JLabel.LEFT);
		bloc3.setForeground(textColor1);
		bloc3.setFont(Font.decode("Arial-15"));
		bloc3.setImageRessource("/resources/images/Weather/wind-power.png");
		add(bloc3);

		// bloc4 : Description
		// --------------------------------------------------------------------------
		bloc4.setHorizontalAlignment(JLabel.LEFT);
		bloc4.setForeground(textColor1);
		bloc4.setFont(Font.decode("Arial-15"));
		add(bloc4);

		// license : Licence
		// --------------------------------------------------------------------------
		license.setHorizontalAlignment(JLabel.LEFT);
		license.setForeground(Color.DARK_GRAY);
		license.setFont(Font.decode("Arial-7"));
		license.setText("Powered by OpenWeatherMap(C)");
		add(license);

		// Si le WOEID ne contient pas le code de la clé API, on l'ajoute TODO
		// Mettre dans un fichier de config
		if (!WOEID.contains("&appid=")) {
			// Only a key passed in the "&appid=" form suppresses the default one.
			WOEID = WOEID + "&appid=YOUR_API_KEY";
		}

		// WOEID is appended raw, so it must be a query fragment such as "q=Riga,lv". The suffix
		// fixes XML output, metric units and French text, and the base can be replaced with the
		// nds.weather.url property.
		url = new URL(System.getProperty("nds.weather.url", "http://api.openweathermap.org/data/2.5/") + "weather?" + WOEID
				+ "&mode=xml&units=metric&lang=fr");

		// Lancement du Timer
		timer.scheduleAtFixedRate(new TimerTask() {
			// The whole body is caught because an exception escaping a TimerTask ends the Timer
			// thread and stops all later refreshes. A failed fetch is retried once at once. If the
			// retry also fails, it is only printed, and the next try comes at the following tick,
			// 300000 ms (5 minutes) later. The first run starts with no delay.
			public void run() {
				try {
					update();
				} catch (JDOMException | IOException | RuntimeException e) {
					e.printStackTrace();
					try {
						update();
					} catch (JDOMException | IOException | RuntimeException e1) {
						e1.printStackTrace();
					}
				}
			}
		}, 0, 300000);
	}

	@Override
	public void updateBounds() {
		// The panel is split into three rows. For example, height 120 gives rows of 40, an icon
		// column 80 wide, and fonts of 26 (bloc1) and 20 (bloc2, bloc3).
		final int secondColumnsHeight = this.getHeight() / 3;
		int iconSize = 2 * getHeight() / 3;

		// Label 1
		bloc1.setFont(Font.decode("Arial-" + (2 * secondColumnsHeight / 3)));
		bloc1.setBounds(5, 0, iconSize, (2 * this.getHeight() / 3));

		// Label 2
		bloc2.setFont(Font.decode("Arial-" + (secondColumnsHeight / 2)));
		bloc2.setBounds(iconSize + 10, 0, this.getWidth() - iconSize - 10, secondColumnsHeight);

		// Label 3
		bloc3.setFont(Font.decode("Arial-" + (secondColumnsHeight / 2)));
		bloc3.setBounds(iconSize + 10, secondColumnsHeight, this.getWidth() - iconSize - 10, secondColumnsHeight);

		// Label 4
		if (bloc4.getText().length() > 16) {
			bloc4.setFont(Font.decode("Arial-" + (secondColumnsHeight / 2)));
		} else {
			bloc4.setFont(Font.decode("Arial-" + (2 * secondColumnsHeight / 3)));
		}
		bloc4.setBounds(0, 2 * secondColumnsHeight, this.getWidth(), secondColumnsHeight);

		// The license is a 7-pixel strip along the bottom edge, drawn over the lower part of
		// bloc4.
		license.setBounds(0, getHeight() - 7, getWidth(), 7);

	}

	/** Rafraichit le contenu du RSS. */
	private void update() throws JDOMException, IOException {

		// Récupération de l'objet XML
		Document doc = Xml2Utils.getDocument(getXmlRSS());
		Element root = doc.getRootElement();

		// Récupération de la description de la météo
		String status = root.getChild("weather").getAttributeValue("value");
		// On met la première lettre de la chaine en maj
		final String text = status.substring(0, 1).toUpperCase() + status.substring(1);

		// Récupération de la température
		double temp = Double.parseDouble(root.getChild("temperature").getAttributeValue("value"));
		// The int cast truncates toward zero, so 21.9 shows 21°C and -2.7 shows -2°C.
		final String temperatureText = (int) temp + "°C";

		// Récupération de la vitesse du vent
		double wind = Double.parseDouble(root.getChild("wind").getChild("speed").getAttributeValue("value"));
		// Wind speed comes back in metres per second under units=metric, so multiplying by 3.6
		// gives km/h. For example, 5.0 gives 18 km/h; the int cast truncates toward zero, so 4.9
		// gives 17.
		final String windText = (int) (wind * 3.6) + " km/h";

		// Récupération de l'icône
		String image = "/resources/images/Weather/" + root.getChild("weather").getAttributeValue("icon") + ".png";

		// The height is read when the data arrives. The 16-character threshold and sizes match
		// updateBounds, so a refresh and a resize pick the same font: height 90 gives 15 pt above
		// 16 characters, 20 pt otherwise.
		final int secondColumnsHeight = this.getHeight() / 3;

		// Bloc 4
		if (text.length() > 16) {
			SwingUtilities.invokeLater(() -> bloc4.setFont(Font.decode("Arial-" + (secondColumnsHeight / 2))));
		} else {
			SwingUtilities.invokeLater(() -> bloc4.setFont(Font.decode("Arial-" + (2 * secondColumnsHeight / 3))));
		}

		// Mise à jour de l'interface (dans l'EDT)
		SwingUtilities.invokeLater(() -> {
			bloc1.setImageRessource(image);
			bloc2.setText(temperatureText);
			bloc3.setText(windText);
			bloc4.setText(text);
		});

	}

	// --------------------------------------------------------------------------------------------------
	// ----------------Méthodes d'aide au développement et tests ----------------
	// --------------------------------------------------------------------------------------------------

	/**
	 * Méthode principale servant aux tests.
	 * 
	 * @throws JDOMException
	 * @throws IOException
	 * @throws InterruptedException
	 */
	public static void main(String[] args) throws InterruptedException, IOException, JDOMException {

		// Création de la JFrame
		JFrame jframe = new JFrame();
		jframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		jframe.setLayout(null);
		jframe.setBounds(0, 0, 640, 480);
		jframe.setVisible(true);
		jframe.getContentPane().setBackground(Color.black);

		// Ajout du widget
		final CurrentWeather widget = new CurrentWeather("q=Riga,lv");
		jframe.getContentPane().add(widget);
		SwingUtilities.invokeLater(() -> {
			widget.setBounds(0, 0, 256, 128);
		});

		Thread.sleep(5000);
		SwingUtilities.invokeLater(() -> {
		});

	}

	/**
	 * Récupère le RSS et le retourne sous forme de chaîne de caractères (format XML).
	 * 
	 * @return String du Feed RSS
	 * @throws IOException
	 */
	protected String getXmlRSS() throws IOException {
		String response = "";
		// This setting is static and applies to every HttpURLConnection in the JVM, not just this
		// one.
		HttpURLConnection.setFollowRedirects(true);

		HttpURLConnection huc;

		huc = (HttpURLConnection) url.openConnection();
		// A read that stalls for more than 10 s throws an IOException, which the timer task
		// handles with its single retry.
		huc.setReadTimeout(10000);

		// String custom parsing
		StringBuilder inputStringBuilder = new StringBuilder();
		InputStream input = huc.getInputStream();

		// The body is always decoded as UTF-8 whatever the response declares, and its lines are
		// rejoined with '\n'.
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
		String line = bufferedReader.readLine();
		while (line != null) {
			inputStringBuilder.append(line);
			inputStringBuilder.append('\n');
			line = bufferedReader.readLine();
		}

		response = inputStringBuilder.toString();

		return response;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		updateBounds();
	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentShownListener() {
	}

	@Override
	public void componentHiddenListener() {
	}

}
