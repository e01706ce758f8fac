/*
 * A message tagged MySQLQUERY that carries only its type and inherited text.
 */
package fr.fenvavio.com.nds.messages;

public class MySQLQueryNM extends NDSMessage {
	private static final long serialVersionUID = 1L;

	public MySQLQueryNM() {
		super(NDSMessageType.MySQLQUERY);
	}

}
