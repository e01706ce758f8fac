/*
 * STAND-IN for a TV on a serial line (a device that cannot be had here). It opens its end of a serial link
 * (for a run here, one end of a socat pseudo-terminal pair) and answers each command line ending with CR
 * with "OK <command>" and a LF.
 *
 * Run: java stubs/TvStandIn.java <serial device>
 */
package fr.pelsator.nds.stubs;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class TvStandIn implements Runnable {

	private final RandomAccessFile line;

	public TvStandIn(String device) throws IOException {
		line = new RandomAccessFile(device, "rw");
	}

	public static void main(String[] args) throws IOException {
		new TvStandIn(args[0]).run();
	}

	/** Answers the commands until the line is closed. */
	@Override
	public void run() {
		StringBuilder command = new StringBuilder();
		try {
			for (int c = line.read(); c >= 0; c = line.read()) {
				if (c == '\r') {
					System.out.println("[TV stand-in] command: " + command);
					line.write(("OK " + command + "\n").getBytes(StandardCharsets.US_ASCII));
					command.setLength(0);
				} else {
					command.append((char) c);
				}
			}
		} catch (IOException e) {
			System.out.println("[TV stand-in] line closed: " + e);
		}
	}

	public void close() throws IOException {
		line.close();
	}
}
