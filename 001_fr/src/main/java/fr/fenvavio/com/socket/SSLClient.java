package fr.fenvavio.com.socket;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * A TLS connection to an NDS server. It carries PDU strings and serialized NDS messages, each in one frame:
 * a kind byte, the length of the payload, the payload. While compression is enabled, what is written is deflated;
 * the kind byte tells the reader, so each side may switch compression between two frames.
 * The server's certificate is not checked; a client certificate (PKCS12) is sent when one is given.
 */
public class SSLClient {

	private static final byte STRING = 0;
	private static final byte OBJECT = 2;
	private static final byte DEFLATED = 1;

	private SSLSocket socket;
	private DataInputStream in;
	private DataOutputStream out;
	private boolean compression = false;

	/**
	 * @param certificate a PKCS12 file holding the client's key, or null for none
	 * @return true once connected
	 */
	public boolean connect(String certificate, String keystorePassword, String keyPassword, String host, int port, int timeoutMs)
			throws UnrecoverableKeyException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException,
			FileNotFoundException, IOException {
		KeyManager[] keyManagers = null;
		if (certificate != null) {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			try (FileInputStream file = new FileInputStream(certificate)) {
				keyStore.load(file, keystorePassword == null ? null : keystorePassword.toCharArray());
			}
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keyStore, keyPassword == null ? new char[0] : keyPassword.toCharArray());
			keyManagers = factory.getKeyManagers();
		}
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers, new TrustManager[] { new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} }, null);
		socket = (SSLSocket) context.getSocketFactory().createSocket();
		socket.connect(new InetSocketAddress(host, port), timeoutMs);
		socket.startHandshake();
		in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		return true;
	}

	/** Deflates what is written from now on. */
	public void enableCompression(boolean enable) {
		compression = enable;
	}

	/** @return the next PDU, or null when the server has closed the connection */
	public String read() throws IOException {
		byte[] payload = readFrame(STRING);
		return payload == null ? null : new String(payload, StandardCharsets.UTF_8);
	}

	public void write(String pdu) throws IOException {
		writeFrame(STRING, pdu.getBytes(StandardCharsets.UTF_8));
	}

	/** @return the next object, or null when the server has closed the connection */
	public Object readObject() throws IOException, ClassNotFoundException {
		byte[] payload = readFrame(OBJECT);
		if (payload == null) {
			return null;
		}
		try (ObjectInputStream objects = new ObjectInputStream(new ByteArrayInputStream(payload))) {
			objects.setObjectInputFilter(ObjectInputFilter.Config.createFilter("fr.fenvavio.com.nds.messages.**;org.snmp4j.smi.*;java.lang.*;java.util.*;!*"));
			return objects.readObject();
		}
	}

	public void write(Object object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream objects = new ObjectOutputStream(bytes)) {
			objects.writeObject(object);
		}
		writeFrame(OBJECT, bytes.toByteArray());
	}

	public void close() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// already closed
		}
	}

	private synchronized void writeFrame(byte kind, byte[] payload) throws IOException {
		if (compression) {
			Deflater deflater = new Deflater();
			deflater.setInput(payload);
			deflater.finish();
			ByteArrayOutputStream deflated = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			while (!deflater.finished()) {
				deflated.write(buffer, 0, deflater.deflate(buffer));
			}
			deflater.end();
			payload = deflated.toByteArray();
		}
		out.writeByte(kind | (compression ? DEFLATED : 0));
		out.writeInt(payload.length);
		out.write(payload);
		out.flush();
	}

	private byte[] readFrame(byte expected) throws IOException {
		int kind;
		try {
			kind = in.readByte();
		} catch (EOFException e) {
			return null;
		}
		byte[] payload = new byte[in.readInt()];
		in.readFully(payload);
		if ((kind & ~DEFLATED) != expected) {
			throw new IOException("Unexpected frame kind " + kind);
		}
		if ((kind & DEFLATED) == 0) {
			return payload;
		}
		Inflater inflater = new Inflater();
		inflater.setInput(payload);
		ByteArrayOutputStream inflated = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buffer);
				if (n == 0 && inflater.needsInput()) {
					throw new IOException("Truncated frame");
				}
				inflated.write(buffer, 0, n);
			}
		} catch (DataFormatException e) {
			throw new IOException(e);
		} finally {
			inflater.end();
		}
		return inflated.toByteArray();
	}
}
