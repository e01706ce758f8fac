package fr.sollafen.commons;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;

/**
 * A line-based text connection over TCP: each command written ends with CR LF, each line read comes without it.
 */
public class SocketClient {

	private Socket socket;
	private BufferedReader in;
	private OutputStream out;

	public void connect(String ip, int port, int timeoutMs) throws IOException {
		socket = new Socket();
		socket.connect(new InetSocketAddress(ip, port), timeoutMs);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		out = socket.getOutputStream();
	}

	/** @throws SocketException when the connection is closed */
	public void checkSocket() throws SocketException {
		if (socket == null || socket.isClosed() || !socket.isConnected()) {
			throw new SocketException("Socket closed");
		}
	}

	/** @return true when no line waits to be read */
	public boolean isBufferEmpty() throws IOException {
		return !in.ready();
	}

	/** @return the next line, without its end; null when the connection is closed */
	public String read() throws IOException {
		return in.readLine();
	}

	public synchronized void write(String command) throws IOException {
		out.write((command + "\r\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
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
}
