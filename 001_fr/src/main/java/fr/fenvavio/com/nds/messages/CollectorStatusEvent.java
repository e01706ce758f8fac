/*
 * A CollectorStatusEvent message that carries a map of collector status models; the map stays null
 * until set, and the setter stores the given map itself.
 */
package fr.fenvavio.com.nds.messages;

import java.util.HashMap;

public class CollectorStatusEvent extends NDSMessage {
	private static final long serialVersionUID = 1L;

	private HashMap<String, CollectorStatusModel> collectorsStatus;

	public CollectorStatusEvent() {
		super(NDSMessageType.CollectorStatusEvent);
	}

	public HashMap<String, CollectorStatusModel> getCollectorsStatus() {
		return collectorsStatus;
	}
	public void setCollectorsStatus(HashMap<String, CollectorStatusModel> collectorsStatus) {
		this.collectorsStatus = collectorsStatus;
	}

}
