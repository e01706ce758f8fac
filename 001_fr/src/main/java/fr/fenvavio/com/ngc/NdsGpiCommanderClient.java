package fr.fenvavio.com.ngc;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client of the NDS GPI commanders: each gpicommand connects to a commander, then, when the shared Tempo beats,
 * sends it the GPI command, so that every commander fires at the same time.
 */
public final class NdsGpiCommanderClient {

	private static final Logger _log = LoggerFactory.getLogger(NdsGpiCommanderClient.class);

	/** The line sent to a commander to fire its GPI. */
	public static final String GPI_COMMAND = "GPI";
	private static final int CONNECT_TIMEOUT_MS = 2000;
	private static final int TEMPO_MS = 500;

	private NdsGpiCommanderClient() {
	}

	/** The beat shared by the commands: run it once they are started, and they send their command together. */
	public static class Tempo extends Observable implements Runnable {

		@Override
		public void run() {
			try {
				Thread.sleep(TEMPO_MS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			setChanged();
			notifyObservers();
		}
	}

	/** A GPI command to one commander, sent on the tempo's beat. */
	public static class gpicommand extends Thread implements Observer {

		private final String host;
		private final int port;
		private final CountDownLatch beat = new CountDownLatch(1);

		public gpicommand(String host, int port, Tempo tempo) {
			super("GPI " + host + ":" + port);
			this.host = host;
			this.port = port;
			tempo.addObserver(this);
		}

		@Override
		public void update(Observable tempo, Object arg) {
			beat.countDown();
		}

		@Override
		public void run() {
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
				if (beat.await(10, TimeUnit.SECONDS)) {
					OutputStream out = socket.getOutputStream();
					out.write((GPI_COMMAND + "\n").getBytes(StandardCharsets.US_ASCII));
					out.flush();
				}
			} catch (IOException e) {
				_log.warn("GPI commander {}:{} unreachable", host, port, e);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
