/*
 * Checks SendMail.sendMail against an SMTP server started on a free loopback port. The server
 * stores each mail under a new mail directory, and the test reads back the first mail and compares
 * its subject and body.
 */
package fr.fenvavio.com.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import fr.fenvavio.common.LocalHosts;

public class SendMailTest {

    @Test
    public void aMailReachesTheSmtpServerWithItsBody() throws Exception {
        // The maildir child does not exist yet, as LocalHosts.smtp requires; its parent is a fresh
        // temp folder.
        File mailDir = new File(Files.createTempDirectory("nds-mail").toFile(), "maildir");
        int port = LocalHosts.freePort();
        Process smtp = LocalHosts.smtp(port, mailDir);
        try {
            assertTrue(SendMail.sendMail("no-reply@sender.example", "jdoe@client.example; ops@client.example", "Report", "all green",
                    "127.0.0.1", "" + port));
            MimeMessage mail = LocalHosts.firstMail(mailDir);
            assertEquals("Report", mail.getSubject());
            assertEquals("all green", mail.getContent().toString().trim());
        } finally {
            smtp.destroy();
        }
    }
}
