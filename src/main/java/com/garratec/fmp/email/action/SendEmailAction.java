/*
 * Sends a fixed test message through EmailDel to fixed to, cc and bcc addresses, then writes a
 * short UTF-8 text reply straight to the servlet response and returns the "empty" result.
 */
package com.garratec.fmp.email.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.email.delegate.EmailDel;
import com.garratec.fmp.log.FMPLog;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

public class SendEmailAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		FMPLog.debug("进来了吗？？");
		EmailDel emailDel = new EmailDel(this.contex);
		emailDel.sendEmail("测试邮件", "测试邮件", "user@mail.example", "cc@mail.example", "bcc@mail.example");
		HttpServletResponse response = (HttpServletResponse) contex.get("com.opensymphony.xwork2.dispatcher.HttpServletResponse");
		// The encoding is set before getWriter is called, because a writer already obtained keeps
		// its earlier encoding and the Chinese reply would not come out as UTF-8.
		response.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		out.write("发送成功");
		out.close();
		return "empty";
	}
}
