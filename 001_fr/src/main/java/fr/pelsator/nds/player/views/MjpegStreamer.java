/*
 * Serves JPEG frames from a source as an endless HTTP multipart stream. The constructor binds the
 * port and starts a daemon thread that accepts clients. Each client gets its own daemon thread,
 * which writes a frame, flushes and sleeps one second, asking the source for a new image every
 * time. The stop method closes the server socket, and both loops end because each one checks
 * isClosed.
 */
package fr.pelsator.nds.player.views;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Streams the images of a source over HTTP as MJPEG (multipart/x-mixed-replace), one image a second,
 * to each client that connects to the port.
 */
public class MjpegStreamer {

	private static final Logger _log = LoggerFactory.getLogger(MjpegStreamer.class);
	private static final String BOUNDARY = "ndsframe";
	private static final int FRAME_MS = 1000;

	private final JpegImageSource source;
	private final ServerSocket server;

	public MjpegStreamer(JpegImageSource source, int port) throws IOException {
		this.source = source;
		server = new ServerSocket(port);
		Thread acceptor = new Thread(this::accept, "MJPEG-" + port);
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket client = server.accept();
				Thread streamer = new Thread(() -> stream(client), "MJPEG-client");
				streamer.setDaemon(true);
				streamer.start();
			} catch (IOException e) {
				_log.debug("MJPEG server closed", e);
			}
		}
	}

	private void stream(Socket client) {
		try (Socket socket = client; OutputStream out = socket.getOutputStream()) {
			// HTTP/1.0 with no Content-Length: the body has no set end and lasts until either side
			// closes; the boundary named here must match the one written before each part.
			out.write(("HTTP/1.0 200 OK\r\nCache-Control: no-cache\r\nContent-Type: multipart/x-mixed-replace; boundary=" + BOUNDARY
					+ "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			while (!server.isClosed()) {
				byte[] jpeg = source.getImage();
				out.write(("--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
						.getBytes(StandardCharsets.US_ASCII));
				out.write(jpeg);
				out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				Thread.sleep(FRAME_MS);
			}
		} catch (IOException | InterruptedException e) {
			// A client that disconnects makes a write fail; try-with-resources has already closed
			// its socket and stream when this runs.
			_log.debug("MJPEG client left", e);
		}
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
			_log.debug("MJPEG server close", e);
		}
	}
}
