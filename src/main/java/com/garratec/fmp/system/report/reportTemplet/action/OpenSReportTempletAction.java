/*
 * Streams a report template to the browser as one inline download. The template record is looked
 * up from the request data, and its type sets the content type and filename: "1" gives Excel and
 * "2" gives Word. Each sub-template file from the sub-template list is then read from the
 * configured base directory and written as raw bytes, in list order. If no template record is
 * found, only a message is set.
 */
package com.garratec.fmp.system.report.reportTemplet.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * 打开报表模板
 * 
 */
public class OpenSReportTempletAction extends FrameAction {

	public String bizExecute() throws Exception {
		// 获取HttpServletResponse对象
		HttpServletResponse response = (HttpServletResponse) contex
				.get("com.opensymphony.xwork2.dispatcher.HttpServletResponse");
		// Clears any earlier headers and buffered content so the content type and disposition set
		// below are the only ones sent.
		response.reset();

		FMPLog.debug("报表模板----" + this.getWebData("REPORTTEMPLETID"));

		// One stream is shared by all sub-files, so their bytes are joined in the order the list
		// query returns them.
		OutputStream output = response.getOutputStream();// 创建Stream输出对象

		// 获取报表模板对象信息
		Map reportTemplet = (Map) sqlSession.selectOne(
				"SReportTemplet.getDataByTempletId", this.getWebDataMap());

		// 判断模板信息是否存在
		if (reportTemplet != null) {

			// 报表的文件格式， 1:Excel 2:Word
			String reportTempletType = (String) reportTemplet
					.get("REPORTTEMPLETTYPE");
			// 设置返回文件的格式
			if (reportTempletType.equals("1")) {
				// 定义response头部以能以控件EXSEL形式打开
				response.setContentType("application/vnd.ms-excel");
				// Any type value other than "1" or "2" leaves both the content type and the
				// disposition unset.
				response.addHeader("Content-Disposition",
						"inline; filename=excelreport.xls");
				FMPLog.debug("采用EXCEL格式输出");
			} else if (reportTempletType.equals("2")) {
				// 定义response头部以能以控件WORD形式打开
				response.setContentType("application/msword");
				response.addHeader("Content-Disposition",
						"inline; filename=wordreport.doc");
				FMPLog.debug("采用WORD格式输出");
			}

			// 获取到报表模板子文件列表
			List reportSubTemletList = sqlSession.selectList(
					"SReportSubTemplet.viewDetailByReportSubTemplet", this
							.getWebData("REPORTTEMPLETID"));

			StringBuffer allstr = new StringBuffer();

			// 进行循环全部写出
			Iterator it = reportSubTemletList.iterator();
			// Each entry's FILEPATH is appended directly to the REPORTSUBTEMLET_FILE_PATH
			// property, so the property must end with its separator.
			while (it.hasNext()) {
				Map reportSubTemletMap = (Map) it.next();
				// 获取子文件路径信息
				String templetFileName = (String) reportSubTemletMap
						.get("FILEPATH");
				// 系统目录
				String existFilePath = FMPContex
						.getSystemProperty("REPORTSUBTEMLET_FILE_PATH")
						+ templetFileName;
				// The extension check compares the text from the last dot onward, ignoring case,
				// so "a.MHT" counts as an mht file.
				BufferedReader fileReader = null;
				InputStreamReader ins = null;
				FileInputStream fis = null;

				// 判断是否为mht文件
				if (".mht".equalsIgnoreCase(templetFileName
						.substring(templetFileName.lastIndexOf(".")))) {
					// 如果是mht文件采用下面的读取方式
					File existFile = new File(existFilePath);
					fis = new FileInputStream(existFile);
					ins = new InputStreamReader(fis);
					fileReader = new BufferedReader(ins);
					// Only the response charset label differs between the branches; the copy below
					// reads raw bytes from fis, so the file content is never re-encoded.
					response.setCharacterEncoding("gb2312");
					FMPLog.debug("作为mht文件格式输出!");
				} else {
					File existFile = new File(existFilePath);
					fis = new FileInputStream(existFile);
					ins = new InputStreamReader(fis, "utf-8");
					fileReader = new BufferedReader(ins);
					response.setCharacterEncoding("UTF-8");
				}

				// The file is copied in 1024-byte chunks, so a 2500-byte file is written as 1024,
				// 1024 and 452 bytes; a read of -1 ends the loop.
				try {
					byte b[] = new byte[1024];
					int len = 0;
					while ((len = fis.read(b)) > 0) {
						output.write(b, 0, len);
					}

				} catch (FileNotFoundException e) {
					// A read or write failure is printed and the loop moves on to the next
					// sub-file. A missing file throws from the constructor above, outside this
					// try, and so ends the whole method.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Closing the reader already closes ins and fis; the later closes act on
					// streams that are already closed.
					if (fileReader != null)
						fileReader.close();

					if (ins != null)
						ins.close();

					if (fis != null)
						fis.close();
				}
			} // while循环结束
		} else {

			// Nothing is written to the output in this case, although the response was already
			// reset.
			this.setMsg("获取流程模板信息为空（" + this.getWebData("REPORTTEMPLETID") + "）");
		}
		return null;
	}

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();

	}

}
