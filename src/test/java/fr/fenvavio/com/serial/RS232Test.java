package fr.fenvavio.com.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import fr.pelsator.nds.stubs.TvStandIn;

/** RS232 on one end of a socat pseudo-terminal pair, the TV stand-in on the other. */
public class RS232Test {

    private Process socat;
    private String player;
    private String tv;

    @Before
    public void link() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"));
        player = new File(dir, "nds-tty-player-" + ProcessHandle.current().pid()).getPath();
        tv = new File(dir, "nds-tty-tv-" + ProcessHandle.current().pid()).getPath();
        socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + player, "pty,raw,echo=0,link=" + tv).start();
        for (int i = 0; i < 100 && !(new File(player).exists() && new File(tv).exists()); i++) {
            Thread.sleep(50);
        }
    }

    @After
    public void unlink() {
        socat.destroy();
    }

    @Test
    public void aCommandGetsItsAnswerUpToTheStopStringAndNothingAfterTheTimeout() throws Exception {
        TvStandIn standIn = new TvStandIn(tv);
        new Thread(standIn).start();
        RS232 com = new RS232(player, 2, 9600, 8, 1, "NONE");
        long start = System.currentTimeMillis();
        assertEquals("OK ka 01 01\n", com.writeAndRead("ka 01 01\r", "\n"));
        assertTrue("the stop string ends the read", System.currentTimeMillis() - start < 1500);

        standIn.close();
        com.setTimeout(1);
        start = System.currentTimeMillis();
        assertEquals("", com.writeAndRead("ka 01 00\r", "\n"));
        assertTrue(System.currentTimeMillis() - start >= 1000);
        com.close();
    }
}
