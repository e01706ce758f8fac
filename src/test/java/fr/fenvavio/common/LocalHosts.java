package fr.fenvavio.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.mail.internet.MimeMessage;

/** The Debian hosts the command-line tools talk to, run on loopback for a test. */
public final class LocalHosts {

    private LocalHosts() {
    }

    /**
     * Port 0 lets the OS pick a free port. The socket is closed before the port is returned for
     * the host to use.
     */
    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Starts a host and waits until it accepts TCP connections on its port. */
    public static Process start(int port, String... command) throws Exception {
        Process host = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Waits up to 100 × 100 ms = 10 s for the port to accept a connection.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return host;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        // The process is killed so it does not outlive the failed test.
        host.destroy();
        throw new IllegalStateException("host not started: " + String.join(" ", command));
    }

    /** Debian's SMTP server, keeping each mail received in mailDir/new (mailDir must not exist yet). */
    public static Process smtp(int port, File mailDir) throws Exception {
        // -n keeps aiosmtpd from changing user. The Mailbox handler writes each mail into the
        // maildir given last.
        return start(port, "/usr/bin/python3", "-m", "aiosmtpd", "-n", "-l", "127.0.0.1:" + port,
                "-c", "aiosmtpd.handlers.Mailbox", mailDir.getPath());
    }

    /** Debian's FTP server sharing the folder anonymously. */
    public static Process ftp(int port, File folder) throws Exception {
        return start(port, "/usr/bin/python3", "-m", "pyftpdlib", "-i", "127.0.0.1", "-p", "" + port, "-d", folder.getPath());
    }

    /** Waits for the first mail that reaches mailDir, and reads it. */
    public static MimeMessage firstMail(File mailDir) throws Exception {
        // A maildir stores delivered mails in its new subfolder.
        File received = new File(mailDir, "new");
        // Waits up to 200 × 100 ms = 20 s.
        for (int i = 0; i < 200; i++) {
            File[] mails = received.listFiles();
            if (mails != null && mails.length > 0) {
                try (InputStream in = new FileInputStream(mails[0])) {
                    // No mail session is needed just to parse the file.
                    return new MimeMessage(null, in);
                }
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("no mail received");
    }
}
