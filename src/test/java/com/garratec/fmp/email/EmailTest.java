/*
 * Starts an in-process GreenMail SMTP server on a free local port and points the mail.smtp system
 * properties at it. It then asks the application to send its test mail and checks the received
 * message's subject, sender and recipients. The server is stopped and the properties are cleared
 * in finally, so later tests do not see them.
 */
package com.garratec.fmp.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garratec.fmp.WebApp;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.ServerSocket;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

/** The test mail goes to the SMTP server that the mail.* settings name. */
public class EmailTest {

	@Test
	public void testMailReachesTheSmtpServer() throws Exception {
		int port;
		// Binding port 0 lets the OS pick a free port. The socket is closed before GreenMail binds
		// that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		GreenMail smtp = new GreenMail(new ServerSetup(port, "localhost", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		System.setProperty("mail.smtp.host", "localhost");
		System.setProperty("mail.smtp.port", String.valueOf(port));
		try {
			assertEquals("发送成功", WebApp.admin().get("/email/SendEmail.action"));
			// one copy for each of the to, cc and bcc addresses
			assertTrue(smtp.waitForIncomingEmail(5000, 3));
			// Each delivered copy carries the same headers, so the first copy is enough to check
			// To and Cc.
			MimeMessage m = smtp.getReceivedMessages()[0];
			assertEquals("测试邮件", m.getSubject());
			assertEquals("fmp@localhost", m.getFrom()[0].toString());
			assertEquals("user@mail.example", m.getRecipients(Message.RecipientType.TO)[0].toString());
			assertEquals("cc@mail.example", m.getRecipients(Message.RecipientType.CC)[0].toString());
		} finally {
			smtp.stop();
			System.clearProperty("mail.smtp.port");
			System.clearProperty("mail.smtp.host");
		}
	}
}
