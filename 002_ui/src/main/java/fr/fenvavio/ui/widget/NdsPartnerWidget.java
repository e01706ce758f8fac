package fr.fenvavio.ui.widget;

import fr.fenvavio.com.socket.SSLClient;
import fr.fenvavio.common.Xml2Utils;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Un objet correspondant un widget NDS
 * Type 1 
 */
public class NdsPartnerWidget extends Widget implements Runnable {

	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = 1L;

	/** Adresse de connexion au serveur */
	private String temp_address = "";

	/** Port utilisée pour la connexion */
	private int temp_port = 443;
	
	/** Socket client SSL */
	private SSLClient _sock;
  
	/** Thread */
	private Thread thread;
  
	/** Flag d'execution */
	private boolean running = false;

	/** Logger */
	private static final Logger _log = LoggerFactory.getLogger(NdsPartnerWidget.class);
  
	/** Chaine de la requête pour le serveur NDS */
	private String _request = "";

	/** Description (attribut de l'element partner) */
	private String _description = "";

	/** Disponibilité (cellule) */
	private String _txdispo = "";

	/** Pénalité (cellule) */
	private String _penality = "";

	/** IMS (cellule) */
	private String _ims = "";

	/** Couleur du texte de l'IMS */
	private Color _imsColor = Color.white;
  
	/** Nombre d'incidents en cour (cellule) */
	private String _incident = "";

	/** Couleur du texte de la cellule indiquant le nombre d'incidents */
	private Color _incidentColor = Color.white;

	/** Status de l'incident */
	private String _incidentStatus = "";

	/** Couleur du texte de la cellule indiquant l'état de l'incident */
	private Color _incidentStatusColor = Color.white;
  
	/** GTR (cellule) */
	private String _incidentGTR = "";

	/** Couleur du texte de la cellule indiquant le GTR */
	private Color _incidentGTRColor = Color.white;
  
	/** Durée */
	private String _incidentDuration = "";

	/** Couleur du texte de la cellule indiquant la durée */
	private Color _incidentDurationColor = Color.white;

	/* Variables de l'interface */
	/** Panel principal */
	private JPanel _ui_insetPanel = new JPanel();

	/** Disponibilité (LABEL) */
	private JLabel _ui_txdispo = new JLabel("", SwingConstants.TRAILING);

	/** Pénalité (LABEL) */
	private JLabel _ui_penality = new JLabel("", SwingConstants.TRAILING);

	/** IMS (LABEL) */
	private JLabel _ui_ims = new JLabel("", SwingConstants.TRAILING);

	/** Nombre d'incidents en cour (LABEL) */
	private JLabel _ui_incident = new JLabel("", SwingConstants.TRAILING);

	/** Status de l'incident (LABEL) */
	private JLabel _ui_incidentStatus = new JLabel("", SwingConstants.TRAILING);

	/** GTR (LABEL) */
	private JLabel _ui_incidentGTR = new JLabel("", SwingConstants.TRAILING);

	/** Durée (LABEL) */
	private JLabel _ui_incidentDuration = new JLabel("", SwingConstants.TRAILING);

	/** Etiquette de la cellule de disponibilité */
	private JLabel ui_txdispo_label = new JLabel("Disponibilité : ", SwingConstants.TRAILING);

	/** Etiquette de la cellule de pénalité */
	private JLabel ui_penality = new JLabel("Pénalité : ", SwingConstants.TRAILING);

	/** Etiquette de la cellule de l'IMS */
	private JLabel ui_ims = new JLabel("IMS : ", SwingConstants.TRAILING);

	/** Etiquette de la cellule du nombre d'incidents en cour */
	private JLabel ui_incident = new JLabel("", SwingConstants.TRAILING);

	/** Etiquette de la cellule du status de l'incident */
	private JLabel ui_incidentStatus = new JLabel("Status : ", SwingConstants.TRAILING);

	/** Etiquette de la cellule de la GTR */
	private JLabel ui_incidentGTR = new JLabel("GTR : ", SwingConstants.TRAILING);

	/** Etiquette de la cellule de la durée */
	private JLabel  ui_incidentDuration = new JLabel("Durée : ", SwingConstants.TRAILING);
  
	/**
	 * Constructeur de l'objet
	 * @param address Adresse du serveur NDS
	 * @param port Port d'écoute du serveur NDS
	 */
	public NdsPartnerWidget(String address, int port){
		super(5);

		this.temp_address = address;
		this.temp_port = port;

		// The panel stays hidden until run() receives a non-empty reply, and is hidden again
		// whenever a poll returns nothing.
		_ui_insetPanel.setVisible(false);
		_ui_insetPanel.setOpaque(false);
		_ui_insetPanel.setBackground(Color.black);
    
		super.add(_ui_insetPanel);

		// Zero rows and two columns: components fill row by row, so each pair of add() calls below
		// forms one line with the left cell added first. Reordering the adds moves cells between
		// columns.
		_ui_insetPanel.setLayout(new GridLayout(0, 2));

		ui_txdispo_label.setForeground(Color.white);
		ui_txdispo_label.setLabelFor(_ui_txdispo);
		_ui_txdispo.setForeground(Color.white);
		_ui_txdispo.setHorizontalAlignment(SwingConstants.CENTER);
		_ui_insetPanel.add(ui_txdispo_label);
		_ui_insetPanel.add(_ui_txdispo);

		ui_penality.setForeground(Color.white);
		ui_penality.setLabelFor(_ui_penality);
		_ui_penality.setForeground(Color.white);
		_ui_penality.setHorizontalAlignment(SwingConstants.CENTER);
		_ui_insetPanel.add(ui_penality);
		_ui_insetPanel.add(_ui_penality);

		ui_ims.setForeground(Color.white);
		ui_ims.setLabelFor(_ui_ims);
		_ui_ims.setForeground(Color.white);
		_ui_ims.setHorizontalAlignment(SwingConstants.CENTER);
		_ui_insetPanel.add(ui_ims);
		_ui_insetPanel.add(_ui_ims);

		ui_incident.setForeground(Color.white);
		ui_incident.setLabelFor(_ui_incident);
		_ui_incident.setForeground(Color.white);
		_ui_incident.setHorizontalAlignment(SwingConstants.CENTER);
		// In this row the value label is added before its caption, so the value takes the left
		// column.
		_ui_insetPanel.add(_ui_incident);
		_ui_insetPanel.add(ui_incident);

	    ui_incidentStatus.setForeground(Color.white);
	    ui_incidentStatus.setLabelFor(_ui_incidentStatus);
	    _ui_incidentStatus.setForeground(Color.white);
	    _ui_incidentStatus.setHorizontalAlignment(SwingConstants.LEFT);
	    _ui_insetPanel.add(ui_incidentStatus);
	    _ui_insetPanel.add(_ui_incidentStatus);

	    ui_incidentGTR.setForeground(Color.white);
	    ui_incidentGTR.setLabelFor(_ui_incidentGTR);
	    _ui_incidentGTR.setForeground(Color.white);
	    _ui_incidentGTR.setHorizontalAlignment(SwingConstants.LEFT);
	    _ui_insetPanel.add(ui_incidentGTR);
	    _ui_insetPanel.add(_ui_incidentGTR);
	    
	    ui_incidentDuration.setForeground(Color.white);
	    ui_incidentDuration.setLabelFor(_ui_incidentGTR);
	    _ui_incidentDuration.setForeground(Color.white);
	    _ui_incidentDuration.setHorizontalAlignment(SwingConstants.LEFT);
	    _ui_insetPanel.add(ui_incidentDuration);
	    _ui_insetPanel.add(_ui_incidentDuration);
	}
  
	/**
	 * Methode invoquée pour mettre à jour les informations
	 * @return Chaine de caractere correspondant au fichier XML fournis en retour par le serveur NDS
	 */
	public String tempGetInfos(){
		String retour = "";
  
		//
		//--- Connexion a la socket -----------------------------------------------------------------------------
		//
		_sock = new SSLClient();
    
		// Every failure is only logged. The method then returns whatever retour holds, which is ""
		// unless the read had already completed.
		try {
			// Write and read only happen when connect() returns true. Otherwise retour stays ""
			// and run() reports a connection failure.
			if(_sock.connect(null, null, null, temp_address, temp_port, 1000)){    
				//
				//--- Envoi de la requête -------------------------------------------------------------------------------
				//
				_sock.write(_request);
				//
				//--- Reception de la réponse (SSL) ----------------------------------------------------------------------
				//
				_sock.enableCompression(true);
				// Compression is switched on only while reading the reply. The request built by
				// setRequestId() carries compress="true".
				retour = _sock.read();
				_sock.enableCompression(false);
				// read() may yield null. Normalising it to "" lets run() test the result with
				// equals() without a null check.
				if(retour == null) retour = "";
				_sock.close();
			}
		} catch (UnrecoverableKeyException e) {
			_log.error("Network", e);
		} catch (KeyManagementException e) {
			_log.error("Network", e);
		} catch (KeyStoreException e) {
			_log.error("Network", e);
		} catch (NoSuchAlgorithmException e) {
			_log.error("Network", e);
		} catch (CertificateException e) {
			_log.error("Network", e);
		} catch (FileNotFoundException e) {
			_log.error("Network", e);
		} catch (IOException e) {
			_log.error("Network", e);
		}
  
		return retour;
	}
  
	/**
	 * Surdéfinition de la fonction paintComponent (nécessaire pour le rafraichissement graphique)
	 */
	@Override
	public void paintComponent(Graphics g) {
		paintNdsWidgetStyle1(g);
	}

	@Override
	protected void updateBounds() {
		super.updateBounds();
		// The null check covers a call made while the Widget constructor is still running, before
		// this class's field initialisers have assigned the panel.
		if (_ui_insetPanel!=null) _ui_insetPanel.setBounds(getInnerContentSize());
	}

	/**
	 * Méthode invoquée pour mettre à jour l'interface POUR UN APPEL EXTERNE
	 */
	@Override
	public void updateUI() {
		//
		//--- Partie graphique ------------------------------------------------------------------------------------
		//
		SwingUtilities.invokeLater(new Runnable() {
			// Runs on the event dispatch thread. The fields it reads are written by the polling
			// thread in updateInfo().
			public void run() {
				setTitleText(_description);
				_ui_txdispo.setText(_txdispo);
				_ui_penality.setText(_penality);

				_ui_ims.setText(_ims);
				_ui_ims.setForeground(_imsColor);
      
				_ui_incident.setText(_incident);
				_ui_incident.setForeground(_incidentColor);
				_ui_incidentStatus.setText(_incidentStatus);
				_ui_incidentStatus.setForeground(_incidentStatusColor);
      
				// The GTR value is hidden when empty, which is the case after clearIncident().
				_ui_incidentGTR.setVisible(!_incidentGTR.equals(""));
				_ui_incidentGTR.setText(_incidentGTR);
				_ui_incidentGTR.setForeground(_incidentGTRColor);
      
				_ui_incidentDuration.setText(_incidentDuration);
				_ui_incidentDuration.setForeground(_incidentDurationColor);
			}
		});
	}
  
	/**
	 * Surdéfinition de la méthode setFont
	 * Permet de redéfinir la police d'affichage
	 * @param font Objet Font correspondant a la nouvelle font utilisée
	 */
	public void setFont(Font font){
		// The child labels get the new font later, on the event dispatch thread, after the widget
		// itself.
		super.setFont(font);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ui_txdispo_label.setFont(font);
				ui_penality.setFont(font);
				ui_ims.setFont(font);
				ui_incident.setFont(font);
				ui_incidentStatus.setFont(font);
				ui_incidentGTR.setFont(font);
				ui_incidentDuration.setFont(font);
        
				_ui_txdispo.setFont(font);
				_ui_penality.setFont(font);
				_ui_ims.setFont(font);
				_ui_incident.setFont(font);
				_ui_incidentStatus.setFont(font);
				_ui_incidentGTR.setFont(font);
				_ui_incidentDuration.setFont(font);
			}
		});
	}
  
	/**
	 * Methode invoquée pour mettre à jour l'interface
	 * @param xml Chaine correspondant au fichier XML contenant les informations fournis par le serveur NDS
	 */
	public void updateInfo(String xml){
		// The root is accepted when it is named "nds". Its request attribute is only read when the
		// name differs.
		try {
			//
			//---- Parcours du contenu du fichier  XML ----------------------------------------------------------------------
			//
			Element element = Xml2Utils.getRootElement(xml);

			//
			//-- Element RACINE (accepté si le nom OU la requête correspond) -----
			//
			if(element.getName().equals("nds") || element.getAttributeValue("request").equals("partners summary")){
				//
				//-- Element PARTNER -------------------------------------------------
				//
				Element partner = element.getChild("partner");
				// Without a partner element nothing is changed and updateUI() is not called, so
				// the previous values stay on screen.
				if(partner == null){
					return;
				}

				//
				//-- Changement du nom associé au partenaire
				//
				_description = partner.getAttributeValue("description");

				//
				//-- Element TXDISPO -------------------------------------------------
				//
				Element txdispo = partner.getChild("txdispo");
				if(txdispo != null){
					// Text followed by the unit attribute: "99.9" with unit "%" gives "99.9 %".
					// The unit attribute is required whenever txdispo is present. An
					// UnsupportedEncodingException from the String constructor is an IOException
					// and lands in the catch below.
					_txdispo = String.format("%s %s", txdispo.getText(), new String(txdispo.getAttributeValue("unit").getBytes(), "UTF-8"));
				}else{
					_txdispo = "";
				}

				//
				//-- Element PENALITY ------------------------------------------------
				//
				Element penality = partner.getChild("penality");
				if(penality != null){
					_penality = String.format("%s %s", penality.getText(), new String(penality.getAttributeValue("unit").getBytes(), "UTF-8"));
				}else{
					_penality = "";
				}

				//
				//-- Element IMS -----------------------------------------------------
				//
				Element ims = partner.getChild("ims");
				if(ims != null){
					// outof must be present. A value that cannot be read as a boolean raises
					// DataConversionException, a JDOMException, which ends this update before
					// updateUI().
					if(ims.getAttribute("outof").getBooleanValue()){
						_imsColor = Color.red;
					}else{
						_imsColor = Color.green;
					}
					// The element text is a whole number of seconds, so "3725" is shown as "1h 2m
					// 5s".
					_ims = secondToString(Long.parseLong(ims.getText()));
				}else{
					_ims = "";

					_imsColor = Color.gray;
				}

				//
				//-- Element INCIDENT --- ----------------------------------------------
				//
				Element incident = partner.getChild("incident");
				if(incident != null){
					// Only an incident whose status attribute is "current" is displayed. Any other
					// status clears the incident cells.
					if(incident.getAttributeValue("status").equals("current")){
						_incidentStatus = incident.getChildText("status");
          
						_incidentDuration = secondToString(Long.parseLong(incident.getChildText("duration")));

						// DOWN is red, WARNING orange, and every other status green.
						if(incident.getChildText("status").equals("DOWN")){
							_incidentStatusColor = Color.red;
						} else if(incident.getChildText("status").equals("WARNING")){
							_incidentStatusColor = Color.orange;
						} else{
							_incidentStatusColor = Color.green;
						}	
						
						// The gtr child must exist, with numeric text and an outof attribute.
						_incidentGTR = secondToString(Long.parseLong(incident.getChildText("gtr")));
						if(incident.getChild("gtr").getAttribute("outof").getBooleanValue()){
							_incidentGTRColor = Color.red;
						} else{
							_incidentGTRColor = Color.green;
						}	
						
					}else{
						clearIncident();
					}
				}else{
					clearIncident();
				}
				
				// Called once after every field is set, so the screen receives a single consistent
				// update.
				updateUI();
			} else{
				_log.error("Request identification fail : {}", xml);
			}
		} catch (JDOMException e) {
			_log.error("XML", e);
		} catch (IOException e) {
			_log.error("XML", e);
		}
	}
	
	/**
	 * Methode servant a fixer l'id utilisée lors de la requête au serveur NDS 
	 * @param id String
	 */
	public void setRequestId(String id){
		// The whole request is rebuilt on each call, so the last id set wins. run() skips an empty
		// request, so no poll is made until this has been called.
		_request = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><nds type=\"request\" request=\"partners summary\" compress=\"true\">";
		_request += "<partner id=\"" + id + "\" description=\"Network\">";
		_request += "</partner>";
		_request += "</nds>";
	}
	
	/**
	 * MAIN a des fins de test
	 * @param args Tableau de String
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLayout(null);
		frame.setBounds(0, 0, 1024, 768);
		frame.setVisible(true);
		frame.setBackground(Color.black);
		frame.getContentPane().setBackground(Color.black);
		
		NdsPartnerWidget widget = new NdsPartnerWidget("172.29.1.37", 45123);
		widget.setRequestId("VIBRISNET");
		widget.setFont(Font.decode("Arial-30"));
		frame.add(widget);
		widget.setBounds(0, 0, 500, 200);
		
		/*
		 * Création du thread de mise à jour du widget
		 */
	    Thread clientThread = new Thread(widget);
	    clientThread.start();
	}
	
	/**
	 * Start
	 */
	public void start(){
		if(thread != null){
			// stop() only clears the flag. It neither interrupts the previous thread nor waits for
			// it.
			stop();
		}
		thread = new Thread(this, "Partner");
		thread.start();
	}
  
	/**
	 * Stop
	 */
	public synchronized void stop(){
		running = false;
	}
  
	/**
	 * Teste arret du thread
	 * @throws InterruptedException Generation d'une exception si arrêt du thread demandé
	 */
	private synchronized void testFin() throws InterruptedException{
		// Synchronized with stop() so the polling thread sees the flag change. Throwing
		// InterruptedException is how the loop is left: it is caught at the end of run() and the
		// thread returns.
		if(running == false){
			throw new InterruptedException();
		}
	}

	/**
	 * RUN
	 */	
	@Override
	public void run() {
		// Set here rather than in start(), so handing the widget directly to a Thread, as main()
		// does, also enables the loop.
		running = true;
		
		//
		//-- Indicateur a la boucle principal d'execution ------------------------------------------------------------
		//
		try{
			while(true){
				testFin();
				
				if(!_request.equals("")){
					String retour = tempGetInfos();
					if(!retour.equals("")){
						_ui_insetPanel.setVisible(true);
						updateInfo(retour);
					} else{
						_ui_insetPanel.setVisible(false);
						setTitleText("Connexion fail or no input data");
					}
				}
				
				try{
					// One poll every 5 seconds, plus the time the request takes. An interrupt
					// during the sleep is only logged and does not end the loop; only testFin()
					// does.
					Thread.sleep(5000);
				} catch(InterruptedException e){
					_log.error("Thread", e);
				}
			}
		} catch(InterruptedException e){
			_log.error("Thread", e);
		}
	}

	/**
	 * Convert seconds to string
	 * @param second nombre de secondes
	 * @return durée formatée (jours, heures, minutes, secondes)
	 */
	private String secondToString(long second){
		// Splits seconds into days, hours, minutes and seconds. For example, 90061 gives 1 s, 1 m,
		// 1 h and 1 day, shown as "1j 1h 1m 1s", while 0 gives "". Minutes are printed whenever
		// hours are non-zero, and seconds whenever minutes or hours are: 3600 gives "1h 0m 0s",
		// 86460 gives "1j 1m 0s" and 86400 gives "1j " with a trailing space.
		long remdr = second;
		int seconds = (int) (remdr % 60);
		remdr = remdr / 60;
		int minutes = (int) (remdr % 60);
		remdr = remdr / 60;
		int hours = (int) (remdr % 24);
		int days = (int) (remdr / 24);
		String retour = "";
		if(days > 0) retour += Integer.toString(days) + "j ";
		if(hours > 0) retour += Integer.toString(hours) + "h ";
		if(minutes > 0 || hours > 0) retour += Integer.toString(minutes) + "m ";
		if(seconds > 0 || minutes > 0 || hours > 0) retour += Integer.toString(seconds) + "s";
		return retour;
	}

	/**
	 * Remise à zéro des informations d'incident
	 */
	private void clearIncident(){
		// Used both when no incident element exists and when it is not current. Texts become empty
		// and colours go back to white.
		_incident = "";
		_incidentColor = Color.white;
		_incidentStatus = "";
		_incidentStatusColor = Color.white;
		_incidentGTR = "";
		_incidentGTRColor = Color.white;
		_incidentDuration = "";
		_incidentDurationColor = Color.white;
	}
}
