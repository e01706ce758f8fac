/*
 * Holds the program's settings, with defaults in field initialisers, and converts them to and from
 * a config XML element. The constructor records the target file and precomputes the mouse reset
 * point from the screens. load then parses the file and passes the root element to setConfig,
 * which overwrites only the fields whose elements appear. save builds the tree with getConfig and
 * writes it pretty-printed. The per-screen enablement map is shared by the display methods and
 * both XML directions, and public fields can be changed directly between load and save.
 */
package fr.fenvavio.common;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class NHDSConfiguration {
	/**
	 * Path used by the no-argument load and save; the constructor replaces it with its argument.
	 */
	private String _configurationFile = "nhds.xml";
	
	// général
	public String _username = "";
	public String _password = "";
	public String _server_ip = "127.0.0.1";
	/**
	 * Ports are kept as strings, as they appear in XML; checkPrimary and checkSecondary decide
	 * whether a port is numeric.
	 */
	public String _server_port = "443";
	public String _secondary_ip = "";
	public String _secondary_port = "";
	public String _imageOutputPath = ".";
	
	/**
	 * Stored in the Blur element's sigma attribute.
	 */
	public int _blur = 5;
	
	public boolean _splashEnabled = true;
	public boolean _shareWiFiList = false;
	public boolean _alwaysOnTop = false;
	public boolean _keepAlive = false;
	public boolean _hideMacMenuBar = true;
	public boolean _hideMacNotifications = false;
	public boolean _autostartViewSwitching = false;
	
	private boolean resetMouseEnable = true;
	/**
	 * The constructor overwrites this with the summed screen size when it can; setConfig writes
	 * into this same Point object rather than replacing it.
	 */
	private Point resetMousePosition = new Point(0,0);
	
	private boolean serialDisplayControlEnable = true;
	
	// les écrans utilisés ou non, par numéro d'écran
	private HashMap<Integer, Boolean> usedDisplay = new HashMap<Integer, Boolean>();
	
	public NHDSConfiguration(String file) {
		Point screenSize = new Point(0,0);
		try {
			// Width and height are summed over all screens, so two 1920x1080 screens give (3840,
			// 2160); the point is set only after the loop, so any exception leaves it at (0,0).
			for (int i=0; i<Device.getNumberOfScreenDevice(); i++) {
				Rectangle sz = Device.getGraphicsDeviceBounds(i);
				screenSize.setLocation(screenSize.x + sz.width, screenSize.y + sz.height);
			}
			resetMousePosition.setLocation(screenSize);
		} catch (Exception e) {
			// erreur ignorée : la position par défaut reste (0,0)
		}
		_configurationFile = file;
		if (OperatingSystem.is_OS_MAC) {
			// On macOS the keep-alive flag starts from whether the launch-agent plist exists in
			// the user's home, until a load replaces it.
			_keepAlive = FileUtils.fileExist(System.getProperty("user.home")+"/Library/LaunchAgents/fr.fenvavio.nds.plist");
		}
	}
	
	public int getBlur() {
		return _blur;
	}
	
	/** Vérifie si ip/port du serveur primaire est ok */
	public boolean checkPrimary() {
		// True only when both address and port are non-empty and the port passes the integer
		// check.
		if (!_server_ip.isEmpty() && !_server_port.isEmpty())
			if (Tools.isAnInteger(_server_port))
				return true;
		return false;
	}
	
	/** Vérifie si ip/port du serveur secondaire est ok */
	public boolean checkSecondary() {
		if (!_secondary_ip.isEmpty() && !_secondary_port.isEmpty())
			if (Tools.isAnInteger(_secondary_port))
				return true;
		return false;
	}

	/**
	 * Exclut ou non un des écrans pour NHDS 
	 * @param map L'ensemble des écrans
	 */
	public void setEnableDisplay(HashMap<Integer, Boolean> map) {
		// Merges into the existing map: listed screens are added or replaced, and screens not
		// listed keep their entries.
		for(int key : map.keySet()) {
			usedDisplay.put(key, map.get(key));
		}
	}

	/**
	 * Retourne les écrans utilisé ou non
	 * @return l'ensemble des écrans
	 */
	public HashMap<Integer, Boolean> getEnableDisplay() {
		// Returns the live map, so changes made by callers alter what getConfig writes.
		return usedDisplay;
	}
	
	/**
	 * Retourne si oui ou non l'écran est activé
	 * (Si on le trouve pas dans la liste, alors il est consideré comme "à afficher")
	 * @param key number of screen
	 * @return boolean si oui ou non il est utilisé
	 */
	public boolean isEnableDisplay(int key) {
		if (usedDisplay.containsKey(key))
			return usedDisplay.get(key);
		return true; //by default
	}
	
	/**
	 * 
	 * @return the number of NHDS display enabled (=displays required for NHDS).
	 */
	public int getNumberOfEnableDisplay() {
		//take into account that displays can be "missing", we must count only the number of displays required.
		int i = 0;
		// Counts only entries whose value is true, so {1=true, 2=false, 3=true} gives 2.
		for (boolean b : usedDisplay.values()) {
			if (b) i++;
		}
		return i;
	}
	
	/** Génère l'élément XML */
	public Element getConfig() {
		// This sets the element order in the file; setConfig matches children by name, so order
		// does not matter when reading.
		Element node = new Element("config");

		Element authentication = new Element("Authentication");
		authentication.setAttribute("username", _username);
		authentication.setAttribute("password", _password);
		node.addContent(authentication);
		
		Element primary = new Element("Server");
		primary.setAttribute("type", "primary");
		primary.setAttribute("address", _server_ip);
		primary.setAttribute("port", _server_port);
		node.addContent(primary);
		
		// The secondary Server element is always written, even with an empty address and port.
		Element secondary = new Element("Server");
		secondary.setAttribute("type", "secondary");
		secondary.setAttribute("address", _secondary_ip);
		secondary.setAttribute("port", _secondary_port);
		node.addContent(secondary);
		
		node.addContent(new Element("imageOutputPath").setText(String.valueOf(_imageOutputPath)));
		
		// tous les affichages
		for(int id : usedDisplay.keySet()) {
			Element el = new Element("Display");
			el.setAttribute("id", Integer.toString(id));
			el.setAttribute("enabled", Boolean.toString(usedDisplay.get(id)));
			node.addContent(el);
		}
		Element splashScreen = new Element("SplashScreen");
		splashScreen.setAttribute("enabled", Boolean.toString(_splashEnabled));
		node.addContent(splashScreen);
		Element alwaysOnTop = new Element("AlwaysOnTop");
		alwaysOnTop.setAttribute("enabled", Boolean.toString(_alwaysOnTop));
		node.addContent(alwaysOnTop);
		Element keepAlive = new Element("KeepAlive");
		keepAlive.setAttribute("enabled", Boolean.toString(_keepAlive));
		node.addContent(keepAlive);
		Element hideMacMenuBar = new Element("HideMacMenuBar");
		hideMacMenuBar.setAttribute("enabled", Boolean.toString(_hideMacMenuBar));
		node.addContent(hideMacMenuBar);
		Element hideMacNotifications = new Element("HideMacNotifications");
		hideMacNotifications.setAttribute("enabled", Boolean.toString(_hideMacNotifications));
		node.addContent(hideMacNotifications);
		Element shareWiFiList = new Element("ShareWiFiList");
		shareWiFiList.setAttribute("enabled", Boolean.toString(_shareWiFiList));
		node.addContent(shareWiFiList);
		Element autostartViewSwitching = new Element("AutostartViewSwitching");
		autostartViewSwitching.setAttribute("enabled", Boolean.toString(_autostartViewSwitching));
		node.addContent(autostartViewSwitching);
		
		Element resetMouse = new Element("ResetMouseEnable");
		resetMouse.setAttribute("enabled", Boolean.toString(resetMouseEnable));
		node.addContent(resetMouse);
		
		Element resetMousePos = new Element("ResetMousePosition");
		// Both coordinates go into one element, as x and y attributes.
		resetMousePos.setAttribute("x", Integer.toString(resetMousePosition.x)).setAttribute("y", Integer.toString(resetMousePosition.y));
		node.addContent(resetMousePos);
		
		Element serialDisplayControl = new Element("SerialDisplayControlEnable");
		serialDisplayControl.setAttribute("enabled", Boolean.toString(serialDisplayControlEnable));
		node.addContent(serialDisplayControl);
		
		Element blur = new Element("Blur");
		blur.setAttribute("sigma", Integer.toString(_blur));
		node.addContent(blur);
		
		return node;
	}
	
	/** Renseigne les données en fonction de l'élément XML */
	public void setConfig(Element node) {
		// Any root other than config is ignored without error, leaving every field unchanged.
		if (!node.getName().equals("config"))
			return;
		
		List childs = node.getChildren();
		Iterator it =childs.iterator();
		while (it.hasNext()) {
			Element child = (Element)it.next();
			String name = child.getName();
			
			// Text content is used only for server_ip, server_port and imageOutputPath; these flat
			// elements are accepted on reading, though getConfig writes servers as Server
			// elements.
			String value = child.getText();
			if (name.equals("server_ip"))
				_server_ip = value;
			else if (name.equals("server_port"))
				_server_port = value;
			else if (name.equals("imageOutputPath"))
				_imageOutputPath = value;
			else if (name.equals("Server")) {
				// A Server element without a type attribute makes type null and throws
				// NullPointerException; types other than primary and secondary are skipped.
				String type = child.getAttributeValue("type");
				if (type.equals("primary")) {
					// A missing address or port attribute comes back as null from
					// getAttributeValue and is stored as null.
					_server_ip = child.getAttributeValue("address");
					_server_port = child.getAttributeValue("port");
				} else if (type.equals("secondary")) {
					_secondary_ip = child.getAttributeValue("address");
					_secondary_port = child.getAttributeValue("port");
				}
			} else if (name.equals("Display")) {
				// A missing or non-numeric id throws NumberFormatException, which ends the loop:
				// earlier elements stay applied and later ones are not read.
				int id = Integer.parseInt(child.getAttributeValue("id"));
				// parseBoolean gives false for anything other than a case-insensitive true,
				// including a missing attribute.
				boolean enable = Boolean.parseBoolean(child.getAttributeValue("enabled"));
				usedDisplay.put(id,enable);
			} else if (name.equals("ResetMouseEnable")) {
				resetMouseEnable = Boolean.parseBoolean(child.getAttributeValue("enabled"));
			} else if (name.equals("SerialDisplayControlEnable")) {
				serialDisplayControlEnable = Boolean.parseBoolean(child.getAttributeValue("enabled"));
			} else if (name.equals("ResetMousePosition")) {
				// Updates the current Point in place, so a Point passed earlier to
				// setResetMousePosition changes too.
				resetMousePosition.x = Integer.parseInt(child.getAttributeValue("x"));
				resetMousePosition.y = Integer.parseInt(child.getAttributeValue("y"));
			} else if (name.equals("SplashScreen")) {
				_splashEnabled = Boolean.parseBoolean(child.getAttributeValue("enabled"));
			} else if (name.equals("AlwaysOnTop")) {
				_alwaysOnTop = Boolean.parseBoolean(child.getAttributeValue("enabled"));
			} else if (name.equals("KeepAlive")) {
				_keepAlive = Boolean.parseBoolean(child.getAttributeValue("enabled"));
			} else if (name.equals("HideMacMenuBar")) {
				_hideMacMenuBar = Boolean.parseBoolean(child.getAttributeValue("enabled"));
			} else if (name.equals("HideMacNotifications")) {
				_hideMacNotifications = Boolean.parseBoolean(child.getAttributeValue("enabled"));
			} else if (name.equals("AutostartViewSwitching")) {
				_autostartViewSwitching = Boolean.parseBoolean(child.getAttributeValue("enabled"));
			} else if (name.equals("ShareWiFiList")) {
				_shareWiFiList = Boolean.parseBoolean(child.getAttributeValue("enabled"));
			} else if (name.equals("Authentication")) {
				_username = child.getAttributeValue("username");
				_password = child.getAttributeValue("password");
			} else if (name.equals("Blur")) {
				// A non-numeric sigma throws NumberFormatException, as a bad Display id does.
				_blur = Integer.parseInt(child.getAttributeValue("sigma"));
			}
		}
	}
	
	/** Enregistre la config dans le fichier */
	public void save() throws FileNotFoundException, IOException {
		// Opens the configured file for writing, which truncates it, and hands the stream to
		// save(OutputStream).
		save(new FileOutputStream(_configurationFile));
	}
	
	/** Enregistre la config dans le flux XML */
	public void save(OutputStream fichier) throws IOException {
		XMLOutputter sortie = new XMLOutputter(Format.getPrettyFormat());
		// Wraps a fresh element tree from getConfig in a new Document on each call.
		sortie.output(new Document().setRootElement(getConfig()),fichier);
	}

	/** Charge la config depuis le fichier */
	public boolean load() throws FileNotFoundException, JDOMException, IOException {
		// Throws FileNotFoundException when the configured file is absent, leaving every field at
		// its current value.
		return load(new FileInputStream(_configurationFile));
	}
	
	
	/** Charge la config depuis le fichier stream XML */
	public boolean load(InputStream fichier) throws JDOMException, IOException {
		boolean retour = false;
		
		SAXBuilder sxb = new SAXBuilder();
		// pas de chargement d'entités ni de DTD externes
		sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		sxb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		org.jdom2.Document document = sxb.build(fichier);

		setConfig(document.getRootElement());
		// Set only after parsing and setConfig succeed; parse errors propagate as JDOMException,
		// so this method never returns false.
		retour = true;
		
		return retour;
		
	}
	
	public boolean isSplashEnabled() {
	    return _splashEnabled;
	}
	
	public boolean isAlwaysOnTop() {
	    return _alwaysOnTop;
	}

	public boolean isResetMouseEnable() {
	    return resetMouseEnable;
	}

	public void setResetMouseEnable(boolean resetMouseEnable) {
	    this.resetMouseEnable = resetMouseEnable;
	}

	public Point getResetMousePosition() {
	    return resetMousePosition;
	}

	public void setResetMousePosition(Point resetMousePosition) {
	    // Stores the caller's object itself, which later setConfig calls then mutate.
	    this.resetMousePosition = resetMousePosition;
	}

	public boolean isSerialDisplayControlEnable() {
	    return serialDisplayControlEnable;
	}

	public void setSerialDisplayControlEnable(boolean serialDisplayControlEnable) {
	    this.serialDisplayControlEnable = serialDisplayControlEnable;
	}
	
	
}
