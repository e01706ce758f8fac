/*
 * STAND-IN for a Blackmagic HyperDeck's Ethernet control (a device that cannot be had here). It speaks the
 * text protocol on TCP: a "500 connection info:" block on connect, "200 ok" to each command it does not know,
 * the slot, device and transport blocks (202/204/208) when asked, the clip list (205), and a "508 transport
 * info:" notification each time a transport command (play, record, stop) changes its status.
 *
 * Run: java stubs/HyperDeckStandIn.java [port, default 9993]
 */
package fr.pelsator.nds.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class HyperDeckStandIn implements Runnable {

	private final ServerSocket server;
	private String status = "stopped";

	public HyperDeckStandIn(int port) throws IOException {
		server = new ServerSocket(port);
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public static void main(String[] args) throws IOException {
		new HyperDeckStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 9993).run();
	}

	/** Serves one controller after the other until the socket is closed. */
	@Override
	public void run() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				serve(socket);
			} catch (IOException e) {
				// controller gone
			}
		}
	}

	private void serve(Socket socket) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		OutputStream out = socket.getOutputStream();
		send(out, "500 connection info:", "protocol version: 1.11", "model: HyperDeck Studio Mini");
		String command;
		while ((command = in.readLine()) != null && !command.equals("quit")) {
			switch (command) {
			case "slot info":
				send(out, "202 slot info:", "slot id: 1", "status: mounted", "volume name: Media", "video format: 1080i50");
				break;
			case "device info":
				send(out, "204 device info:", "protocol version: 1.11", "model: HyperDeck Studio Mini", "slot count: 2");
				break;
			case "transport info":
				send(out, "208 transport info:", transport());
				break;
			case "clips get":
				send(out, "205 clips info:", "clip count: 1", "1: Clip0001.mov 00:00:00:00 00:00:10:00");
				break;
			case "play":
			case "record":
			case "stop":
				status = command.equals("stop") ? "stopped" : command;
				send(out, "200 ok");
				send(out, "508 transport info:", transport());
				break;
			default:
				send(out, "200 ok");
			}
		}
	}

	private String[] transport() {
		return new String[] { "status: " + status, "slot id: 1", "clip id: 1", "timecode: 00:00:00:00", "video format: 1080i50" };
	}

	private static void send(OutputStream out, String first, String... lines) throws IOException {
		StringBuilder block = new StringBuilder(first).append("\r\n");
		for (String line : lines) {
			block.append(line).append("\r\n");
		}
		if (first.endsWith(":")) {
			block.append("\r\n");
		}
		out.write(block.toString().getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	public void close() throws IOException {
		server.close();
	}
}
