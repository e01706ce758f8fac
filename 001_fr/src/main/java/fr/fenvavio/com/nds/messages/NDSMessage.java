/*
 * Serializable base for all messages here: each subclass passes its own NDSMessageType to the
 * constructor, and every message can carry a free-text message, which defaults to an empty string.
 */
package fr.fenvavio.com.nds.messages;

import java.io.Serializable;

public abstract class NDSMessage implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public enum NDSMessageType {
		DEFAULT, HEARTBEAT, MySQLQUERY, MySQLRESPONSE, ClientStatusEvent, CollectorStatusEvent, snmpwalk, snmpget
	}
	
	/**
	 * The DEFAULT initializer runs first, and the constructor then overwrites it with the given
	 * type, even if that type is null.
	 */
	private NDSMessageType type = NDSMessageType.DEFAULT;
	private String message = "";
	
 	public NDSMessage(NDSMessageType type) {
		setType(type);
	}

	public NDSMessageType getType() {
		return type;
	}

	public void setType(NDSMessageType type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	
}
