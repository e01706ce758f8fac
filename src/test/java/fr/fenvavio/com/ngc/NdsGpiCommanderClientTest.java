package fr.fenvavio.com.ngc;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class NdsGpiCommanderClientTest {

    @Test
    public void theCommandReachesTheCommanderOnTheTempoBeat() throws Exception {
        try (ServerSocket commander = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            commander.setSoTimeout(10000);
            NdsGpiCommanderClient.Tempo tempo = new NdsGpiCommanderClient.Tempo();
            new NdsGpiCommanderClient.gpicommand("127.0.0.1", commander.getLocalPort(), tempo).start();
            new Thread(tempo).start();
            try (Socket gpi = commander.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(gpi.getInputStream(), StandardCharsets.US_ASCII))) {
                assertEquals(NdsGpiCommanderClient.GPI_COMMAND, in.readLine());
            }
        }
    }
}
