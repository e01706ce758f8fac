/*
 * Sends email through an SMTP server with JavaMail, either as plain text or as HTML with an inline
 * image and up to two spreadsheet attachments. Each short sendMail overload fills its missing
 * arguments with null and forwards to the twelve-argument version. That version builds a session,
 * splits the recipient list and sends a separate message to each address. Authentication and
 * STARTTLS are turned on only when both user and password are non-empty. The deprecated
 * four-argument form tries three servers in turn and stops at the first that succeeds.
 */
package fr.fenvavio.com.mail;

import fr.fenvavio.common.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SendMail {
	private final static Logger log = LoggerFactory.getLogger(SendMail.class);
	
	//Exemple d'utilisation
	public static void main(String[] args) {
		// Each connection setting comes from the matching command-line argument when one is given,
		// and from a built-in default otherwise.
		String host = args.length > 0 ? args[0] : "mail.sender.example";
		String port = args.length > 1 ? args[1] : "587";
		String user = args.length > 2 ? args[2] : "no-reply";
		String password = args.length > 3 ? args[3] : "PASSWORD_PLACEHOLDER";
		// Sends a plain-text test with a reply-to address, since the body has no "<html>", then
		// exits the JVM.
		sendMail("no-reply@sender.example", "jdoe@client.example", "SpeedTest test",  "test", host, port, user, password, null, null, null, "contact@client.example");
		System.exit(0);
		
		StringBuilder sb = new StringBuilder();
		sb.append("<html><h1>sending html mail check</h1>")
		.append("<div id=\"titre\">titre fixe</div>See pic : <img src=\"cid:image\" />")
		.append("<table with=100%>")
		.append("<tr bgcolor=#65C2FF><td>Daily report - [REPORT_NAME]</td></tr>")
		.append("<tr bgcolor=red><td>TEST2</td></tr>")
		.append("</table></html>");
		
		sendMail("no-reply@sender.example", "jdoe@sender.example", "Test html",
				sb.toString(), "mail.sender.example",
				"587", "no-reply", "PASSWORD_PLACEHOLDER", null, "/Users/user/Workspace/boxesv3.xlsx");
	}
	
	@Deprecated
	public static boolean sendMail(String from, String destination, String subject, String message) {
		System.out.println("Mail - ATTENTION UTILISATION DE LA FONCTION DE SECOURS");
		
		// Tries the authenticated server first. If that returns false, it falls back to a server
		// on port 25 without credentials, and if that also fails, to a third server whose result
		// is returned.
		if (sendMail(from, destination, subject, message, "mail.sender.example", "587", "no-reply", "PASSWORD_PLACEHOLDER"))
			return true;
		
		if (!sendMail(from, destination, subject, message, "smtp.relay.example", "25"))
			return sendMail(from, destination, subject, message, "10.1.1.11", "25");
		else
			return true;
	}
	
	
	public static boolean sendMail(String from, String destination, String subject, String message, String smtpServer, String smtpPort) {
		return sendMail(from, destination, subject, message, smtpServer, smtpPort, null, null, null, null, null, null);
	}
	
	public static boolean sendMail(String from, String destination, String subject, String message, String smtpServer, String smtpPort, String user, String password) {
		return sendMail(from, destination, subject, message, smtpServer, smtpPort, user, password, null);
	}
	
	public static boolean sendMail(String from, String destination, String subject, String message, String smtpServer, String smtpPort, String user, String password,  String image) {
		return sendMail(from, destination, subject, message, smtpServer, smtpPort, user, password, image, null);
	}
	
	public static boolean sendMail(String from, String destination, String subject, String message, String smtpServer, String smtpPort, String user, String password,  String image, String file) {
		return sendMail(from, destination, subject, message, smtpServer, smtpPort, user, password, image, file, null, null);
	}
	
	/**
	 * Envoi de mail
	 * 
	 * @param from
	 * @param destination
	 * @param subject
	 * @param message
	 * @param smtpServer
	 * @param smtpPort
	 * @param user
	 * @param password
	 * @param image - pour les mails html uniquement
	 * @param file
	 * @param file2
	 * @param replyTo
	 * @return
	 */
	public static boolean sendMail(String from, String destination, String subject, String message, String smtpServer, String smtpPort, String user, String password,  String image, String file, String file2, String replyTo) {
		// Each address in the loop overwrites this value, so the result reflects only the last
		// address: with "a;b", a failure for a followed by a success for b returns true.
		boolean retour = false;
		Properties props = new Properties();
		
		// A null subject is sent as an empty subject.
		if (subject==null)
			subject="";
		
		props.setProperty("mail.smtp.host", smtpServer);
		props.setProperty("mail.smtp.port", smtpPort);

		// This session has no authentication and is replaced below when credentials are given.
		Session session = Session.getInstance(props, null);
		
		// Both user and password must be non-empty; otherwise the mail goes out without SMTP AUTH
		// or STARTTLS.
		if (user != null && !user.isEmpty() && password != null && !password.isEmpty()) {
			props.put("mail.smtp.auth", "true");
			props.put("mail.smtp.starttls.enable", "true");
			props.put("mail.smtp.ssl.checkserveridentity", "true");
			props.setProperty("mail.smtp.user", user);
			props.setProperty("mail.smtp.password", password);
			
			// The authenticator hands back the same user and password whenever the server asks for
			// them. The anonymous class can use them because the parameters are effectively final.
			session = Session.getInstance(props,
					new Authenticator() {
						protected PasswordAuthentication getPasswordAuthentication() {
							return new PasswordAuthentication(user, password);
						}
					}
			);
		}

		// All spaces are removed, then the list is split on ';'. For example "a@x; b@y" becomes
		// two separate messages, one to a@x and one to b@y.
		destination = destination.replaceAll(" ", "");

		for (String to: destination.split(";")) {
			try {
				Message msg = new MimeMessage(session);
				
				String pattern = "EEE, dd MMM yyyy HH:mm:ss Z";
				// No Locale is passed, so day and month names follow the JVM's default locale.
				SimpleDateFormat format = new SimpleDateFormat(pattern);
				msg.addHeader("Date", format.format(new Date()));
				
				msg.setFrom(new InternetAddress(from));
				if (replyTo != null) {
					msg.setReplyTo(new Address[]{new InternetAddress(replyTo)});
				}

				msg.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
				msg.setSubject(subject);
				// HTML mode is chosen only by the literal tag "<html>" in the body. A body with
				// "<HTML>", or with no tag at all, is sent as plain text.
				if (message.contains("<html>")) {
					// create the parent message part
					Multipart mpmixed = new MimeMultipart("mixed");

					// create the html part
					// mpmixed devient parent de mpmixedalternative
					Multipart mpmixedalternative = newChild(mpmixed, "related");
					// The HTML body becomes the first part of the related container, which
					// newChild has already nested inside the mixed parent.
					BodyPart htmlbp = new MimeBodyPart();
					htmlbp.setContent(message, "text/html; charset=utf-8");
					mpmixedalternative.addBodyPart(htmlbp);

					// The image is added only when a path is given and the file exists; a missing
					// file is skipped without notice.
					if (image != null && FileUtils.fileExist(image)) {

						BodyPart bp_image = new MimeBodyPart();
						DataSource fds = new FileDataSource(image);
						bp_image.setDataHandler(new DataHandler(fds));
						// The HTML and the image share the related container, so a "cid:image"
						// reference in the HTML resolves to this part, whose Content-ID is
						// <image>.
						bp_image.setHeader("Content-ID", "<image>");
						bp_image.setDisposition(MimeBodyPart.ATTACHMENT);
						bp_image.setFileName(new File(image).getName());
						

						// add image to the multipart
						mpmixedalternative.addBodyPart(bp_image);

					}
					// Attachments go into the outer mixed container, beside the HTML, and are
					// labelled as Excel whatever their content. If reading fails, only this
					// attachment is dropped and the mail is still sent.
					if (file != null && FileUtils.fileExist(file)) {
						try {

							MimeBodyPart bp_file = new MimeBodyPart();
							DataSource fds2 = new ByteArrayDataSource(FileUtils.readFile(file), "application/vnd.ms-excel");
							bp_file.setDataHandler( new DataHandler( fds2 ) );
							bp_file.setFileName(new File(file).getName());
							bp_file.setDisposition(MimeBodyPart.ATTACHMENT);
							
							mpmixed.addBodyPart(bp_file);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// The second file is handled the same way as the first attachment.
					if (file2 != null && FileUtils.fileExist(file2)) {
						try {

							MimeBodyPart bp_file = new MimeBodyPart();
							DataSource fds2 = new ByteArrayDataSource(FileUtils.readFile(file2), "application/vnd.ms-excel");
							bp_file.setDataHandler( new DataHandler( fds2 ) );
							bp_file.setFileName(new File(file2).getName());
							bp_file.setDisposition(MimeBodyPart.ATTACHMENT);
							
							mpmixed.addBodyPart(bp_file);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// add the parent to the message
					msg.setContent(mpmixed);
					
					
				} else {
					msg.setText(message);
				}
				// saveChanges updates the headers to match the content before sending.
				msg.saveChanges();
				Transport.send(msg);
				retour = true;
				log.info("Mail sent to " + to + " via " + smtpServer);
			} catch (AddressException e) {
				retour = false;
				e.printStackTrace();
				log.error("Mail " + smtpServer + ":" + smtpPort + " fail to " + to, e);
			} catch (MessagingException e) {
				retour = false;
				e.printStackTrace();
				System.out.println("! Attention au fichier java.security qui peut limiter les algo ! Ligne jdk.tls.disabledAlgorithms ");
				log.error("Mail " + smtpServer + ":" + smtpPort + " fail to " + to, e);
			}
		}

		return retour;
	}

	/**
	 * Wraps a new multipart of the given subtype in a body part, appends that part to parent and
	 * returns the child for filling. The second argument is the subtype, here "related".
	 */
	private static Multipart newChild(Multipart parent, String alternative)
			throws MessagingException 
	{
		MimeMultipart child = new MimeMultipart(alternative);
		MimeBodyPart mbp = new MimeBodyPart();
		parent.addBodyPart(mbp);
		mbp.setContent(child);
		return child;
	}
}
