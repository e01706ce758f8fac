/*
 * Runs NVServerAPI against a server started on a free port. An SSLClient first joins as a player
 * and answers the identification request. The API then connects, and the test waits for its first
 * status change. That change must hold one connected NHDS client, and the server must have
 * received a HEARTBEAT.
 */
package fr.fenvavio.com.nds.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import fr.fenvavio.com.nds.messages.ClientStatusModel;
import fr.fenvavio.com.protocols.NHDSv2Protocol;
import fr.fenvavio.com.socket.SSLClient;
import fr.pelsator.nds.player.common.global;
import fr.pelsator.nds.stubs.NdsServerStandIn;

public class NVServerAPITest {

    @Test
    public void theHeartbeatComesBackAndTheClientsStatusReachesTheListener() throws Exception {
        NdsServerStandIn standIn = new NdsServerStandIn(0, List.of());
        standIn.start();
        SSLClient player = new SSLClient();
        player.connect(null, null, null, "127.0.0.1", standIn.getPort(), 5000);
        // The first PDU read must be the identification request. The reply appends the
        // HOSTNAME2=wall field and a separator after the identification response.
        assertEquals(global.PDUTYPEIDENT, NHDSv2Protocol.getValueOf(player.read(), global.PDUTYPE));
        player.write(NHDSv2Protocol.makePduIndentificationResponse(global.NDS_NHDSv2) + "HOSTNAME2=wall" + global.PDUSEPARATOR);

        BlockingQueue<Object> status = new LinkedBlockingQueue<>();
        NVServerAPI api = new NVServerAPI(null, null, null, "127.0.0.1", standIn.getPort(), "jdoe", "");
        // Each status change event puts its new value on the queue, so the test thread can wait
        // for it.
        api.addStatusChangeListener(event -> status.add(event.getNewValue()));

        @SuppressWarnings("unchecked")
        HashMap<String, ClientStatusModel> clients = (HashMap<String, ClientStatusModel>) status.poll(10, TimeUnit.SECONDS);
        assertEquals(1, clients.size());
        ClientStatusModel client = clients.values().iterator().next();
        assertTrue(client.isConnected());
        assertEquals(ClientStatusModel.ClientType.NHDS, client.getType());
        assertTrue(standIn.received.contains("HEARTBEAT"));
        // Both the player socket and the server are closed once the assertions pass.
        player.close();
        standIn.disconnect();
    }
}
