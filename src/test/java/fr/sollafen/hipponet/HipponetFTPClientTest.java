/*
 * Runs HipponetFTPClient's main against local FTP and SMTP processes and checks the summary mail
 * of tomorrow's meetings. The FTP share holds a folder named after tomorrow's date, containing one
 * meeting as JSON and an XML file beside it. The mail is read back from the SMTP process's mail
 * folder.
 */
package fr.sollafen.hipponet;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import fr.fenvavio.common.LocalHosts;

public class HipponetFTPClientTest {

    @Test
    public void tomorrowsMeetingsAreDownloadedAndMailedAsASummary() throws Exception {
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // BASIC_ISO_DATE gives yyyyMMdd, which names both the folder and the file prefix.
        String day = tomorrow.format(DateTimeFormatter.BASIC_ISO_DATE);
        File shared = Files.createTempDirectory("nds-ftp").toFile();
        File folder = new File(shared, day);
        folder.mkdir();
        Files.writeString(new File(folder, day + "_R1.json").toPath(), "{\"meeting\": {\"dateTime\": \"" + tomorrow
                + "T13:50:00Z\", \"trackName\": \"VINCENNES\", \"number\": 1, \"races\": [{\"number\": 2, \"specialty\": \"TROT\","
                + " \"discipline\": \"ATTELE\", \"distance\": 2700, \"shortName\": \"PRIX D'HIVER\"}]}}");
        Files.writeString(new File(folder, day + "_R1.xml").toPath(), "<not matched/>");
        File mailDir = new File(Files.createTempDirectory("nds-mail").toFile(), "maildir");
        File localDir = Files.createTempDirectory("nds-hipponet").toFile();
        int ftpPort = LocalHosts.freePort();
        int smtpPort = LocalHosts.freePort();
        Process ftp = LocalHosts.ftp(ftpPort, shared);
        Process smtp = LocalHosts.smtp(smtpPort, mailDir);
        try {
            HipponetFTPClient.main(new String[] { localDir.getPath(), "127.0.0.1", "" + ftpPort, "anonymous", "nds",
                    "127.0.0.1", "" + smtpPort, "", "" });
            MimeMessage mail = LocalHosts.firstMail(mailDir);
            assertEquals("Les réunions de demain", mail.getSubject());
            // The meeting time and track come first, then the meeting header, then one
            // tab-separated line per race, where R1C2 joins meeting 1 and race 2; line endings are
            // normalised and the body is trimmed before comparing.
            assertEquals("13:50:00\tVINCENNES\n\n\nR1 - VINCENNES " + tomorrow + "T13:50:00Z\n"
                    + "\tR1C2\tTROT\tATTELE\t2700\tPRIX D'HIVER\n", mail.getContent().toString().replace("\r\n", "\n").trim() + "\n");
            // Exactly one of the two shared files ends up in the local folder.
            assertEquals(1, localDir.list().length);
        } finally {
            ftp.destroy();
            smtp.destroy();
        }
    }
}
