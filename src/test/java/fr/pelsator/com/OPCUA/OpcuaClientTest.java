/*
 * Runs OpcuaClient actions against an OpcUaServerStandIn holding the doors Hall and Garage on a
 * free local port, and hands the server URL and password to the client through system properties.
 * The test browses, reads, opens and reads again, then reads with a wrong password. The finally
 * block always clears the properties and stops the server.
 */
package fr.pelsator.com.OPCUA;

import static org.junit.Assert.assertEquals;

import org.eclipse.milo.examples.client.ClientExampleRunner;
import org.junit.Test;

import fr.fenvavio.common.LocalHosts;
import fr.pelsator.com.OPCUA.OpcuaClient.ACTION;
import fr.pelsator.nds.stubs.OpcUaServerStandIn;

public class OpcuaClientTest {

    /**
     * Makes a new client for each action; the result is read from getRetour after the runner's run
     * has returned.
     */
    private static String run(ACTION action, String door) {
        OpcuaClient client = new OpcuaClient();
        client.setAction(action);
        client.setEndpoint(door);
        new ClientExampleRunner(client, false).run();
        return client.getRetour();
    }

    @Test
    public void theDoorsAreBrowsedAndAnOpenedDoorReadsBackOpen() throws Exception {
        int port = LocalHosts.freePort();
        OpcUaServerStandIn server = new OpcUaServerStandIn(port, "OPCUA", "door-secret", "Hall", "Garage");
        System.setProperty("nds.opcua.url", "opc.tcp://127.0.0.1:" + port + "/");
        System.setProperty("nds.opcua.password", "door-secret");
        try {
            // Browse lines are sorted and rejoined, each with a trailing newline, so the order in
            // which the doors come back does not matter.
            assertEquals("Garage\nHall\n", String.join("\n", run(ACTION.BROWSE, "").split("\n")).lines().sorted()
                    .reduce("", (all, door) -> all + door + "\n"));
            assertEquals("0", run(ACTION.READDOOR, "Garage.I1"));
            run(ACTION.OPENDOOR, "Garage.I1");
            assertEquals("1", run(ACTION.READDOOR, "Garage.I1"));
            assertEquals("0", run(ACTION.READDOOR, "Hall.I1"));

            System.setProperty("nds.opcua.password", "wrong");
            // With the wrong password, the read gives an empty result.
            assertEquals("", run(ACTION.READDOOR, "Hall.I1"));
        } finally {
            System.clearProperty("nds.opcua.url");
            System.clearProperty("nds.opcua.password");
            server.stop();
        }
    }
}
