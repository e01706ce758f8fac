package fr.fenvavio.com.serial;

import java.io.IOException;

import jssc.SerialPort;
import jssc.SerialPortException;

/**
 * A serial port (jssc) on which a command is written and its answer read, within a timeout.
 */
public class RS232 {

	private static final int POLL_MS = 20;

	private final SerialPort port;
	private final int defaultTimeout;
	private int timeout;

	/**
	 * @param name the port's name (/dev/ttyS0, COM1, ...)
	 * @param timeout the time an answer may take, in seconds
	 * @param parity NONE, ODD, EVEN, MARK or SPACE
	 */
	public RS232(String name, int timeout, int baudRate, int dataBits, int stopBits, String parity) throws IOException {
		this.defaultTimeout = timeout;
		this.timeout = timeout;
		port = new SerialPort(name);
		try {
			port.openPort();
			port.setParams(baudRate, dataBits, stopBits, parity(parity));
		} catch (SerialPortException e) {
			throw new IOException(e);
		}
	}

	private static int parity(String parity) {
		switch (parity.toUpperCase()) {
		case "ODD":
			return SerialPort.PARITY_ODD;
		case "EVEN":
			return SerialPort.PARITY_EVEN;
		case "MARK":
			return SerialPort.PARITY_MARK;
		case "SPACE":
			return SerialPort.PARITY_SPACE;
		default:
			return SerialPort.PARITY_NONE;
		}
	}

	/** @param timeout the time the next answers may take, in seconds, until restoreTimeout() */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void restoreTimeout() {
		timeout = defaultTimeout;
	}

	/**
	 * Writes the command, then reads until the answer ends with the stop string (an empty one reads until the timeout).
	 * @return what was read, maybe nothing when the timeout came first
	 */
	public String writeAndRead(String command, String stop) throws IOException {
		StringBuilder answer = new StringBuilder();
		try {
			port.readString();
			port.writeString(command);
			long end = System.currentTimeMillis() + timeout * 1000L;
			while (System.currentTimeMillis() < end && (stop.isEmpty() || !answer.toString().endsWith(stop))) {
				String read = port.readString();
				if (read != null) {
					answer.append(read);
				} else {
					Thread.sleep(POLL_MS);
				}
			}
		} catch (SerialPortException e) {
			throw new IOException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return answer.toString();
	}

	public void close() throws IOException {
		try {
			if (port.isOpened()) {
				port.closePort();
			}
		} catch (SerialPortException e) {
			throw new IOException(e);
		}
	}
}
