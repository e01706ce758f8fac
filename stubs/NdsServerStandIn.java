/*
 * STAND-IN for the NDS server, which is not part of this project and cannot be had here.
 * It is a plain loopback server that lets the player (and its tests) run: it speaks the player's NHDSv2 framing
 * over TLS (a throw-away self-signed key made with the JDK's keytool), sends IDENT,
 * then sends the views of the given files (one PDU per line; '#' starts a comment; "@sleep <ms>" waits;
 * {now+N}, {sec+N}, {date+N} and {iso+N} become the time N seconds from now, in ms, in s, as dd/MM/yyyy HH:mm:ss:SS zz and as an ISO instant),
 * {CR} and {LF} become a carriage return and a line feed (a serial command's string and stop string),
 * keeps the connection open, logs every PDU the player sends back and answers AUTH with STATUS=OK.
 * An NVServerAPI client (IDENT answer with MODEL=40) gets a HEARTBEAT instead, and once it has echoed it,
 * a ClientStatusEvent with the players that connected. From its command line, it also answers the partner
 * widgets' "partners summary" requests on port 45123 with a fixed partner.
 *
 * Run (it uses the project's message classes): java -cp target/classes stubs/NdsServerStandIn.java <port> <view file>...
 */
package fr.pelsator.nds.stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import fr.fenvavio.com.nds.messages.ClientStatusEvent;
import fr.fenvavio.com.nds.messages.ClientStatusModel;
import fr.fenvavio.com.nds.messages.HeartBeatEvent;
import fr.fenvavio.com.nds.messages.NDSMessage;

public class NdsServerStandIn {

	private static final String SEP = "\";\"";
	/** The port of the partner widgets' requests, and the answer they get. */
	private static final int PARTNER_PORT = 45123;
	private static final String PARTNER_ANSWER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><nds type=\"response\" request=\"partners summary\">"
			+ "<partner id=\"1\" description=\"Network\"><txdispo unit=\"%\">99.8</txdispo><penality unit=\"EUR\">0</penality>"
			+ "<ims outof=\"false\">1800</ims><incident status=\"current\"><status>WARNING</status><duration>600</duration>"
			+ "<gtr outof=\"false\">14400</gtr></incident></partner></nds>";
	/** The model that an NVServerAPI client gives in its IDENT answer. */
	private static final String API_MODEL = "40";
	private static final char[] PASSWORD = "standin".toCharArray();
	private static final Pattern TIME = Pattern.compile("\\{(now|sec|date|iso)([+-]\\d+)\\}");

	/** What the players sent, in order. */
	public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
	/** How many times a player connected. */
	public final AtomicInteger connections = new AtomicInteger();

	private final List<String> pdus;
	private final SSLServerSocket server;
	private final List<SSLSocket> clients = new CopyOnWriteArrayList<>();
	private final List<DataOutputStream> outputs = new CopyOnWriteArrayList<>();
	/** The players that connected: their id and host name. */
	private final Map<String, String> players = new ConcurrentHashMap<>();

	public static void main(String[] args) throws Exception {
		List<String> pdus = new ArrayList<>();
		for (int i = 1; i < args.length; i++) {
			pdus.addAll(readViews(Path.of(args[i])));
		}
		NdsServerStandIn standIn = new NdsServerStandIn(Integer.parseInt(args[0]), pdus);
		standIn.start();
		standIn.answerPartners(PARTNER_PORT);
		Thread.currentThread().join();
	}

	/** @return the PDUs of a view file */
	public static List<String> readViews(Path file) throws IOException {
		List<String> pdus = new ArrayList<>();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				pdus.add(line.trim().replace("{CR}", "\r").replace("{LF}", "\n"));
			}
		}
		return pdus;
	}

	public NdsServerStandIn(int port, List<String> pdus) throws Exception {
		this.pdus = pdus;
		server = (SSLServerSocket) tls().getServerSocketFactory().createServerSocket(port, 5, InetAddress.getLoopbackAddress());
		log("listening on 127.0.0.1:" + server.getLocalPort() + " with " + pdus.size() + " PDUs");
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Accepts players until the process ends, each on its own thread. */
	public void start() {
		Thread acceptor = new Thread(() -> {
			while (true) {
				try {
					SSLSocket client = (SSLSocket) server.accept();
					new Thread(() -> serve(client), "client").start();
				} catch (IOException e) {
					log("accept failed: " + e);
					return;
				}
			}
		}, "stand-in");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Answers the partners summary requests of the partner widgets on the port, one request a connection. */
	public void answerPartners(int port) throws Exception {
		SSLServerSocket partners = (SSLServerSocket) tls().getServerSocketFactory().createServerSocket(port, 5, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			while (true) {
				try (SSLSocket client = (SSLSocket) partners.accept()) {
					DataInputStream in = new DataInputStream(client.getInputStream());
					DataOutputStream out = new DataOutputStream(client.getOutputStream());
					String request = read(in);
					log("partner request: " + request);
					sendFrame(out, 1, deflate(PARTNER_ANSWER.getBytes(StandardCharsets.UTF_8)));
				} catch (IOException e) {
					log("partner request failed: " + e);
				}
			}
		}, "partners");
		thread.setDaemon(true);
		thread.start();
	}

	private static byte[] deflate(byte[] bytes) {
		Deflater deflater = new Deflater();
		deflater.setInput(bytes);
		deflater.finish();
		byte[] buffer = new byte[bytes.length + 64];
		int n = deflater.deflate(buffer);
		deflater.end();
		return java.util.Arrays.copyOf(buffer, n);
	}

	/** Sends a PDU to every connected player. */
	public void send(String pdu) throws IOException {
		for (DataOutputStream out : outputs) {
			send(out, pdu);
		}
	}

	/** Drops every connection, as a server that goes down would. */
	public void disconnect() throws IOException {
		for (SSLSocket client : clients) {
			client.close();
		}
	}

	private static SSLContext tls() throws Exception {
		File keystore = File.createTempFile("standin", ".p12");
		keystore.delete();
		keystore.deleteOnExit();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "standin",
				"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-validity", "2", "-storetype", "PKCS12", "-keystore",
				keystore.getPath(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD)).inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keystore)) {
			store.load(in, PASSWORD);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private void serve(SSLSocket client) {
		log("client connected from " + client.getRemoteSocketAddress());
		connections.incrementAndGet();
		clients.add(client);
		DataOutputStream out = null;
		try (SSLSocket socket = client) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			send(out, "TYPE=IDENT" + SEP);
			String ident = read(in);
			for (; ident != null && !ident.startsWith("TYPE=IDENT" + SEP); ident = read(in)) {
				received.add(ident);
			}
			log("client IDENT: " + ident);
			if (ident == null) {
				return;
			}
			Map<String, String> fields = fields(ident);
			if (API_MODEL.equals(fields.get("MODEL"))) {
				serveApi(in, out);
				return;
			}
			players.put(fields.get("MACADDRESS"), fields.get("HOSTNAME"));
			for (String pdu : pdus) {
				if (pdu.startsWith("@sleep ")) {
					Thread.sleep(Long.parseLong(pdu.substring(7).trim()));
				} else {
					send(out, withTimes(pdu));
				}
			}
			outputs.add(out);
			log("views sent");
			for (String pdu = read(in); pdu != null; pdu = read(in)) {
				log("player sent: " + pdu);
				received.add(pdu);
				if (pdu.startsWith("TYPE=AUTH" + SEP)) {
					send(out, "TYPE=AUTH" + SEP + "STATUS=OK" + SEP);
				}
			}
		} catch (IOException | InterruptedException | ClassNotFoundException e) {
			log("connection ended: " + e);
		} finally {
			outputs.remove(out);
			clients.remove(client);
		}
		log("client disconnected");
	}

	/** An NVServerAPI client: a HEARTBEAT that it echoes, then the status of the players that connected. */
	private void serveApi(DataInputStream in, DataOutputStream out) throws IOException, ClassNotFoundException {
		sendObject(out, new HeartBeatEvent());
		HashMap<String, ClientStatusModel> status = new HashMap<>();
		for (Map.Entry<String, String> player : players.entrySet()) {
			ClientStatusModel model = new ClientStatusModel(player.getKey());
			model.setName(player.getValue());
			model.setConnected(true);
			model.setType(ClientStatusModel.ClientType.NHDS);
			status.put(player.getKey(), model);
		}
		ClientStatusEvent event = new ClientStatusEvent();
		event.setClientsStatus(status);
		for (byte[] frame = readFrame(in); frame != null; frame = readFrame(in)) {
			try (ObjectInputStream objects = new ObjectInputStream(new ByteArrayInputStream(frame))) {
				NDSMessage message = (NDSMessage) objects.readObject();
				log("API client sent: " + message.getType());
				received.add(message.getType().name());
				if (message.getType() == NDSMessage.NDSMessageType.HEARTBEAT) {
					sendObject(out, event);
				}
			}
		}
	}

	private static Map<String, String> fields(String pdu) {
		Map<String, String> fields = new HashMap<>();
		for (String field : pdu.split(SEP)) {
			String[] keyValue = field.split("=", 2);
			if (keyValue.length == 2) {
				fields.put(keyValue[0], keyValue[1]);
			}
		}
		return fields;
	}

	/** @return the PDU with each {now+N}, {sec+N}, {date+N} and {iso+N} replaced by the time N seconds from now */
	public static String withTimes(String pdu) {
		Matcher matcher = TIME.matcher(pdu);
		StringBuilder sb = new StringBuilder();
		while (matcher.find()) {
			long time = System.currentTimeMillis() + Long.parseLong(matcher.group(2)) * 1000;
			String value = matcher.group(1).equals("now") ? Long.toString(time)
					: matcher.group(1).equals("sec") ? Long.toString(time / 1000)
					: matcher.group(1).equals("iso") ? Instant.ofEpochMilli(time).toString()
							: new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SS zz").format(new Date(time));
			matcher.appendReplacement(sb, value);
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/** A frame: kind (0 string, 2 object; bit 1 set when deflated), payload length, payload. */
	private static void send(DataOutputStream out, String pdu) throws IOException {
		sendFrame(out, 0, pdu.getBytes(StandardCharsets.UTF_8));
	}

	private static void sendObject(DataOutputStream out, Object object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream objects = new ObjectOutputStream(bytes)) {
			objects.writeObject(object);
		}
		sendFrame(out, 2, bytes.toByteArray());
	}

	private static void sendFrame(DataOutputStream out, int kind, byte[] payload) throws IOException {
		synchronized (out) {
			out.writeByte(kind);
			out.writeInt(payload.length);
			out.write(payload);
			out.flush();
		}
	}

	private static String read(DataInputStream in) throws IOException {
		byte[] payload = readFrame(in);
		return payload == null ? null : new String(payload, StandardCharsets.UTF_8);
	}

	/** @return the payload of the next frame, inflated, or null at the end of the stream */
	private static byte[] readFrame(DataInputStream in) throws IOException {
		int kind;
		try {
			kind = in.readByte();
		} catch (EOFException e) {
			return null;
		}
		byte[] payload = new byte[in.readInt()];
		in.readFully(payload);
		if ((kind & 1) != 0) {
			Inflater inflater = new Inflater();
			inflater.setInput(payload);
			byte[] buffer = new byte[1 << 20];
			try {
				payload = java.util.Arrays.copyOf(buffer, inflater.inflate(buffer));
			} catch (DataFormatException e) {
				throw new IOException(e);
			} finally {
				inflater.end();
			}
		}
		return payload;
	}

	private static void log(String message) {
		System.out.println("[NDS stand-in] " + message);
		System.out.flush();
	}
}
