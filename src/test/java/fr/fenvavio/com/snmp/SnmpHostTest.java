/*
 * Starts a snmpd agent on a free UDP port from a written configuration. The configuration gives a
 * read-only community, a system name and two SHA-authenticated v3 users. The test reads the name
 * with SnmpClient and walks the system group with SnmpHost.scanHost. It then reads the name again
 * through one v3 client for each user.
 */
package fr.fenvavio.com.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.snmp4j.smi.VariableBinding;

import fr.fenvavio.com.snmp.workers.SnmpClient;
import fr.fenvavio.common.LocalHosts;

public class SnmpHostTest {

    @Test
    public void theAgentsNameIsReadAndItsSystemGroupWalked() throws Exception {
        File dir = Files.createTempDirectory("nds-snmpd").toFile();
        File conf = new File(dir, "snmpd.conf");
        Files.writeString(conf.toPath(), "rocommunity public 127.0.0.1\nsysName nds-snmp\n"
                + "createUser operator SHA operator-secret\nrouser operator\ncreateUser viewer SHA viewer-secret\nrouser viewer\n");
        int port = LocalHosts.freePort();
        ProcessBuilder agent = new ProcessBuilder("/usr/sbin/snmpd", "-f", "-Lo", "-C", "-c", conf.getPath(), "-p",
                new File(dir, "pid").getPath(), "udp:127.0.0.1:" + port).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD);
        // SNMP_PERSISTENT_DIR makes the agent keep its persistent data, including the created
        // users, in the temp folder.
        agent.environment().put("SNMP_PERSISTENT_DIR", dir.getPath());
        Process snmpd = agent.start();
        SnmpClient client = new SnmpClient("udp:127.0.0.1/" + port, "public", 2, null);
        try {
            VariableBinding name = null;
            // The agent has no TCP port to wait on, so the get is retried up to 50 times, 100 ms
            // apart, about five seconds in all. If every try throws, name stays null and the next
            // line fails with a NullPointerException.
            for (int i = 0; i < 50 && name == null; i++) {
                try {
                    name = client.get(".1.3.6.1.2.1.1.5.0");
                } catch (RuntimeException notYetStarted) {
                    Thread.sleep(100);
                }
            }
            assertEquals("nds-snmp", name.getVariable().toString());

            // The walk must return more than five bindings, and every binding must lie under the
            // prefix of the name read above.
            List<VariableBinding> system = new SnmpHost("127.0.0.1", port, "public", 2).scanHost();
            assertTrue(system.size() > 5);
            assertTrue(system.stream().allMatch(vb -> vb.getOid().toDottedString().startsWith("1.3.6.1.2.1.1.")));
            assertTrue(system.stream().anyMatch(vb -> vb.toString().equals("1.3.6.1.2.1.1.5.0 = nds-snmp")));

            // SNMP v3: a second client with its own user leaves the first one's user in place
            SnmpClient operator = new SnmpClient("udp:127.0.0.1/" + port, "operator", 3, null, "AuthSHA", "operator-secret", null, "");
            SnmpClient viewer = new SnmpClient("udp:127.0.0.1/" + port, "viewer", 3, null, "AuthSHA", "viewer-secret", null, "");
            assertEquals("nds-snmp", viewer.get(".1.3.6.1.2.1.1.5.0").getVariable().toString());
            assertEquals("nds-snmp", operator.get(".1.3.6.1.2.1.1.5.0").getVariable().toString());
            operator.close();
            viewer.close();
        } finally {
            client.close();
            snmpd.destroy();
        }
    }
}
