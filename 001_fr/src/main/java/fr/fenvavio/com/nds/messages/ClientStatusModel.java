/*
 * A serializable record of one client's status: whether it is connected, its uuid, name and type,
 * free-form infos, and the uuid and name of the server it is attached to. The constructor fixes
 * only the uuid, and the remaining fields keep their defaults until set.
 */
package fr.fenvavio.com.nds.messages;

import java.io.Serializable;

public class ClientStatusModel implements Serializable{
	private static final long serialVersionUID = 1L;

	public enum ClientType {
		UNKNOWN, NAS, NHDS, iNHDS, aNHDS
	}


	/**
	 * Defaults are: not connected, empty strings, type UNKNOWN, and infos null, so readers of
	 * infos must handle null.
	 */
	private boolean connected = false;
	private String name = "";
	private String uuid = "";
	private String infos = null;
	private ClientType type = ClientType.UNKNOWN;

	private String serverUuid = "";
	private String serverName = "";


	/**
	 * No no-argument constructor exists, so every instance needs a uuid when it is built, though
	 * setUuid can change it later.
	 */
	public ClientStatusModel(String uuid) {
		this.uuid = uuid;
	}

	public boolean isConnected() {
		return connected;
	}
	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getInfos() {
		return infos;
	}
	public void setInfos(String infos) {
		this.infos = infos;
	}

	public String getServerUuid() {
		return serverUuid;
	}

	public void setServerUuid(String serverUuid) {
		this.serverUuid = serverUuid;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public ClientType getType() {
		return type;
	}

	public void setType(ClientType type) {
		this.type = type;
	}


}
