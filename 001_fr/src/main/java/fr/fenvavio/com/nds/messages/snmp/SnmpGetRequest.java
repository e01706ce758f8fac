/*
 * Carries one SNMP get, tagged with the snmpget message type, for a target address, community
 * string, protocol version and OID. All four are fixed in the constructor. The result binding is
 * the only mutable state: it stays null until setValue stores it, and getValue returns whatever
 * was last set.
 */
package fr.fenvavio.com.nds.messages.snmp;

import fr.fenvavio.com.nds.messages.NDSMessage;

import java.io.Serializable;

import org.snmp4j.smi.VariableBinding;

public class SnmpGetRequest extends NDSMessage implements Serializable {

	private static final long serialVersionUID = 2822124106998185271L;
	private final String address;
	private final String community;
	private final String oid;
	private final int version;
	/**
	 * Null means no result has been stored yet.
	 */
	private VariableBinding value = null;
	public SnmpGetRequest(final String address, final String community, int version, final String oid) {
		super(NDSMessageType.snmpget);
		this.address = address;
		this.community = community;
		this.version = version;
		this.oid = oid;
	}
	
	public String getAddress() {
		return address;
	}

	public String getCommunity() {
		return community;
	}

	public String getOid() {
		return oid;
	}

	public int getVersion() {
		return version;
	}

	public VariableBinding getValue() {
		return this.value;
	}
	
	public void setValue(final VariableBinding value) {
		this.value = value;
	}
}
