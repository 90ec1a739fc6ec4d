/*
 * Builds a JavaMail session from SMTP settings read from system properties and sends HTML mail
 * through it, to one recipient, to a comma-separated list, or with an inline image and a file
 * attachment. Each send method creates a new MimeMessage in the shared message field, fills in
 * sender, recipients, subject and body, then calls send(), which transmits that message and turns
 * any failure into false. Because send() transmits whatever message the last builder stored, calls
 * on one instance must not overlap.
 */
package com.garratec.fmp.email.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.log.FMPLog;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailDel extends BaseDelegate {
	// 邮件会话
	private Session mailSession;
	// 邮件服务器
	private Properties props = new Properties();
	// 邮件消息
	private MimeMessage message;

	/**
	 * Each lookup is passed to Properties.setProperty, which throws NullPointerException if a
	 * lookup returns null, so every one of these keys must be set for the constructor to succeed.
	 */
	public EmailDel(ActionContext contex) {
		super(contex);
		// 邮件服务器配置
		props.setProperty("mail.smtp.auth", FMPContex.getSystemProperty("mail.smtp.auth"));
		props.setProperty("mail.smtp.host", FMPContex.getSystemProperty("mail.smtp.host"));
		props.setProperty("mail.smtp.port", FMPContex.getSystemProperty("mail.smtp.port"));
		// The keys mail.user and mail.password are not JavaMail settings; they are kept in props
		// only so that the authenticator and the From address can read them back.
		props.setProperty("mail.user", FMPContex.getSystemProperty("mail.user"));
		props.setProperty("mail.password", FMPContex.getSystemProperty("mail.password"));
		props.setProperty("mail.smtp.ssl.enable", FMPContex.getSystemProperty("mail.smtp.ssl.enable"));
		// 构建授权信息，用于进行SMTP进行身份验证
		Authenticator authenticator = new Authenticator() {
			// JavaMail calls this when it needs to log in, which happens when mail.smtp.auth is
			// true; it reads the credentials from props at that moment.
			protected PasswordAuthentication getPasswordAuthentication() {
				// 用户名、密码
				String userName = props.getProperty("mail.user");
				String password = props.getProperty("mail.password");
				return new PasswordAuthentication(userName, password);
			}
		};
		// Session.getInstance builds a new session rather than the shared default one, so each
		// EmailDel uses only its own settings.
		mailSession = Session.getInstance(props, authenticator);
	}

	/**
	 * 发送邮件
	 * 
	 * @param title
	 * @param content
	 * @param tuserEmail
	 * @param tcc
	 * @param tbcc
	 * @throws Exception
	 */
	public boolean sendEmail(String title, String content, String tuserEmail, String tcc, String tbcc) throws Exception {
		// 创建邮件消息
		message = new MimeMessage(mailSession);

		// 设置发件人
		InternetAddress from = new InternetAddress(props.getProperty("mail.user"));
		// The sender is the login name, so mail.user must also be a valid email address.
		message.setFrom(from);

		// 设置收件人
		InternetAddress to = new InternetAddress(tuserEmail);
		// The InternetAddress constructor throws AddressException on a malformed address; this is
		// raised before send(), so it reaches the caller instead of becoming false.
		message.setRecipient(Message.RecipientType.TO, to);

		// 设置抄送人
		if (tcc != null) {
			// Only null skips the CC; any other value, even an empty one, is parsed as an address.
			InternetAddress cc = new InternetAddress(tcc);
			message.setRecipient(Message.RecipientType.CC, cc);
		}

		// 设置暗送人
		if (tbcc != null) {
			InternetAddress bcc = new InternetAddress(tbcc);
			message.setRecipient(Message.RecipientType.BCC, bcc);
		}
		// 设置邮件主题
		message.setSubject(title);
		// 设置邮件正文
		message.setContent(content, "text/html;charset=UTF-8");
		// Returns true when the message was sent and false when sending failed; address errors
		// have already been thrown above.
		return send();

	}

	/**
	 * 带图片的邮件
	 * 
	 * @param title
	 * @param content
	 * @param tuserEmail
	 * @param tcc
	 * @param tbcc
	 * @param imgUrl
	 * @param attachUrl
	 * @param imageName
	 * @throws Exception
	 */
	public boolean SendEmailWithData(String title, String content, String tuserEmail, String tcc, String tbcc, String imgUrl, String attachUrl, String imageName)
			throws Exception {
		// 创建邮件消息
		message = new MimeMessage(mailSession);

		// 设置发件人
		InternetAddress from = new InternetAddress(props.getProperty("mail.user"));
		message.setFrom(from);

		// 设置收件人
		InternetAddress to = new InternetAddress(tuserEmail);
		message.setRecipient(Message.RecipientType.TO, to);

		// 设置抄送人
		if (tcc != null) {
			InternetAddress cc = new InternetAddress(tcc);
			message.setRecipient(Message.RecipientType.CC, cc);
		}

		// 设置暗送人
		if (tbcc != null) {
			InternetAddress bcc = new InternetAddress(tbcc);
			message.setRecipient(Message.RecipientType.BCC, bcc);
		}

		// 设置邮件主题
		message.setSubject(title);

		// The message is nested as mixed{attachment, related{HTML text, image}}, so the HTML can
		// show the image inline and the file appears as a separate attachment.
		MimeBodyPart text = new MimeBodyPart();
		// 设置邮件正文
		text.setContent(content, "text/html;charset=UTF-8");

		MimeBodyPart image = new MimeBodyPart();
		// FileDataSource reads a local file path; the file is opened when the message is written
		// out, so a missing file only shows up in send().
		image.setDataHandler(new DataHandler(new FileDataSource(imgUrl)));

		// The HTML body has to refer to the image through a cid: URL that matches this Content-ID.
		image.setContentID(imageName);

		MimeBodyPart attach = new MimeBodyPart();
		// 添加附件
		DataHandler dh = new DataHandler(new FileDataSource(attachUrl));

		attach.setDataHandler(dh);
		// FileDataSource names itself after the file, so the attachment takes the last element of
		// attachUrl as its filename.
		attach.setFileName(dh.getName());

		MimeMultipart mp1 = new MimeMultipart();
		mp1.addBodyPart(text);
		mp1.addBodyPart(image);
		// Marking the text and image as related lets mail readers resolve the cid: reference
		// rather than listing the image as an attachment.
		mp1.setSubType("related");

		MimeMultipart mp2 = new MimeMultipart();
		// The attachment is added first, so it comes before the body part in the mixed container.
		mp2.addBodyPart(attach);
		MimeBodyPart tcontent = new MimeBodyPart();
		tcontent.setContent(mp1);
		mp2.addBodyPart(tcontent);
		mp2.setSubType("mixed");

		message.setContent(mp2);

		return send();

	}

	/**
	 * 发送邮件
	 * 
	 * @param title
	 * @param content
	 * @param tuserEmails
	 *            多个邮箱用逗号隔开
	 * @param tcc
	 * @param tbcc
	 * @throws Exception
	 */
	public boolean sendAll(String title, String content, String tuserEmails, String tcc, String tbcc) throws Exception {
		// 创建邮件消息
		message = new MimeMessage(mailSession);

		// 设置发件人
		InternetAddress from = new InternetAddress(props.getProperty("mail.user"));
		message.setFrom(from);

		// 设置收件人
		InternetAddress[] toList = InternetAddress.parse(tuserEmails);
		message.setRecipients(Message.RecipientType.TO, toList);

		// 设置抄送人
		if (tcc != null) {
			InternetAddress cc = new InternetAddress(tcc);
			message.setRecipient(Message.RecipientType.CC, cc);
		}

		// 设置暗送人
		if (tbcc != null) {
			InternetAddress bcc = new InternetAddress(tbcc);
			message.setRecipient(Message.RecipientType.BCC, bcc);
		}
		// 设置邮件主题
		message.setSubject(title);
		// 设置邮件正文
		message.setContent(content, "text/html;charset=UTF-8");
		return send();
	}

	/**
	 * 发送邮件
	 */
	public boolean send() {
		// This method never throws. Failures are logged and returned as false; calling it before
		// any builder has set message ends in the generic catch and also returns false.
		try {
			Transport.send(message);
			FMPLog.debug("发送成功");
			return true;
		} catch (MessagingException e) {
			FMPLog.debug("发送失败");
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			FMPLog.printErr("未知的异常");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Null or empty email sends nothing; scene ids other than the loan ones get the title of a
	 * risk warning, and several ids share one title.
	 */
	public void sendEmail(String sceneId, String email, String msgContent) throws Exception {
		// The sceneId is only read after this check, and a null sceneId would throw
		// NullPointerException at the first equals.
		if (email == null || email.equals("")) {
			return;
		}
		String title = "";
		// Example: "0501" gets the loan application approval notice title, while "0503" gets the
		// loan approval result title.
		if (sceneId.equals("0500")) {
			title = "贷款申请审批通知";
		} else if (sceneId.equals("0501")) {
			title = "贷款申请审批通知";
		} else if (sceneId.equals("0502")) {
			title = "贷款申请审批通知";
		} else if (sceneId.equals("0503")) {
			title = "贷款审批结果通知";
		} else if (sceneId.equals("0504")) {
			title = "放款申请审批通知";
		} else if (sceneId.equals("0505")) {
			title = "放款申请审批通知";
		} else if (sceneId.equals("0506")) {
			title = "放款审批结果通知";
		} else if (sceneId.equals("0600")) {
			title = "贷款到期通知";
		} else if (sceneId.equals("0601")) {
			title = "贷款逾期通知";
		} else if (sceneId.equals("0602")) {
			title = "贷款逾期通知";
		} else {
			title = "风险预警通知";
		}

		// The message has no CC or BCC, and the boolean result from the five-argument overload is
		// discarded.
		sendEmail(title, msgContent, email, null, null);
	}

}
