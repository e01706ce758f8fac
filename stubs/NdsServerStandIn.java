/*
 * STAND-IN for the NDS server, which is not part of this project and cannot be had here.
 * It is a plain loopback server that lets the player (and its tests) run: it speaks the player's NHDSv2 framing
 * over TLS (a throw-away self-signed key made with the JDK's keytool), sends IDENT,
 * then sends the views of the given files (one PDU per line; '#' starts a comment; "@sleep <ms>" waits;
 * {now+N}, {date+N} and {iso+N} become the time N seconds from now, in ms, as dd/MM/yyyy HH:mm:ss:SS zz and as an ISO instant),
 * keeps the connection open, logs every PDU the player sends back and answers AUTH with STATUS=OK.
 *
 * Run: java stubs/NdsServerStandIn.java <port> <view file>...
 */
package fr.pelsator.nds.stubs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

public class NdsServerStandIn {

	private static final String SEP = "\";\"";
	private static final char[] PASSWORD = "standin".toCharArray();
	private static final Pattern TIME = Pattern.compile("\\{(now|date|iso)([+-]\\d+)\\}");

	/** What the players sent, in order. */
	public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
	/** How many times a player connected. */
	public final AtomicInteger connections = new AtomicInteger();

	private final List<String> pdus;
	private final SSLServerSocket server;
	private final List<SSLSocket> clients = new CopyOnWriteArrayList<>();
	private final List<DataOutputStream> outputs = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws Exception {
		List<String> pdus = new ArrayList<>();
		for (int i = 1; i < args.length; i++) {
			pdus.addAll(readViews(Path.of(args[i])));
		}
		new NdsServerStandIn(Integer.parseInt(args[0]), pdus).start();
		Thread.currentThread().join();
	}

	/** @return the PDUs of a view file */
	public static List<String> readViews(Path file) throws IOException {
		List<String> pdus = new ArrayList<>();
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				pdus.add(line.trim());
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
		log("player connected from " + client.getRemoteSocketAddress());
		connections.incrementAndGet();
		clients.add(client);
		DataOutputStream out = null;
		try (SSLSocket socket = client) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			send(out, "TYPE=IDENT" + SEP);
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
				if (pdu.startsWith("TYPE=IDENT" + SEP)) {
					continue;
				}
				received.add(pdu);
				if (pdu.startsWith("TYPE=AUTH" + SEP)) {
					send(out, "TYPE=AUTH" + SEP + "STATUS=OK" + SEP);
				}
			}
		} catch (IOException | InterruptedException e) {
			log("connection ended: " + e);
		} finally {
			outputs.remove(out);
			clients.remove(client);
		}
		log("player disconnected");
	}

	/** @return the PDU with each {now+N}, {date+N} and {iso+N} replaced by the time N seconds from now */
	public static String withTimes(String pdu) {
		Matcher matcher = TIME.matcher(pdu);
		StringBuilder sb = new StringBuilder();
		while (matcher.find()) {
			long time = System.currentTimeMillis() + Long.parseLong(matcher.group(2)) * 1000;
			String value = matcher.group(1).equals("now") ? Long.toString(time)
					: matcher.group(1).equals("iso") ? Instant.ofEpochMilli(time).toString()
							: new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SS zz").format(new Date(time));
			matcher.appendReplacement(sb, value);
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/** A frame: kind (0 string, bit 1 set when deflated), payload length, payload. */
	private static void send(DataOutputStream out, String pdu) throws IOException {
		byte[] payload = pdu.getBytes(StandardCharsets.UTF_8);
		synchronized (out) {
			out.writeByte(0);
			out.writeInt(payload.length);
			out.write(payload);
			out.flush();
		}
	}

	private static String read(DataInputStream in) throws IOException {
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
		return new String(payload, StandardCharsets.UTF_8);
	}

	private static void log(String message) {
		System.out.println("[NDS stand-in] " + message);
		System.out.flush();
	}
}
