/*
 * Starts an SMTP server on the loopback address at a free port, whose authentication handler
 * records each user:password and whose message handler keeps the raw message bytes, then calls
 * SendEmail.send with a text file and a binary file. The port reaches SendEmail only through the
 * mail.smtp.port system property, which is cleared, and the server stopped, in finally even when
 * sending throws. The raw message is parsed back with JavaMail to check login, subject, sender,
 * recipient, body text and each attachment's name and bytes.
 */
package com.brinodex.hybrid.utils.share.mail;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.smtp.server.SMTPServer;

/** SendEmail against an SMTP server on this machine. */
public class SendEmailTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sendLogsInAndMailsTheBodyWithEveryAttachment() throws Exception {
		// Copy-on-write lists because the handlers add from server threads while the test thread
		// reads them afterwards.
		final List<String> logins = new CopyOnWriteArrayList<String>();
		final List<byte[]> mails = new CopyOnWriteArrayList<byte[]>();
		// port(0) lets the system choose a free port, read back later through getPortAllocated.
		SMTPServer server = SMTPServer.port(0).bindAddress(InetAddress.getLoopbackAddress())
				.authenticationHandlerFactory(new EasyAuthenticationHandlerFactory(
						(user, pass, context) -> logins.add(user + ":" + pass)))
				.messageHandler((context, from, to, data) -> mails.add(data)).build();
		server.start();
		File csv = tmp.newFile("wave.csv"), bin = tmp.newFile("wave.bin");
		Files.write(csv.toPath(), "0,1,2,\r\n".getBytes());
		// The zero and -1 bytes make the attachment check fail unless binary content survives the
		// mail encoding.
		Files.write(bin.toPath(), new byte[] { 'S', 'P', 'B', 0, -1 });
		System.setProperty("mail.smtp.port", String.valueOf(server.getPortAllocated()));
		try {
			// MailInformation is an inner class, so it needs a SendEmail instance to be created.
			SendEmail.MailInformation info = new SendEmail().new MailInformation();
			info.hostName = "127.0.0.1";
			info.fromAddress = "scope@localhost";
			info.fromPassword = "secret";
			info.targetAddress = "me@localhost";
			info.subject = "Wave";
			info.content = "Two files";
			SendEmail.send(info, csv.getPath(), bin.getPath());
		} finally {
			System.clearProperty("mail.smtp.port");
			server.stop();
		}

		assertEquals(Arrays.asList("scope@localhost:secret"), logins);
		assertEquals(1, mails.size());
		MimeMessage m = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(mails.get(0)));
		assertEquals("Wave", m.getSubject());
		assertEquals("scope@localhost", m.getFrom()[0].toString());
		assertEquals("me@localhost", m.getAllRecipients()[0].toString());
		Multipart mp = (Multipart) m.getContent();
		// Three parts: the text body first, then the attachments in the order they were passed to
		// send.
		assertEquals(3, mp.getCount());
		assertEquals("Two files", mp.getBodyPart(0).getContent());
		for (int i = 1; i < 3; i++) {
			BodyPart part = mp.getBodyPart(i);
			File f = i == 1 ? csv : bin;
			assertEquals(f.getName(), part.getFileName());
			byte[] got = new byte[(int) f.length()];
			part.getInputStream().read(got);
			// Arrays are compared as strings so a failure prints both byte lists.
			assertEquals(Arrays.toString(Files.readAllBytes(f.toPath())), Arrays.toString(got));
		}
	}
}
