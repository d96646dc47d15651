package com.brinodex.hybrid.utils.share.mail;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * Builds a multipart mail (a text body and file attachments) and sends it over SMTP to the given
 * host, on the default SMTP port unless the system property mail.smtp.port names another.
 */
public class EmailHandle {
	private String host;
	private String username = "";
	private String password = "";
	/** System properties fill in what is not set here, e.g. mail.smtp.port. */
	private Properties props = new Properties(System.getProperties());
	private Session session;
	private MimeMessage mimeMsg;
	private Multipart mp = new MimeMultipart();

	public EmailHandle(String host) {
		this.host = host;
		props.put("mail.smtp.host", host);
		// The session keeps this Properties object, so setNeedAuth still takes effect.
		session = Session.getInstance(props);
		mimeMsg = new MimeMessage(session);
	}

	public void setNeedAuth(boolean need) {
		props.put("mail.smtp.auth", String.valueOf(need));
	}

	public void setNamePass(String name, String pass) {
		username = name;
		password = pass;
	}

	public void setSubject(String subject) throws MessagingException {
		mimeMsg.setSubject(subject, "UTF-8");
	}

	public void setBody(String body) throws MessagingException {
		MimeBodyPart bp = new MimeBodyPart();
		bp.setText(body, "UTF-8");
		mp.addBodyPart(bp);
	}

	public void addFileAffix(String path) throws Exception {
		MimeBodyPart bp = new MimeBodyPart();
		FileDataSource fds = new FileDataSource(path);
		bp.setDataHandler(new DataHandler(fds));
		bp.setFileName(MimeUtility.encodeText(fds.getName(), "UTF-8", null));
		mp.addBodyPart(bp);
	}

	public void setFrom(String from) throws MessagingException {
		mimeMsg.setFrom(new InternetAddress(from));
	}

	public void setTo(String to) throws MessagingException {
		mimeMsg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
	}

	public void sendEmail() throws MessagingException {
		mimeMsg.setContent(mp);
		mimeMsg.setSentDate(new Date());
		mimeMsg.saveChanges();
		Transport transport = session.getTransport("smtp");
		transport.connect(host, username, password);
		transport.sendMessage(mimeMsg, mimeMsg.getAllRecipients());
		transport.close();
	}
}
