/*
 * Runs HyperDeckStudioFTPClient against a local FTP server process serving a temporary folder laid
 * out with two slot folders. It checks that listing keeps only the names that match the client's
 * pattern, each with its slot folder and size. It also checks that a download reports success
 * through the callback and writes the same bytes into the local folder.
 */
package fr.sollafen.blackmagic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import fr.fenvavio.common.LocalHosts;
import fr.sollafen.hippsystems.HSCallBack;
import fr.sollafen.hippsystems.HSCallBackResponseBase;

public class HyperDeckStudioFTPClientTest {

    @Test
    public void theClipsOfEachSlotAreListedAndOneIsDownloaded() throws Exception {
        File shared = Files.createTempDirectory("nds-hyperdeck").toFile();
        new File(shared, "ssd1").mkdir();
        new File(shared, "ssd2").mkdir();
        // 100 000 bytes cycling through every byte value, so a truncated or altered download fails
        // the array comparison.
        byte[] clip = new byte[100_000];
        for (int i = 0; i < clip.length; i++) {
            clip[i] = (byte) i;
        }
        Files.write(new File(shared, "ssd2/Clip0002.mov").toPath(), clip);
        // notes.txt does not match .*\.mov, so only the clip in ssd2 is listed.
        Files.writeString(new File(shared, "ssd1/notes.txt").toPath(), "not a clip");
        File local = Files.createTempDirectory("nds-clips").toFile();
        int port = LocalHosts.freePort();
        Process ftp = LocalHosts.ftp(port, shared);
        try {
            HyperDeckStudioFTPClient client = new HyperDeckStudioFTPClient("127.0.0.1", port, local.getPath(), ".*\\.mov");
            List<HyperDeckFile> files = client.listFiles();
            assertEquals(1, files.size());
            assertEquals("ssd2", files.get(0).getPath());
            assertEquals(clip.length, files.get(0).getSize());

            // The future carries the callback's outcome to the test: success gives the progress,
            // failure makes get throw, and no answer at all times out after 10 seconds.
            CompletableFuture<Double> done = new CompletableFuture<>();
            client.downloadFile(files.get(0), new HSCallBack<HSCallBackResponseBase>() {
                public void onStart(HSCallBackResponseBase response) {
                }

                public void onProgress(HSCallBackResponseBase response) {
                }

                public void onSuccess(HSCallBackResponseBase response) {
                    done.complete(response.getProgress());
                }

                public void onFail(HSCallBackResponseBase response) {
                    done.completeExceptionally(new AssertionError("download failed"));
                }
            });
            assertEquals(100.0, done.get(10, TimeUnit.SECONDS), 0);
            assertArrayEquals(clip, Files.readAllBytes(new File(local, "Clip0002.mov").toPath()));
        } finally {
            // The FTP process is stopped even when an assertion fails.
            ftp.destroy();
        }
    }
}
