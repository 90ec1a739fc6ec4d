/*
 * Servlet listener that, at startup, redirects System.err so each write reaches both the original
 * stream and the file named by the LogFile setting, appended in GBK. At shutdown it puts the
 * original stream back and closes the file. A blank LogFile leaves System.err alone, and a setup
 * failure is printed and ignored.
 */
package com.garratec.fmp.log;

import com.garratec.fmp.core.base.FMPContex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.io.output.TeeOutputStream;
import org.apache.commons.io.output.WriterOutputStream;

/**
 * 运行日志文件：FMPLog 及异常堆栈都输出到 System.err。应用启动时把 System.err 同时写入设置 LogFile
 * 指定的文件（追加，GBK 编码，即运行日志画面读取的编码），应用停止时恢复原来的 System.err。
 * LogFile 为空时不写文件。
 */
public class LogFileListener implements ServletContextListener {
	private PrintStream console;
	private WriterOutputStream logFile;

	public void contextInitialized(ServletContextEvent event) {
		String fileName = FMPContex.getSystemProperty("LogFile");
		if (fileName == null || "".equals(fileName.trim())) {
			return;
		}
		try {
			File file = new File(fileName);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// Bytes pass three stages: the PrintStream encodes text as UTF-8, WriterOutputStream
			// decodes those bytes back into characters and writes them at once, and the
			// OutputStreamWriter re-encodes them as GBK.
			logFile = new WriterOutputStream(new OutputStreamWriter(new FileOutputStream(file, true), "GBK"), StandardCharsets.UTF_8, 1024, true);
			console = System.err;
			System.setErr(new PrintStream(new TeeOutputStream(console, logFile), true, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
		// console is set only after the file opened, so a blank setting or failed open leaves
		// nothing to restore.
		if (console != null) {
			System.setErr(console);
			try {
				logFile.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
