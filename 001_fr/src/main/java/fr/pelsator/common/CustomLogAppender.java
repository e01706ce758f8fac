package fr.pelsator.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The player's log as the Logs tab shows it: the end of the file that slf4j-simple writes
 * (org.slf4j.simpleLogger.logFile, set in simplelogger.properties or as a system property).
 */
public final class CustomLogAppender {

	private static final String LOG_FILE_KEY = "org.slf4j.simpleLogger.logFile";
	private static final int MAX_BYTES = 64 * 1024;

	private CustomLogAppender() {
	}

	/** @return the last lines of the log */
	public static String getLogText() {
		Properties properties = new Properties();
		try (InputStream in = CustomLogAppender.class.getResourceAsStream("/simplelogger.properties")) {
			if (in != null) {
				properties.load(in);
			}
		} catch (IOException e) {
			return e.toString();
		}
		String file = System.getProperty(LOG_FILE_KEY, properties.getProperty(LOG_FILE_KEY, "System.err"));
		try (RandomAccessFile log = new RandomAccessFile(file, "r")) {
			long start = Math.max(0, log.length() - MAX_BYTES);
			byte[] bytes = new byte[(int) (log.length() - start)];
			log.seek(start);
			log.readFully(bytes);
			return new String(bytes, StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "No log file (" + file + ")";
		}
	}

	/** @return the last lines of the log, as HTML for a label */
	public static String getHtmlLogText() {
		String text = getLogText().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<html>" + text.replace("\n", "<br/>") + "</html>";
	}
}
