package fr.sollafen.blackmagic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import fr.pelsator.nds.stubs.HyperDeckStandIn;
import fr.sollafen.blackmagic.HyperDeskStudioMiniClient.HDSListener;
import fr.sollafen.blackmagic.HyperDeskStudioMiniClient.HyperDeckSlot;
import fr.sollafen.blackmagic.HyperDeskStudioMiniClient.HyperDeckStatus;

public class HyperDeskStudioMiniClientTest {

    @Test
    public void theStatusComesFromTheHyperDecksNotification() throws Exception {
        // Port 0 lets the system pick a free port, which is read back with getPort.
        HyperDeckStandIn deck = new HyperDeckStandIn(0);
        new Thread(deck).start();
        CountDownLatch connected = new CountDownLatch(1);
        CountDownLatch clip = new CountDownLatch(1);
        CountDownLatch recording = new CountDownLatch(1);
        // Only the method names matter; every other callback is ignored, and each call returns
        // null.
        HDSListener listener = (HDSListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HDSListener.class },
                (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "connected": connected.countDown(); break;
                    case "clip": clip.countDown(); break;
                    case "record": recording.countDown(); break;
                    default: break;
                    }
                    return null;
                });
        HyperDeskStudioMiniClient client = new HyperDeskStudioMiniClient("127.0.0.1", deck.getPort(), "deck", 1, "1080i50", false);
        client.addEventListener(listener);
        try {
            client.connect();
            assertTrue(connected.await(5, TimeUnit.SECONDS));
            assertTrue(clip.await(5, TimeUnit.SECONDS));
            assertEquals("Clip0001.mov", client.getCurrentClip());
            assertEquals(HyperDeckSlot.SLOT1, client.getActiveSlot());
            assertTrue(client.isValidVideoFormat());

            client.record();
            assertTrue(recording.await(5, TimeUnit.SECONDS));
            assertEquals(HyperDeckStatus.RECORD, client.getStatus());
        } finally {
            client.quit();
            deck.close();
        }
    }
}
