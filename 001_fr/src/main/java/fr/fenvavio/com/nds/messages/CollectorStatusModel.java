package fr.fenvavio.com.nds.messages;

import java.io.Serializable;

/**
 * The status of a collector of the NDS server, sent in a CollectorStatusEvent.
 */
public class CollectorStatusModel implements Serializable {
	private static final long serialVersionUID = 1L;
}
