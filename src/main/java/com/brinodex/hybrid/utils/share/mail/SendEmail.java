/*
 * Sends one mail by copying a MailInformation into an EmailHandle, attaching each given file path
 * in order, and logging in with the sender address and password before sending; any failure
 * propagates to the caller.
 */
package com.brinodex.hybrid.utils.share.mail;

public class SendEmail {

	public static void send(MailInformation mailInfo, String... files) throws Exception {
		EmailHandle em = new EmailHandle(mailInfo.hostName);

		em.setFrom(mailInfo.fromAddress);
		em.setNeedAuth(true);
		em.setSubject(mailInfo.subject);
		em.setBody(mailInfo.content);
		em.setTo(mailInfo.targetAddress);

		for (String s : files) {
			em.addFileAffix(s);
		}

		em.setNamePass(mailInfo.fromAddress, mailInfo.fromPassword);
		em.sendEmail();
	}

	public class MailInformation {
		public boolean isNeedAuth = true;
		public String hostName;
		public String fromAddress;
		public String fromPassword;
		public String targetAddress;
		public String subject;
		public String content;
	}
}
