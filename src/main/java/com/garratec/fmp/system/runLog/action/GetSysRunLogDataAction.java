/*
 * Reads the tail of the log file named by the LogFile property and hands it to the view as
 * fileContent. Read failures put an error text in the same place, and the result is always
 * success.
 */
package com.garratec.fmp.system.runLog.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * @描述：获取系统运行日志信息
 *
 */
@SuppressWarnings("serial")
public class GetSysRunLogDataAction extends FrameAction {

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

		StringBuffer sb = new StringBuffer();
		try {
			//日志文件编码为GBK
			String encoding = "GBK";

			// 打开一个随机访问文件流，按只读方式
			RandomAccessFile randAccFile = null;
			try {
				randAccFile = new RandomAccessFile(fileName, "r");
					long length = randAccFile.length();

					//只显示末尾大约100k的日志内容,
					if(length>1024*100){
						randAccFile .seek(length - 1024*100);
					}

					String str = "";
					while ((str = randAccFile.readLine()) != null) {
						// readLine turns each byte into one char, so encoding back with ISO-8859-1
						// restores the original bytes, which are then decoded as GBK.
						sb.append(new String(str.getBytes("ISO-8859-1"), "GBK")).append("\n");
					}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				sb.append("找不到文件，文件路径有问题或者该文件不存在【").append(fileName).append("】");
			} catch (IOException e) {
				e.printStackTrace();
				sb.append("文件io流异常【").append(fileName).append("】");
			} finally {
				if (randAccFile != null) {
					try {
						randAccFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			sb.append("读取文件内容操作出错");
			e.printStackTrace();
		}
		setWebData("fileContent", sb.toString());
		return "success";
	}
}
