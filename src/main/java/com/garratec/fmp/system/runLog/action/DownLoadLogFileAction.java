/*
 * Streams the log file named by the LogFile system property to the browser as a plain-text
 * attachment named systemlog.txt. A missing file yields the msg result with an error message.
 * Otherwise the action returns null, so the framework renders no view over the written response;
 * an unset property also returns null and writes nothing.
 */
package com.garratec.fmp.system.runLog.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

/**
 * @描述：下载日志文件
 *
 */
@SuppressWarnings("serial")
public class DownLoadLogFileAction extends FrameAction {

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

	@Override
	public String bizExecute() throws Exception {
		//日志文件路径
		String fileName = FMPContex.getSystemProperty("LogFile");
		HttpServletResponse response = (HttpServletResponse) contex.get("com.opensymphony.xwork2.dispatcher.HttpServletResponse");

		if (fileName != null && fileName.length() > 0) {
			File downfile = new File(fileName);
			if (!downfile.exists()) {
				FMPLog.printErr("未找到日志文件：" + fileName);
				setMsg("未找到日志文件：" + fileName);
				return "msg";
			}

			// Resetting clears anything already buffered in the response before the headers are
			// set.
			response.reset();
			// 设置response
			response.setContentLength((int) downfile.length());
			// 设置文件的mime信息
			response.setContentType("text/plain");
			FMPLog.printLog("ContentType====text/plain");
			// 文件头信息
			response.addHeader("Content-Disposition","attachment;filename="+"systemlog.txt");
			OutputStream out = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(downfile);
				// 写文件
				out =response.getOutputStream();
				int i = 0;
				// The file is copied in 100 KB chunks until read returns -1 at end of file.
				byte[] b = new byte[1024 * 100];
				while ((i = fis.read(b)) > 0) {
					out.write(b, 0, i);
				}
				// 关闭输入流
				fis.close();
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// If the copy fails midway, whichever streams were opened are closed here, and
				// errors from closing are ignored.
				try {
					if (fis != null) {
						fis.close();
						fis = null;
					}
					if (out != null) {
						out.close();
						out = null;
					}
				} catch (Exception e) {}
			}
		}
		return null;
	}
}
