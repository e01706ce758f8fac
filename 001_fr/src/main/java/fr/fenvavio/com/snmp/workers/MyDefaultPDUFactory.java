/*
 * Extends the SNMP4J PDU factory so that its context engine ID and context name are copied onto
 * scoped (SNMPv3) PDUs, each only when set.
 */
package fr.fenvavio.com.snmp.workers;

import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.util.DefaultPDUFactory;

public class MyDefaultPDUFactory extends DefaultPDUFactory {

  @Override
  protected void applyContextInfoToScopedPDU(PDU pdu) {
    // Other PDUs are left unchanged.
    if (pdu instanceof ScopedPDU) {
      ScopedPDU scopedPDU = (ScopedPDU) pdu;
      // Skipping a null keeps the PDU's existing value instead of passing null to the setter.
      if (super.getContextEngineID() != null) {
          scopedPDU.setContextEngineID(super.getContextEngineID());
      }
      if (super.getContextName() != null) {
          scopedPDU.setContextName(super.getContextName());
      }
    }
  }
}
