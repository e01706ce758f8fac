/*
 * A ClientStatusEvent message that carries a map of client status models; the map is null until
 * set, and the setter keeps the caller's map itself.
 */
package fr.fenvavio.com.nds.messages;

import java.util.HashMap;

public class ClientStatusEvent extends NDSMessage {
	private static final long serialVersionUID = 1L;

	private HashMap<String, ClientStatusModel> clientsStatus;

	public ClientStatusEvent() {
		super(NDSMessageType.ClientStatusEvent);
	}

	public HashMap<String, ClientStatusModel> getClientsStatus() {
		return clientsStatus;
	}
	public void setClientsStatus(HashMap<String, ClientStatusModel> clientsStatus) {
		this.clientsStatus = clientsStatus;
	}

}
