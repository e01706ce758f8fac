/*
 * Runs the player's link to the NDS server on its own thread, while a daemon timer and the UI call
 * into it from other threads. The constructor builds a surface for each enabled display and
 * schedules three timer tasks: view cycling, view expiry and the Wi-Fi report. initializeSocket
 * must come before start(). run() then loops: it connects, reads PDUs until the stream ends, marks
 * the player disconnected and waits before retrying. handlePdu dispatches each PDU on its TYPE
 * field; view models are created lazily from CONFID. The connection flags, the socket, the models
 * and the validated-view list are shared across these threads.
 */
package fr.pelsator.nds.player.controllers;

import java.awt.GraphicsEnvironment;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jdom2.JDOMException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import fr.fenvavio.com.protocols.NHDSv2Protocol;
import fr.fenvavio.com.serial.RS232;
import fr.fenvavio.com.socket.SSLClient;
import fr.fenvavio.common.Device;
import fr.fenvavio.common.OperatingSystem;
import fr.pelsator.nds.player.NDS;
import fr.pelsator.nds.player.common.Tools;
import fr.pelsator.nds.player.common.global;
import fr.pelsator.nds.player.languages.NHDSControllerText;
import fr.pelsator.nds.player.models.NHDSModel;
import fr.pelsator.nds.player.views.NHDSView;
import fr.pelsator.nds.player.views.ScreenSurface;

/**
 * The player's controller: it owns one ScreenSurface per enabled display and one NHDSModel/NHDSView per view (CONFID)
 * that the NDS server sends. Its thread connects to the server (the primary, else the secondary), answers its IDENT,
 * hands each PDU to the model of its view, handles the PDUs that address the player itself, and reconnects when the
 * connection drops. The user's clicks, acknowledgements and downtimes go back to the server through it.
 */
public class NHDSController extends Thread {

	private static final Logger _log = LoggerFactory.getLogger(NHDSController.class);

	/**
	 * Timings in milliseconds: the socket connect timeout, the pause between connection attempts,
	 * and the periods of the three timer tasks.
	 */
	private static final int CONNECT_TIMEOUT_MS = 5000;
	private static final long RECONNECT_DELAY_MS = 5000;
	private static final long VIEW_SWITCHING_PERIOD_MS = 30000;
	private static final long EXPIRY_CHECK_PERIOD_MS = 10000;
	private static final long SYSTEM_INFO_PERIOD_MS = 10000;

	private final ResourceBundle lang = ResourceBundle.getBundle(NHDSControllerText.class.getName(),
			NDS.currentLocale == null ? Locale.getDefault() : NDS.currentLocale);
	/**
	 * When true, no ScreenSurface is created, so every loop over surfaces does nothing, and models
	 * are built headless.
	 */
	private final boolean headless = GraphicsEnvironment.isHeadless();
	/**
	 * A TreeMap, so surfaces are visited by ascending display id; that order decides which surface
	 * the IDENT reply reports first and which one getFirstScreenSurface returns.
	 */
	private final Map<Integer, ScreenSurface> surfaces = new TreeMap<>();
	/**
	 * Concurrent because the timer thread iterates it while the reader thread adds and removes
	 * views.
	 */
	private final Map<Integer, NHDSModel> models = new ConcurrentHashMap<>();
	/**
	 * The whole field map of the last SERIALADAPTER PDU for each device; a later PDU for the same
	 * device replaces it.
	 */
	private final Map<String, HashMap<String, String>> serialAdapters = new ConcurrentHashMap<>();
	/**
	 * Views in the order they were first validated; this order is the order of next/previous
	 * cycling.
	 */
	private final List<Integer> validatedViews = new CopyOnWriteArrayList<>();
	private final PropertyChangeSupport statusChangeSupport = new PropertyChangeSupport(this);
	private final Timer timer = new Timer("NHDSController-Timer", true);

	private String serverIp;
	private int serverPort;
	/**
	 * These are volatile because the reader thread writes them while the timer and UI threads read
	 * them.
	 */
	private volatile SSLClient socket;
	private volatile boolean running = true;
	private volatile boolean connected = false;
	private volatile boolean userAuthenticated = false;
	private volatile boolean viewSwitching = NDS._conf != null && NDS._conf._autostartViewSwitching;
	/**
	 * An index into validatedViews, not a CONFID.
	 */
	private int currentView = 0;

	/**
	 * NDS._conf must already be loaded: this constructor and the timer tasks read it.
	 */
	public NHDSController() throws Exception {
		super("NHDSController");
		if (!headless) {
			HashMap<Integer, String> displays = Device.getDisplayDeviceList();
			for (Map.Entry<Integer, String> display : displays.entrySet()) {
				if (NDS._conf.isEnableDisplay(display.getKey())) {
					surfaces.put(display.getKey(), new ScreenSurface(this, Device.getGraphicsDeviceBounds(display.getKey()),
							NDS._conf.isSplashEnabled(), display.getValue(), display.getKey()));
				}
			}
		}
		// The daemon timer starts here, before the thread runs. Every 30 s it advances one view
		// while cycling is on.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (viewSwitching) {
					nextView();
				}
			}
		}, VIEW_SWITCHING_PERIOD_MS, VIEW_SWITCHING_PERIOD_MS);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// A view is marked expired once no PDU has refreshed it for more than
				// NDS._confTimeOut seconds. For example, with a timeout of 60 and a last update 70
				// s ago, 70000 > 60000 gives expired.
				long now = System.currentTimeMillis();
				for (NHDSModel model : models.values()) {
					model.getView().setExpired(now - model.getUpdateTime() > NDS._confTimeOut * 1000);
				}
			}
		}, EXPIRY_CHECK_PERIOD_MS, EXPIRY_CHECK_PERIOD_MS);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Every 10 s while connected and enabled, the Wi-Fi list goes out as XStream XML
				// in a SYSTEMINFO PDU. A failure is only logged, so the task keeps running.
				if (NDS._conf._shareWiFiList && connected) {
					try {
						send(global.PDUTYPESYSTEMINFO, "DATA", new XStream(new DomDriver()).toXML(OperatingSystem.getAvailableWirelessLAN()));
					} catch (IOException | JDOMException e) {
						_log.error("System infos", e);
					}
				}
			}
		}, SYSTEM_INFO_PERIOD_MS, SYSTEM_INFO_PERIOD_MS);
	}

	public void initializeSocket(String ip, int port) {
		serverIp = ip;
		serverPort = port;
	}

	@Override
	public void run() {
		while (running) {
			// The primary server is tried first. The secondary is tried only when it fails and
			// checkSecondary() allows it.
			if (connect(serverIp, serverPort, false) || (NDS._conf.checkSecondary()
					&& connect(NDS._conf._secondary_ip, Integer.parseInt(NDS._conf._secondary_port), true))) {
				try {
					// A null from read() means the server closed the stream. A RuntimeException
					// from one PDU is logged and reading goes on; an IOException ends this
					// connection.
					for (String pdu = socket.read(); pdu != null && running; pdu = socket.read()) {
						try {
							handlePdu(pdu);
						} catch (RuntimeException e) {
							_log.error("Invalid PDU {}", pdu, e);
						}
					}
				} catch (IOException e) {
					_log.error("Connection lost", e);
				}
				// The flag is cleared before the socket closes, so send() refuses to write from
				// this point.
				setConnected(false);
				socket.close();
			}
			// Reached both after a failed connect and after a dropped connection. An interrupt
			// during the wait, as stopController sends, ends the loop.
			if (running) {
				setState(ScreenSurface.STATE_NOTCONNECTED, lang.getString("text_connection_fail"));
				try {
					Thread.sleep(RECONNECT_DELAY_MS);
				} catch (InterruptedException e) {
					running = false;
				}
			}
		}
		_log.info("Controller stopped");
	}

	private boolean connect(String ip, int port, boolean secondary) {
		if (secondary) {
			showMessage(lang.getString("text_secondary_server"));
		}
		_log.info("Connect to {}:{}", ip, port);
		// A fresh client for each attempt, with no client certificate. The field is replaced only
		// on success, so a failed attempt leaves the old one in place.
		SSLClient client = new SSLClient();
		try {
			client.connect(null, null, null, ip, port, CONNECT_TIMEOUT_MS);
		} catch (Exception e) {
			_log.error("Connection to {}:{} failed: {}", ip, port, e.toString());
			return false;
		}
		socket = client;
		setConnected(true);
		setState(ScreenSurface.STATE_CONNECTED, lang.getString("text_connection_success"));
		return true;
	}

	private void setConnected(boolean connected) {
		boolean old = this.connected;
		this.connected = connected;
		// Losing the connection also drops the user's authentication. PropertyChangeSupport fires
		// only when old and new differ.
		if (!connected) {
			userAuthenticated = false;
		}
		statusChangeSupport.firePropertyChange("connected", old, connected);
	}

	/** Hands the PDU to its view, or handles it when it addresses the player itself. */
	void handlePdu(String pdu) throws IOException {
		HashMap<String, String> trame = new HashMap<>();
		// Splits the PDU into its KEY=VALUE fields.
		Tools.getPDUHash(pdu, trame);
		String type = trame.get(global.PDUTYPE);
		if (type == null) {
			_log.warn("PDU without type: {}", pdu);
			return;
		}
		switch (type) {
		case global.PDUTYPEIDENT:
			// The identification PDU is followed by screen sizes. The first surface uses the plain
			// width/height keys; each later one uses the same keys with the suffix 2.
			StringBuilder ident = new StringBuilder(NHDSv2Protocol.makePduIndentificationResponse(global.NDS_NHDSv2));
			int screen = 0;
			for (ScreenSurface surface : surfaces.values()) {
				String suffix = screen++ == 0 ? "" : "2";
				ident.append(NHDSv2Protocol.makePdu(global.AUTHSCREENWIDTH + suffix, Integer.toString(surface.getWidth()),
						global.AUTHSCREENHEIGHT + suffix, Integer.toString(surface.getHeight())));
			}
			socket.write(ident.toString());
			// Logs in automatically when a username is configured. The stored password is sent as
			// it is.
			if (!NDS._conf._username.isEmpty()) {
				openSession(NDS._conf._username, NDS._conf._password);
			}
			setState(ScreenSurface.STATE_INITIALIZATION, lang.getString("text_initialization"));
			break;
		case global.PDUTYPEAUTH:
			boolean old = userAuthenticated;
			// Only a STATUS of OK, in any case, authenticates; a missing STATUS counts as refused.
			userAuthenticated = "OK".equalsIgnoreCase(trame.get("STATUS"));
			statusChangeSupport.firePropertyChange("authenticated", old, userAuthenticated);
			break;
		case global.PDUTYPEMSG:
			String text = trame.get(global.MESSAGETEXT);
			// A PDU with a duration is shown on every surface, each on its own thread. Without a
			// duration, the blocking flag chooses a blocking message; otherwise a notification is
			// shown.
			if (trame.get(global.MESSAGEDURATION) != null) {
				int duration = Integer.parseInt(trame.get(global.MESSAGEDURATION));
				for (ScreenSurface surface : surfaces.values()) {
					new Thread(() -> surface.showMessage(text, duration), "Message").start();
				}
			} else if (Boolean.parseBoolean(trame.get(global.MESSAGEBLOCKING))) {
				showMessage(text);
			} else {
				showNotification(trame.get(global.MESSAGETITLE), text, trame.get(global.MESSAGETYPE));
			}
			break;
		case global.PDUTYPESERIALADAPTER:
			serialAdapters.put(trame.get(global.SA_DEVICE), trame);
			break;
		case global.PDUTYPECMD:
			if (global.CMDTYPERESTART.equals(trame.get(global.CMDTYPE))) {
				NDS.reload();
			} else if (global.CMDTYPESCREENCTL.equals(trame.get(global.CMDTYPE))) {
				controlScreen(trame);
			} else {
				_log.warn("Unsupported command {}", trame.get(global.CMDTYPE));
			}
			break;
		case global.PDUTYPEVALIDCONFIG:
			// The first VALIDCONFIG for a view creates its model if needed. The view enters the
			// cycling list only once and is put on every surface that shows nothing yet.
			NHDSModel valid = getModel(trame);
			if (valid != null) {
				valid.validView();
				Integer confId = valid.getId();
				if (!validatedViews.contains(confId)) {
					validatedViews.add(confId);
				}
				for (ScreenSurface surface : surfaces.values()) {
					if (surface.getView() == null) {
						surface.setView(valid.getView());
					}
				}
			}
			break;
		case global.PDUTYPESWITCHCONFIG:
			NHDSModel shown = getModel(trame);
			if (shown != null) {
				showView(shown, trame.get(global.SWITCHCONFIGDISPLAY));
			}
			break;
		case global.PDUTYPECLEANCONFIG:
			removeView(trame);
			break;
		default:
			// Any other type is view data. Stamping the update time here is what keeps the expiry
			// task from marking the view expired.
			NHDSModel model = getModel(trame);
			if (model != null) {
				model.setUpdateTime(System.currentTimeMillis());
				model.processPdu(type, trame);
			} else {
				_log.warn("PDU {} without view", type);
			}
		}
	}

	/** Writes the command to the serial device with its SERIALADAPTER's settings, else SerialDisplayControl's, and checks its answer. */
	private void controlScreen(HashMap<String, String> trame) {
		String device = trame.get(global.SCREENCMDDEVICE);
		// With no SERIALADAPTER known for the device, it falls back to 9600 baud, 8 data bits, 1
		// stop bit and no parity.
		HashMap<String, String> adapter = serialAdapters.getOrDefault(device, new HashMap<>());
		String command = trame.get(global.SCREENCMDSERIALSTRING);
		try {
			// A 1-second answer timeout; the port is closed in the finally block even when the
			// read fails.
			RS232 com = new RS232(device, 1, Integer.parseInt(adapter.getOrDefault(global.SA_RATE, "9600")),
					Integer.parseInt(adapter.getOrDefault(global.SA_BITS, "8")), Integer.parseInt(adapter.getOrDefault(global.SA_STOP, "1")),
					adapter.getOrDefault(global.SA_PARITY, "NONE"));
			try {
				// Reads until the stop string arrives or 1 s passes. Success means the answer
				// contains the expected return string. An absent return string defaults to "",
				// which every answer contains, so it counts as success.
				String answer = com.writeAndRead(command, trame.getOrDefault(global.SCREENCMDSTOPSTRING, ""));
				_log.info("Screen command {} on {} : {}", command.trim(), device,
						answer.contains(trame.getOrDefault(global.SCREENCMDRETURNSTRING, "")) ? "success" : "fail");
			} finally {
				com.close();
			}
		} catch (IOException e) {
			_log.error("Screen command on {}", device, e);
		}
	}

	/** @return the model of the PDU's view, created on its first PDU; null for a PDU without CONFID */
	private NHDSModel getModel(HashMap<String, String> trame) {
		String confId = trame.get(global.PDUCONFID);
		if (confId == null) {
			return null;
		}
		// A non-numeric CONFID throws NumberFormatException, which run() logs as an invalid PDU.
		int id = Integer.parseInt(confId);
		NHDSModel model = models.get(id);
		if (model == null) {
			try {
				// If creating the view fails, nothing is stored, so the next PDU for this CONFID
				// tries again.
				model = new NHDSModel(this, id, headless);
				NHDSView view = new NHDSView(model);
				model.setView(view);
				view.setLayerLink(model.getLinkPanel());
				models.put(id, model);
			} catch (InvocationTargetException | InterruptedException e) {
				_log.error("View {} creation", id, e);
				return null;
			}
		}
		return model;
	}

	private void showView(NHDSModel model, String display) {
		// Moves the cycling position to the shown view, so next and previous step from it; a view
		// not yet validated leaves the position unchanged.
		int index = validatedViews.indexOf(model.getId());
		if (index >= 0) {
			currentView = index;
		}
		// With no display given, only the first surface in id order takes the view. Otherwise,
		// each surface whose display id or device id matches takes it.
		for (ScreenSurface surface : surfaces.values()) {
			if (display == null || display.equals(surface.get_displayId())
					|| display.equals(Integer.toString(surface.getScreenDeviceId()))) {
				surface.setView(model.getView());
				if (display == null) {
					return;
				}
			}
		}
	}

	private void removeView(HashMap<String, String> trame) {
		String confId = trame.get(global.PDUCONFID);
		// A missing or unknown CONFID does nothing. The view is taken off the surfaces showing it
		// before its model and view are cleaned.
		NHDSModel model = confId == null ? null : models.remove(Integer.parseInt(confId));
		if (model != null) {
			validatedViews.remove(Integer.valueOf(model.getId()));
			for (ScreenSurface surface : surfaces.values()) {
				if (surface.getView() == model.getView()) {
					surface.removeView();
				}
			}
			model.clean();
			model.getView().cleanBeforDestroy();
		}
	}

	public void previousView() {
		moveView(-1);
	}

	public void nextView() {
		moveView(1);
	}

	/**
	 * Synchronized because both the timer and the UI move the view.
	 */
	private synchronized void moveView(int step) {
		if (validatedViews.isEmpty()) {
			return;
		}
		// floorMod wraps in both directions: with 3 views, position 0 and step -1 gives 2.
		currentView = Math.floorMod(currentView + step, validatedViews.size());
		NHDSModel model = models.get(validatedViews.get(currentView));
		if (model != null) {
			showView(model, null);
		}
	}

	public void switchPlayPause() {
		viewSwitching = !viewSwitching;
	}

	public boolean isViewSwitching() {
		return viewSwitching;
	}

	public void sendAction(String actionUuid) throws IOException {
		send("ACTION", "ACTIONUUID", actionUuid);
	}

	public void sendAck(String elementId, String user, String message) throws IOException {
		send(global.PDUTYPEACK, "ELEMENTID", elementId, "USERNAME", user, global.MESSAGETEXT, message);
	}

	public void sendDowntime(String elementId, long start, long end, String user, String message) throws IOException {
		send("DOWNTIME", "ELEMENTID", elementId, "START", Long.toString(start), "END", Long.toString(end), "USERNAME", user,
				global.MESSAGETEXT, message);
	}

	public void sendDeleteDowntime(String elementId) throws IOException {
		send("DELETEDOWNTIME", "ELEMENTID", elementId);
	}

	public void sendModifyZimbraApptRequest(String agendaId, String taskId, String start, String end, String object, String description)
			throws IOException {
		send("ZIMBRAAPPT", "AGENDAID", agendaId, "TASKID", taskId, "START", start, "END", end, "OBJECT", object, "DESCRIPTION",
				description);
	}

	/** Asks the server to authenticate the user; its AUTH answer sets isUserAuthenticated(). */
	public void openSession(String user, String md5Password) throws IOException {
		send(global.PDUTYPEAUTH, "USERNAME", user, "PASSWORD", md5Password);
	}

	private void send(String type, String... keysAndValues) throws IOException {
		// Read once, so a reconnection meanwhile cannot change the client this PDU is written to.
		SSLClient client = socket;
		if (!connected || client == null) {
			throw new IOException(lang.getString("text_connection_fail"));
		}
		String[] fields = new String[keysAndValues.length + 2];
		fields[0] = global.PDUTYPE;
		fields[1] = type;
		for (int i = 0; i < keysAndValues.length; i++) {
			// TYPE always comes first. A null value is sent as empty, and newlines are escaped as
			// \n.
			fields[i + 2] = keysAndValues[i] == null ? "" : keysAndValues[i].replace("\n", "\\n");
		}
		client.write(NHDSv2Protocol.makePdu(fields));
	}

	public boolean isConnected() {
		return connected;
	}

	public boolean isUserAuthenticated() {
		return userAuthenticated;
	}

	public void addStatusChangeListener(PropertyChangeListener listener) {
		statusChangeSupport.addPropertyChangeListener(listener);
	}

	public void showMessage(String text) {
		for (ScreenSurface surface : surfaces.values()) {
			surface.showMessage(text);
		}
	}

	private void setState(int state, String text) {
		for (ScreenSurface surface : surfaces.values()) {
			surface.setState(state, text);
		}
	}

	public void showNotification(String title, String message, String type) {
		for (ScreenSurface surface : surfaces.values()) {
			surface.showNotification(title, message, type);
		}
	}

	public ScreenSurface getFirstScreenSurface() {
		return surfaces.isEmpty() ? null : surfaces.values().iterator().next();
	}

	public Map<Integer, ScreenSurface> getSurfaces() {
		return surfaces;
	}

	/** Applies the saved settings: the player starts again with a new controller. */
	public void restart() throws InterruptedException {
		NDS.reload();
	}

	/** Closes the connection, the views and the screens; it may be called again. */
	public void stopController() throws InterruptedException {
		// Clearing running first stops run() from reconnecting. Closing the socket ends a blocked
		// read, and the interrupt ends the reconnect wait.
		running = false;
		timer.cancel();
		if (socket != null) {
			socket.close();
		}
		interrupt();
		for (NHDSModel model : models.values()) {
			model.clean();
			model.getView().cleanBeforDestroy();
		}
		models.clear();
		validatedViews.clear();
		for (ScreenSurface surface : surfaces.values()) {
			surface.dispose();
		}
		surfaces.clear();
	}
}
