/*
 * A message tagged HEARTBEAT that carries only its type and inherited text.
 */
package fr.fenvavio.com.nds.messages;

public class HeartBeatEvent extends NDSMessage {
	private static final long serialVersionUID = 1L;

	public HeartBeatEvent() {
		super(NDSMessageType.HEARTBEAT);
	}

}
