package fr.fenvavio.com.snmp;

import java.util.List;

import org.snmp4j.smi.VariableBinding;

import fr.fenvavio.com.snmp.workers.SnmpClient;

/**
 * An SNMP agent (v1 or v2c) to scan: its name, then its system group.
 */
public class SnmpHost {

    private static final String SYSNAME = ".1.3.6.1.2.1.1.5.0";
    private static final String SYSTEM = ".1.3.6.1.2.1.1";

    private final String address;
    private final String community;
    private final int version;

    public SnmpHost(String ip, int port, String community, int version) {
        this.address = "udp:" + ip + "/" + port;
        this.community = community;
        this.version = version;
    }

    /**
     * Prints the host's name and each variable of its system group.
     *
     * @return the system group, walked
     */
    public List<VariableBinding> scanHost() throws Exception {
        SnmpClient sc = new SnmpClient(address, community, version, null);
        try {
            System.out.println(address + " - " + sc.get(SYSNAME));
            List<VariableBinding> system = sc.walk(SYSTEM);
            for (VariableBinding vb : system) {
                System.out.println(vb);
            }
            return system;
        } finally {
            sc.close();
        }
    }
}
