/*
 * Keeps a text-protocol control connection to a recorder device, sends it transport, clip, range
 * and format commands, and mirrors its reported state in fields that listeners are told about.
 * connect queues a task that opens the socket, subscribes to notifications and then loops over
 * read, which splits incoming text into numbered single-line or multi-line responses and hands
 * them by code to the process methods. Those methods update shared fields such as status,
 * activeSlot, clipId and videoFormat and call the notify methods, which run listener callbacks on
 * pool threads or fresh threads. Every command method with a force flag sends nothing while active
 * control is off, unless force is true.
 */
package fr.sollafen.blackmagic;

import fr.sollafen.commons.SocketClient;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HyperDeskStudioMiniClient {

	private boolean debug = false;
	private final String _name;
	private final int _atemVideoInput;
	/**
	 * While connected, the read-loop task from connect holds one of the two pool threads.
	 * Callbacks queued by the notify methods therefore run on the other thread, one at a time, in
	 * the order they were submitted.
	 */
	public static final int THREADPOOLNUMBER = 2;
	private final String _ip;
	private final int _port;
	/**
	 * One socket is shared by the read loop and by every command method; commands write to it from
	 * whatever thread calls them.
	 */
	private SocketClient _sc = null;
	private ExecutorService _executorService = null;
	/**
	 * Clip names keyed by clip id, rebuilt from 205 replies and used to turn clipId into
	 * currentClip. Ids come from the digit group of the clip pattern, so they are never negative,
	 * which leaves -1 free to mean no clip.
	 */
	private Map<Integer, String> _clipsMap = null;
	/**
	 * connect sets this flag and quit clears it. The loop in connect checks it before each pass.
	 */
	private boolean _running = true;
	/**
	 * When null or empty, any reported format other than none counts as valid. Otherwise a
	 * reported format must equal this value, ignoring case.
	 */
	private String _expectedVideoFormat = null;

	/**
	 * While false, every method that takes a force flag skips its write unless force is true.
	 */
	private boolean activeControl = true;

	public void addEventListener(final HDSListener listener) {
		_eventListener.add(listener);
	}

	public void remEventListener(final HDSListener listener) {
		_eventListener.remove(listener);
	}

	/**
	 * Runs on the read-loop thread right after the socket connects, so the replies to these
	 * requests are only parsed once it returns and the loop calls read. A failed write is printed,
	 * and listeners are still told about the connection.
	 */
	private void notifyConnected() {

		if (debug) {
			System.out.println(getName() + " - HyperDeck Notify connected");
		}

		try {
			enableAllNotifications();
			getSlotInfo();
			getDeviceInfo();
			getTransportInfo();
		} catch (IOException e) {
			e.printStackTrace();
		}

		_executorService.execute(() -> {
			for (HDSListener el : _eventListener) {
				el.connected(HyperDeskStudioMiniClient.this);
			}
		});

	}

	private void notifyDisconnected() {

		if (debug) {
			System.out.println(getName() + " - HyperDeck Notify disconnected");
		}

		_executorService.execute(() -> {
			for (HDSListener el : _eventListener) {
				el.disconnected(HyperDeskStudioMiniClient.this);
			}
		});
	}

	private void notifyStatus() {

		if (debug) {
			System.out.println(getName() + " - Notify status");
		}

		// The switch reads status when notifyStatus is called. The queued tasks pass only this, so
		// listeners that read getStatus see the value at the moment they run.
		switch (status) {
		case PREVIEW:

			_executorService.execute(() -> {
				for (HDSListener el : _eventListener) {
					el.preview(this);
				}
			});

			break;
		case STOPPED:


			// A stop is reported only while a slot is active; with activeSlot NONE no listener is
			// called.
			if (activeSlot != HyperDeckSlot.NONE) {
				_executorService.execute(() -> {
					for (HDSListener el : _eventListener) {
						el.stopped(HyperDeskStudioMiniClient.this);
					}
				});

			}

			break;
		case PLAY:
			_executorService.execute(() -> {
				for (HDSListener el : _eventListener) {
					el.play(this);
				}
			});
			break;
		case FORWARD:
			_executorService.execute(() -> {
				for (HDSListener el : _eventListener) {
					el.forward(this);
				}
			});
			break;
		case REWIND:
			_executorService.execute(() -> {
				for (HDSListener el : _eventListener) {
					el.rewind(this);
				}
			});
			break;
		case JOG:
			_executorService.execute(() -> {
				for (HDSListener el : _eventListener) {
					el.jog(this);
				}
			});
			break;
		case SHUTTLE:
			_executorService.execute(() -> {
				for (HDSListener el : _eventListener) {
					el.shuttle(this);
				}
			});
			break;
		case RECORD:
			_executorService.execute(() -> {
				for (HDSListener el : _eventListener) {
					el.record(this);
				}
			});
			break;
		case ERROR:
			_executorService.execute(() -> {
				for (HDSListener el : _eventListener) {
					el.error(this);
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * activeSlot is read inside the task, so listeners get the value held when the pool thread
	 * runs it, not when this method was called.
	 */
	public void notifySlot() {

		_executorService.execute(() -> {
			for (HDSListener el : _eventListener) {
				el.slot(this, activeSlot);
			}
		});

	}

	/**
	 * Starts a new thread on each call instead of using the pool, so clip callbacks have no set
	 * order relative to the pooled ones. Listeners get currentClip as it is when that thread runs.
	 */
	private void notifyClip() {
		new Thread(() -> {
			for (HDSListener el : _eventListener) {
				el.clip(this, currentClip);
			}
		}).start();
	}

	/**
	 * Also uses its own thread, reading validInput, videoFormat and validVideoFormat when that
	 * thread runs.
	 */
	private void notifyInput() {
		new Thread(() -> {
			for (HDSListener el : _eventListener) {
				el.input(this, validInput, videoFormat, validVideoFormat);
			}
		}).start();
	}

	/**
	 * One callback per status value, plus connection, clip, input and slot changes. The notify
	 * methods call these from pool threads or new threads, never from the thread that triggered
	 * the change.
	 */
	public interface HDSListener {

		void connected(HyperDeskStudioMiniClient hyperDeckStudioMiniClient);

		void disconnected(HyperDeskStudioMiniClient hyperDeckStudioMiniClient);

		void clip(HyperDeskStudioMiniClient hyperDeckStudioMiniClient, String newValue);

		void preview(HyperDeskStudioMiniClient hyperDeckStudioMiniClient);

		void stopped(HyperDeskStudioMiniClient hyperDeckStudioMiniClient);

		void play(HyperDeskStudioMiniClient hyperDeckStudioMiniClient);

		void forward(HyperDeskStudioMiniClient hyperDeckStudioMiniClient);

		void rewind(HyperDeskStudioMiniClient hyperDeckStudioMiniClient);

		void jog(HyperDeskStudioMiniClient hyperDeckStudioMiniClient);

		void shuttle(HyperDeskStudioMiniClient hyperDeckStudioMiniClient);

		void record(HyperDeskStudioMiniClient hyperDeckStudioMiniClient);

		void error(HyperDeskStudioMiniClient hyperDeckStudioMiniClient);

		void input(HyperDeskStudioMiniClient hyperDeckStudioMiniClient, boolean isValid, String videoFormat, boolean isValidVideoFormat);

		void slot(HyperDeskStudioMiniClient hyperDeckStudioMiniClient, HyperDeckSlot slot);

	}

	public static class EventType {
		public static final String CURRENTCLIP = "CurrentClip";
		public static final String STATUS = "Status";
	}

	/**
	 * The names match the upper-cased status values in transport replies, because
	 * processFieldStatus maps them with valueOf.
	 */
	public enum HyperDeckStatus {
		PREVIEW, STOPPED, PLAY, FORWARD, REWIND, JOG, SHUTTLE, RECORD, ERROR
	}

	/**
	 * Slot constants are looked up as SLOT plus the reported id, so only ids 1 and 2 map. none and
	 * any other id give NONE.
	 */
	public enum HyperDeckSlot {
		NONE, SLOT1, SLOT2
	}

	private boolean readyToRecord = false;
	private HyperDeckStatus status = HyperDeckStatus.STOPPED;
	/**
	 * Set locally by the command methods to what was last asked for. status changes only through
	 * device replies, error lines and setStatus, so the two can differ until the device reports.
	 */
	private HyperDeckStatus requestedStatus = HyperDeckStatus.STOPPED;
	private HyperDeckSlot activeSlot = HyperDeckSlot.NONE;
	private Map<HyperDeckSlot, Integer> recordingTimeSlot = null;
	/**
	 * -1 means no clip. It is set from 'none' or from ids that fail to parse.
	 */
	private int clipId = -1;
	private String currentClip = "";
	private String timecode = "00:00:00:00";
	private String timeline = "0";
	/**
	 * The same text that processFieldVideoFormatValue substitutes when the device reports none.
	 */
	private String videoFormat = "NO SIGNAL !";
	private boolean validInput = false;
	private boolean validVideoFormat = false;
	private boolean stopAndRecord = false;
	private String stopAndRecordFileName = "";
	private String playRangeIn = "";
	private String playRangeOut = "";
	private String lastError = "";

	/**
	 * Unknown ids, -1 included, give an empty name. Listeners are notified even when the name has
	 * not changed.
	 */
	public void updateCurrentClip() {
		currentClip = _clipsMap.getOrDefault(clipId, "");
		notifyClip();
	}

	public String getName() {
		return _name;
	}

	public int getAtemVideoInput() {
		return _atemVideoInput;
	}

	/**
	 * In debug mode, every gated call made while control is off logs this line.
	 */
	public boolean isActiveControl() {
		if (!activeControl && debug) {
			System.err.println(getName() + " - Control is disabled on " + _ip);
		}
		return activeControl;
	}

	public void setActiveControl(boolean activeControl) {
		this.activeControl = activeControl;
	}

	public boolean isReady() {
		return readyToRecord;
	}

	public void setReady(boolean ready) {
		this.readyToRecord = ready;
	}

	public HyperDeckStatus getStatus() {
		return status;
	}

	public void setStatus(HyperDeckStatus status) {
		this.status = status;
	}

	public String getTimecode() {
		return timecode;
	}

	public String getVideoFormat() {
		return videoFormat;
	}

	public void setVideoFormat(String videoFormat) {
		this.videoFormat = videoFormat;
	}

	/**
	 * Listeners are called in registration order by each notify task.
	 */
	private final List<HDSListener> _eventListener;

	/**
	 * Builds the socket object, the named two-thread pool and the empty maps, but opens no
	 * connection; connect must be called before the device is reached. Both recording-time entries
	 * start at zero.
	 */
	public HyperDeskStudioMiniClient(String ip, int port, String name, int videoInput, String expectedVideoFormat, boolean debug) {
		this._name = name;
		this._ip = ip;
		this._port = port;
		this._atemVideoInput = videoInput;
		this._expectedVideoFormat = expectedVideoFormat;
		this.debug = debug;

		_sc = new SocketClient();
		ThreadFactory threadFactory = new NameableThreadFactory(name);
		_executorService = Executors.newFixedThreadPool(THREADPOOLNUMBER, threadFactory);
		_clipsMap = new TreeMap<>();
		recordingTimeSlot = new HashMap<>();
		recordingTimeSlot.put(HyperDeckSlot.SLOT1, 0);
		recordingTimeSlot.put(HyperDeckSlot.SLOT2, 0);
		_eventListener = new ArrayList<>();
	}

	private void processErrorMessage(int code, List<String> lines) throws IOException {
		System.out.println(getName() + " - Error code " + code + " - To process : " + lines);
	}

	private void processFieldError(int code, String data) {
		System.err.println(getName() + " - Error " + data);
		lastError = data;
		switch (code) {
		case 101:
			break;
		case 107:
			break;
		case 109:
			break;
		case 105:
			activeSlot = HyperDeckSlot.NONE;
			notifySlot();
			break;
		case 108:
			status = HyperDeckStatus.ERROR;
			notifyStatus();
			break;
		case 110:
			validInput = false;
			validVideoFormat = false;
			notifyInput();
			break;
		default:
			status = HyperDeckStatus.ERROR;
			notifyStatus();
			break;
		}
	}

	private void process205Clips(List<String> lines) {
		// A reply holding only its header line empties the clip list.
		if (lines.size() == 1) {
			_clipsMap.clear();
			return;
		}

		for (String line : lines) {
			// A clip-count line clears the map, so each reply replaces the whole list rather than
			// merging into it.
			if (line.contains("clip count:")) {
				_clipsMap.clear();
			} else {
				// Takes an id, a name and two timecodes. The greedy name group backs off only
				// enough to leave the last two timecodes, so names may contain spaces: '1: mon nom
				// de fichier 00:00:00:00 00:00:00:00' stores 1 → 'mon nom de fichier'. The header
				// line matches neither branch and is only logged in debug mode.
				String pattern = "(\\d+): (.*) (\\d\\d:\\d\\d:\\d\\d:\\d\\d) (\\d\\d:\\d\\d:\\d\\d:\\d\\d)";
				Pattern r = Pattern.compile(pattern);
				Matcher m = r.matcher(line);
				if (m.find()) {
					int count = -1;
					try {
						count = Integer.parseInt(m.group(1));
					} catch (NumberFormatException e) {
					}
					// count stays -1 only when the digits do not fit in an int, for example an
					// eleven-digit id.
					if (count != -1) {
						if (debug) {
							System.out.println(getName() + " - Add clip " + count + " - " + m.group(2));
						}
						_clipsMap.put(count, m.group(2));
					}
				} else {
					if (debug) {
						System.err.println(getName() + " - Not processed line : " + line);
					}
				}
			}
		}

		// Refreshes the name for the clipId that may have triggered askClips from a transport
		// reply.
		updateCurrentClip();

	}

	/**
	 * Echoes the second reply line back as the confirm token, which completes the two-step format
	 * that format() begins. If only the header line arrived, nothing is sent.
	 */
	private void process216Format(List<String> lines) throws IOException {
		if (lines.size() < 2) {
			if (debug) {
				System.err.println(getName() + " - Not enought data for format : " + lines);
			}
			return;
		}
		if (debug) {
			System.out.print(getName() + " - Confirm format with code " + lines.get(1));
		}
		_sc.write("format: confirm: " + lines.get(1));
	}

	private void process513Timecode(List<String> lines) throws IOException {
		for (String line : lines) {
			// The limit of 2 keeps any later ': ' inside the value. A header line ending in a bare
			// colon yields one part and is skipped.
			String[] info = line.split(": ", 2);
			if (info.length != 2)
				continue;

			String value = info[1];

			switch (info[0]) {

			case "display timecode":
				timecode = value;
				break;
			default:
				break;
			}
		}

	}

	private void process514Timeline(List<String> lines) throws IOException {
		for (String line : lines) {
			String[] info = line.split(": ", 2);
			if (info.length != 2)
				continue;

			String value = info[1];

			switch (info[0]) {

			case "timeline":
				timeline = value;
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Parses both 208 replies and 508 notifications. Each 'key: value' line updates one field.
	 * Status, active slot, input video format and clip id lead to listener notices. Slot id, video
	 * format, timecode and timeline are stored without one.
	 */
	private void process208TransportInfo(List<String> lines) throws IOException {
		for (String line : lines) {
			String[] info = line.split(": ", 2);
			if (info.length != 2)
				continue;

			String value = info[1];

			switch (info[0]) {
			case "slot id":
				activeSlot = processFieldSlotId(value);
				break;
			case "clip id":
				clipId = processFieldClipId(value);
				// An id not yet in the map sends 'clips get'; the 205 reply then rebuilds the map
				// and sets the name. Known ids and -1 update the name at once.
				if (!_clipsMap.containsKey(clipId) && clipId != -1) {
					askClips();
				} else {
					updateCurrentClip();
				}

				break;
			case "timecode":
				timecode = value;
				break;
			case "status":
				// For example, 'status: play' is upper-cased to PLAY, maps to the PLAY constant,
				// and queues the play callbacks.
				status = processFieldStatus(value);
				notifyStatus();
				break;
			case "video format":
				videoFormat = value;
				break;
			case "active slot":
				activeSlot = processFieldSlotId(value);
				notifySlot();
				break;
			case "input video format":
				// For 'none', the input and the format are both marked invalid and the format text
				// becomes NO SIGNAL !. Any other value is stored unchanged and compared with the
				// expected format.
				validInput = processFieldVideoInput(value);
				validVideoFormat = processFieldVideoFormat(value);
				videoFormat = processFieldVideoFormatValue(value);
				notifyInput();
				break;
			case "timeline":
				timeline = value;
				break;
			default:
				if (debug) {
					System.err.println(getName() + " - Process208 - Not processed : " + line);
				}
				break;
			}
		}

	}

	/**
	 * '1' gives SLOT1 and '2' gives SLOT2. For '3', valueOf throws; the stack trace is printed and
	 * NONE is returned. 'none' in any case gives NONE without an exception.
	 */
	private HyperDeckSlot processFieldSlotId(String id) {
		if ("none".equalsIgnoreCase(id)) {
			return HyperDeckSlot.NONE;
		}
		try {
			return HyperDeckSlot.valueOf("SLOT" + id);
		} catch (Exception e) {
			e.printStackTrace();
			if (debug) {
				System.err.println(getName() + " - Unable to change for Slot : " + id);
			}

		}
		return HyperDeckSlot.NONE;
	}

	/**
	 * For example, with an expected format of '1080p25', a reported '1080P25' is valid and
	 * '720p50' is not.
	 */
	private boolean processFieldVideoFormat(String format) {
		if ("none".equalsIgnoreCase(format)) {
			return false;
		}

		if (_expectedVideoFormat == null || _expectedVideoFormat.isEmpty()) {
			return true;
		} else {
			if (_expectedVideoFormat.equalsIgnoreCase(format)) {
				return true;
			} else {
				return false;
			}
		}
	}

	private boolean processFieldVideoInput(String format) {
		if ("none".equalsIgnoreCase(format)) {
			return false;
		}
		return true;
	}

	private String processFieldVideoFormatValue(String format) {
		if ("none".equalsIgnoreCase(format)) {
			return "NO SIGNAL !";
		} else {
			return format;
		}
	}

	/**
	 * 'none' and ids that fail to parse both give -1, so callers cannot tell them apart.
	 */
	private int processFieldClipId(String id) {

		if (debug) {
			System.out.println(getName() + " - " + id);
		}

		if ("none".equalsIgnoreCase(id)) {
			return -1;
		}
		try {
			return Integer.parseInt(id);
		} catch (Exception e) {
			e.printStackTrace();
			if (debug) {
				System.out.println("Erreur de conversion du clip id : " + id);
			}
		}
		return -1;
	}

	/**
	 * 'jog' becomes JOG. Values without a constant print the exception and give STOPPED; a null id
	 * also ends there, because toUpperCase throws inside the try.
	 */
	private HyperDeckStatus processFieldStatus(String id) {
		try {
			if (debug) {
				System.out.println(getName() + " - " + id.toUpperCase());
			}
			return HyperDeckStatus.valueOf(id.toUpperCase());
		} catch (Exception e) {
			e.printStackTrace();
			if (debug) {
				System.err.println(getName() + " - Unable to change for Slot : " + id);
			}

		}
		return HyperDeckStatus.STOPPED;
	}

	/**
	 * The reported video format goes through the same three checks as the input video format in
	 * transport replies. Every slot id line also notifies slot listeners.
	 */
	private void process202SlotInfo(List<String> lines) throws IOException {
		for (String line : lines) {
			String[] info = line.split(": ", 2);
			if (info.length != 2)
				continue;

			String value = info[1];

			switch (info[0]) {

			case "slot id":
				activeSlot = processFieldSlotId(value);
				notifySlot();
				break;
			case "video format":
				validInput = processFieldVideoInput(value);
				validVideoFormat = processFieldVideoFormat(value);
				videoFormat = processFieldVideoFormatValue(value);
				notifyInput();
				break;

			default:
				if (debug) {
					System.err.println(getName() + " - Process202 - Not processed : " + line);
				}
				break;
			}
		}

	}

	/**
	 * Routes multi-line replies by code. 208 and 508 share one parser, and any other code is only
	 * logged in debug mode.
	 */
	private void processMessage(int code, List<String> lines) throws IOException {
		if (debug) {
			System.out.println(getName() + " - Code " + code + " - To process : " + lines);
		}

		switch (code) {
		case 202:
			process202SlotInfo(lines);
			break;
		case 205:
			process205Clips(lines);
			break;
		case 208:
		case 508:
			process208TransportInfo(lines);
			break;
		case 216:
			process216Format(lines);
			break;

		case 513:
			process513Timecode(lines);
			break;

		case 514:
			process514Timeline(lines);
			break;
		default:

			if (debug) {
				System.err.println(getName() + " - Code " + code + " - Not processed : " + lines);
			}

			break;
		}

	}

	/**
	 * Drains whatever the socket has buffered, handling one response per pass. A line without a
	 * space, or with a non-numeric first word, is ignored.
	 */
	public void read() throws SocketException, IOException {

		while (!_sc.isBufferEmpty()) {
			String data = _sc.read();
			String[] response = data.split(" ", 2);

			if (response.length != 2) {
				if (debug) {
					System.out.println(getName() + " - Ignored line : " + data);
				}
				continue;
			}

			int code = -1;

			try {
				code = Integer.parseInt(response[0]);
			} catch (NumberFormatException e) {
			}

			if (code == -1) {
				if (debug) {
					System.out.println(getName() + " - Ignored line (no response code) : " + data);
				}
				continue;
			}

			// A line not ending in ':' is a complete reply. 1xx codes go to processFieldError, 200
			// is dropped silently, and anything else is logged in debug mode.
			if (!data.endsWith(":")) {
				if (code >= 100 && code <= 199) {
					processFieldError(code, data);
					continue;
				}

				if (code != 200) {
					if (debug) {
						System.out.println(getName() + " - Ignored simple line : " + data);
					}
				}
				continue;
			}

			// A line ending in ':' opens a block. Following lines are collected until an empty
			// line or a bare CRLF, and the header stays first in the list.
			List<String> datas = new LinkedList<>();
			datas.add(data);
			data = _sc.read();
			while (!data.isEmpty() && !data.equalsIgnoreCase("\r\n")) {
				datas.add(data);
				data = _sc.read();
			}

			if (code >= 100 && code <= 199) {
				processErrorMessage(code, datas);
				continue;
			}

			processMessage(code, datas);

		}
	}

	public void record() throws IOException {
		record(false);
	}

	public void record(boolean force) throws IOException {
		if (force || isActiveControl()) {
			setRequestedStatus(HyperDeckStatus.RECORD);
			_sc.write("record");
		}
	}

	public void record(String name) throws IOException {
		record(name, false);
	}

	/**
	 * Sets currentClip to the requested name and notifies listeners right away, before any reply.
	 * A later clip id in a transport notice replaces it with the name from the clip list.
	 */
	public void record(String name, boolean force) throws IOException {
		if (!force && !isActiveControl()) {
			return;
		}

		setRequestedStatus(HyperDeckStatus.RECORD);
		_sc.write("record: name: " + name);
		currentClip = name;
		notifyClip();

	}

	public void setTimeCode(String timecode) throws IOException {
		setTimeCode(timecode, false);
	}

	public void setTimeCode(String timecode, boolean force) throws IOException {
		if (!force && !isActiveControl()) {
			return;
		}

		_sc.write("configuration: timecode preset: " + timecode);
	}

	public void stop() throws IOException {
		stop(false);
	}

	public void stop(boolean force) throws IOException {
		if (!force && !isActiveControl()) {
			return;
		}

		setRequestedStatus(HyperDeckStatus.STOPPED);
		_sc.write("stop");
	}

	public void stopAndRecord(String name) throws IOException {
		stopAndRecord(name, false);
	}

	/**
	 * Stores the name and raises the stopAndRecord flag, then sends a plain stop. Here
	 * requestedStatus is set after the write, not before it.
	 */
	public void stopAndRecord(String name, boolean force) throws IOException {
		if (!force && !isActiveControl()) {
			return;
		}

		stopAndRecordFileName = name;
		stopAndRecord = true;
		_sc.write("stop");
		setRequestedStatus(HyperDeckStatus.STOPPED);
	}

	/**
	 * The value sent is the negation: true, meaning play all clips, sends 'single clip: false'.
	 * This command is not gated by active control.
	 */
	public void playAllTimelineClips(boolean playAllClips) throws IOException {
		_sc.write("play: single clip: " + !playAllClips);
	}

	public void play() throws IOException {
		play(false);
	}

	public void play(boolean force) throws IOException {
		if (!force && !isActiveControl()) {
			return;
		}
		play(100, force);
	}

	public void play(int speed) throws IOException {
		play(speed, false);
	}

	/**
	 * When both range bounds are set, playback loops; if either is empty, plain play is sent.
	 * speed is passed through unchanged, and play() uses 100.
	 */
	public void play(int speed, boolean force) throws IOException {
		if (!force && !isActiveControl()) {
			return;
		}
		setRequestedStatus(HyperDeckStatus.PLAY);
		if (playRangeIn.isEmpty() || playRangeOut.isEmpty()) {
			_sc.write("play: speed: " + speed);
		} else {
			_sc.write("play: loop: true speed: " + speed);
		}
	}

	public void playRangeClear() throws IOException {
		playRangeClear(false);
	}

	/**
	 * The bounds are cleared locally even when control is off and the clear command is not sent,
	 * so later play calls stop looping.
	 */
	public void playRangeClear(boolean force) throws IOException {
		playRangeIn = "";
		playRangeOut = "";
		if (!force && !isActiveControl()) {
			return;
		}

		_sc.write("playrange clear");
	}

	public void playRange(int speed) throws IOException {
		playRange(speed, false);
	}

	/**
	 * Sends the stored bounds as they are, then a looping play. requestedStatus keeps its previous
	 * value.
	 */
	public void playRange(int speed, boolean force) throws IOException {
		if (!force && !isActiveControl()) {
			return;
		}
		_sc.write("playrange set: in: " + playRangeIn + " out: " + playRangeOut);
		_sc.write("play: loop: true speed: " + speed);
	}

	public void playLoop() throws IOException {
		playLoop(false);
	}

	public void playLoop(boolean force) throws IOException {
		if (!force && !isActiveControl()) {
			return;
		}
		setRequestedStatus(HyperDeckStatus.PLAY);
		// Loops the current clip only. The range bounds are neither read nor sent.
		_sc.write("play: loop: true single clip: true");
	}

	/**
	 * Errors from both steps are swallowed so _running is always cleared, which ends the read loop
	 * at its next check. The connect task also calls this when its loop ends.
	 */
	public void quit() {
		try {
			_sc.write("quit");
		} catch (IOException e) {
		}
		try {
			_sc.close();
		} catch (Exception e) {
		}
		_running = false;
	}

	public void askClips() throws IOException {
		_sc.write("clips get");
	}

	/**
	 * Five subscriptions, each written as its own line. They are sent from notifyConnected before
	 * the info requests.
	 */
	public void enableAllNotifications() throws IOException {
		_sc.write("notify: remote: true");
		_sc.write("notify: transport: true");
		_sc.write("notify: slot: true");
		_sc.write("notify: dropped frames: true");
		_sc.write("notify: display timecode: true");

	}

	public void getDiskList() throws IOException {
		_sc.write("disk list");
	}

	public void getDiskList(int slotId) throws IOException {
		_sc.write("disk list: slot id: " + slotId);
	}

	public void jogTimecode(String timecode) throws IOException {
		jogTimecode(timecode, false);
	}

	public void jogTimecode(String timecode, boolean force) throws IOException {
		if (!force && !isActiveControl()) {
			return;
		}
		if (debug) {
			System.out.println("Goto Timecode : " + timecode);
		}
		_sc.write("goto: timecode: " + timecode);
	}

	public void gotoLastClip() throws IOException {
		gotoLastClip(false);
	}

	public void gotoLastClip(boolean force) throws IOException {
		if (!force && !isActiveControl()) {
			return;
		}
		_sc.write("goto: clip id: end");
	}

	public void gotoNextClip() throws IOException {
		gotoNextClip(false);
	}

	/**
	 * The local clipId is not stepped here. Example: with clipId 3 and the map holding 1 to 3, id
	 * 4 is absent, so 'goto: clip: end' follows the move.
	 */
	public void gotoNextClip(boolean force) throws IOException {
		if (!force && !isActiveControl()) {
			return;
		}
		_sc.write("goto: clip id: +1");
		if (_clipsMap.containsKey(clipId + 1)) {
			_sc.write("goto: clip: start");
		} else {
			_sc.write("goto: clip: end");
		}
	}

	public void gotoClipStartEnd(boolean toTheEnd) throws IOException {
		gotoClipStartEnd(toTheEnd, false);
	}

	public void gotoClipStartEnd(boolean toTheEnd, boolean force) throws IOException {
		if (force || isActiveControl()) {
			if (toTheEnd) {
				_sc.write("goto: clip: end");
			} else {
				_sc.write("goto: clip: start");
			}
		}
	}

	public void gotoPreviousClip() throws IOException {
		gotoPreviousClip(false);
	}

	/**
	 * The move and 'clip: start' are always sent. clipId is stepped back locally only when the
	 * previous id is in the map, for example 3 becomes 2 when 2 is known, and the name is then
	 * refreshed.
	 */
	public void gotoPreviousClip(boolean force) throws IOException {
		if (force || isActiveControl()) {
			_sc.write("goto: clip id: -1");
			_sc.write("goto: clip: start");
			if (_clipsMap.containsKey(clipId - 1)) {
				clipId--;
				updateCurrentClip();
			}
		}
	}

	public void getSlotInfo() throws IOException {
		_sc.write("slot info");
	}

	public void getTransportInfo() throws IOException {
		_sc.write("transport info");
	}

	public void getDeviceInfo() throws IOException {
		_sc.write("device info");
	}

	public void setFileFormat(String fileFormat) throws IOException {
		_sc.write("configuration: file format: " + fileFormat);
	}

	public void clipsClear() throws IOException {
		_sc.write("clips clear");
	}

	public void clipsAdd(String name) throws IOException {
		_sc.write("clips add: name: " + name);
	}

	public void format() throws IOException {
		format(false);
	}

	/**
	 * This is the first step of formatting. The 216 reply it gets is confirmed automatically by
	 * process216Format.
	 */
	public void format(boolean force) throws IOException {
		if (force || isActiveControl()) {
			_sc.write("format: prepare: exFAT");
		}
	}

	public void switchToPreview(boolean b) throws IOException {
		switchToPreview(b, false);
	}

	public void switchToPreview(boolean b, boolean force) throws IOException {
		if (force || isActiveControl()) {
			_sc.write("preview: enable: " + (b ? "true" : "false"));
		}
	}

	public void writeToHyperDeck(String commande) throws IOException {
		writeToHyperDeck(commande, false);
	}

	/**
	 * Raw passthrough: the text is written unchanged, subject only to the active-control gate.
	 */
	public void writeToHyperDeck(String commande, boolean force) throws IOException {
		if (force || isActiveControl()) {
			_sc.write(commande);
		}
	}

	/**
	 * Manual check. It prints the clip pattern's groups for a sample line, then connects in debug
	 * mode to the address and port from the arguments, or to built-in defaults, and registers a
	 * listener that prints each event.
	 */
	public static void main(String[] args) throws IOException, InterruptedException {

		String test = "1: mon nom de fichier 00:00:00:00 00:00:00:00";
		String pattern = "(\\d+): (.*) (\\d\\d:\\d\\d:\\d\\d:\\d\\d) (\\d\\d:\\d\\d:\\d\\d:\\d\\d)";
		Pattern r = Pattern.compile(pattern);
		Matcher m = r.matcher(test);
		if (m.find()) {
			System.out.println("Found value: " + m.group(0));
			System.out.println("Found value: " + m.group(1));
			System.out.println("Found value: " + m.group(2));
			System.out.println("Found value: " + m.group(3));
			System.out.println("Found value: " + m.group(4));

		} else {
			System.out.println("NO MATCH");
		}

		String ip = args.length > 0 ? args[0] : "192.168.10.11";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 9993;
		HyperDeskStudioMiniClient hdsmc = new HyperDeskStudioMiniClient(ip, port, "", BMDStatic.VideoSrc.BLACK, null, true);
		hdsmc.connect();

		hdsmc.addEventListener(new HDSListener() {

			@Override
			public void connected(HyperDeskStudioMiniClient hyperDeckStudioMiniClient) {
				System.out.println("connected");
			}

			@Override
			public void disconnected(HyperDeskStudioMiniClient hyperDeckStudioMiniClient) {
				System.out.println("disconnected");
			}

			@Override
			public void clip(HyperDeskStudioMiniClient hyperDeckStudioMiniClient, String newValue) {
				System.out.println("clip " + newValue);
			}

			@Override
			public void preview(HyperDeskStudioMiniClient hyperDeckStudioMiniClient) {
				System.out.println("preview");
			}

			@Override
			public void stopped(HyperDeskStudioMiniClient hyperDeckStudioMiniClient) {
				System.out.println("stopped");
			}

			@Override
			public void play(HyperDeskStudioMiniClient hyperDeckStudioMiniClient) {
				System.out.println("play");
			}

			@Override
			public void forward(HyperDeskStudioMiniClient hyperDeckStudioMiniClient) {
				System.out.println("forward");
			}

			@Override
			public void rewind(HyperDeskStudioMiniClient hyperDeckStudioMiniClient) {
				System.out.println("rewind");
			}

			@Override
			public void jog(HyperDeskStudioMiniClient hyperDeckStudioMiniClient) {
				System.out.println("jog");
			}

			@Override
			public void shuttle(HyperDeskStudioMiniClient hyperDeckStudioMiniClient) {
				System.out.println("shuttle");
			}

			@Override
			public void record(HyperDeskStudioMiniClient hyperDeckStudioMiniClient) {
				System.out.println("record");
			}

			@Override
			public void input(HyperDeskStudioMiniClient hyperDeckStudioMiniClient, boolean isValid, String videoFormat, boolean isValidVideoFormat) {
				System.out.println("Video ? " + isValid + " format " + videoFormat + " is valid " + isValidVideoFormat);
			}

			@Override
			public void slot(HyperDeskStudioMiniClient hyperDeckStudioMiniClient, HyperDeckSlot slot) {
				System.out.println("Slot ? " + slot);
			}

			@Override
			public void error(HyperDeskStudioMiniClient hyperDeckStudioMiniClient) {
				System.out.println("Error");
			}

		});

	}

	/**
	 * Reads the map rather than currentClip, so a name set by record(name) is not returned until
	 * the map holds that id. Unknown ids give '?', whereas updateCurrentClip gives an empty
	 * string.
	 */
	public String getCurrentClip() {
		return _clipsMap.getOrDefault(clipId, "?");
	}

	/**
	 * _running is set before the task is queued, so an earlier quit does not stop the new loop at
	 * once. Each pass checks the socket, drains it with read, and sleeps 5 ms. Any exception, a
	 * failed connect included, ends the loop. quit and the disconnected notice follow in every
	 * case, so listeners hear disconnected even if connected never fired.
	 */
	public void connect() {
		_running = true;
		_executorService.execute(() -> {
			try {
				_sc.connect(_ip, _port, 3000);
				notifyConnected();
				while (_running) {
					_sc.checkSocket();
					read();
					Thread.sleep(5);
				}
			} catch (Exception e) {
				if (debug) {
					System.err.println(getName() + " - Fail to connect " + e.getMessage());
				}
			}

			quit();
			notifyDisconnected();
			if (debug) {
				System.out.println(getName() + " - Fin du thread " + _name);
			}
		});
	}

	public HyperDeckStatus getRequestedStatus() {
		return requestedStatus;
	}

	public void setRequestedStatus(HyperDeckStatus requestedStatus) {
		this.requestedStatus = requestedStatus;
	}

	public boolean isValidInput() {
		return validInput;
	}

	public String getPlayRangeIn() {
		return playRangeIn;
	}

	public void setPlayRangeIn(String timecode) {
		playRangeIn = timecode;
	}

	/**
	 * Uses the last timecode stored from a transport or display-timecode reply.
	 */
	public void setPlayRangeIn() {
		playRangeIn = timecode;
	}

	public String getPlayRangeOut() {
		return playRangeOut;
	}

	public void setPlayRangeOut(String timecode) {
		playRangeOut = timecode;
	}

	/**
	 * Like setPlayRangeIn(), this uses the latest reported timecode. Once both bounds are set,
	 * play loops.
	 */
	public void setPlayRangeOut() {
		playRangeOut = timecode;
	}

	public HyperDeckSlot getActiveSlot() {
		return activeSlot;
	}

	public boolean isValidVideoFormat() {
		return validVideoFormat;
	}

	public void setValidVideoFormat(boolean validVideoFormat) {
		this.validVideoFormat = validVideoFormat;
	}

	public String getIp() {
		return _ip;
	}

	public String getLastError() {
		return lastError;
	}

}
