package fr.fenvavio.com.protocols;

import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fr.fenvavio.common.Device;
import fr.pelsator.nds.player.common.Tools;
import fr.pelsator.nds.player.common.global;

/**
 * The NHDSv2 protocol: PDUs are KEY=VALUE fields, each followed by the separator ";".
 */
public final class NHDSv2Protocol {

	/** A date and time as the server writes it, in UTC or with its offset: 2026-12-10T21:00:00Z. */
	private static final Pattern SERVER_DATE = Pattern.compile("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}(\\.\\d+)?(Z|[+-]\\d{2}:\\d{2})");
	private static final DateTimeFormatter LOCAL_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

	private NHDSv2Protocol() {
	}

	/** @return the value of the key in the PDU, or null when the PDU has no such key */
	public static String getValueOf(String pdu, String key) {
		return Tools.getPDUHash(pdu).get(key);
	}

	/** @return the PDU that answers the server's IDENT: the client's model, its id and its host name */
	public static String makePduIndentificationResponse(int model) {
		return makePdu(global.PDUTYPE, global.PDUTYPEIDENT, global.AUTHMODEL, Integer.toString(model), global.AUTHMACADDRESS,
				Device.getUUID(), global.AUTHHOSTNAME, Device.getHostname());
	}

	/** @return the PDU of the keys and values given in turn */
	public static String makePdu(String... keysAndValues) {
		StringBuilder pdu = new StringBuilder();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			pdu.append(keysAndValues[i]).append('=').append(keysAndValues[i + 1]).append(global.PDUSEPARATOR);
		}
		return pdu.toString();
	}

	/** @return the text with each of the server's dates written as a local date and time; null for null */
	public static String replaceDateByLocalDate(String text) {
		if (text == null) {
			return null;
		}
		Matcher matcher = SERVER_DATE.matcher(text);
		StringBuilder sb = new StringBuilder();
		while (matcher.find()) {
			String local = OffsetDateTime.parse(matcher.group()).atZoneSameInstant(ZoneId.systemDefault()).format(LOCAL_DATE);
			matcher.appendReplacement(sb, local);
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
