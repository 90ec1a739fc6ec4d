/*
 * Generates a report file for a report template and data record, writes its text into the HTTP
 * response as UTF-8, then deletes the file. The file name comes from genReportContent and is
 * resolved under the application's tempFiles folder.
 */
package com.garratec.fmp.workflow.flowEngine.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.report.delegate.GenReportTempFileDel;
import com.garratec.fmp.report.util.FolderUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import javax.servlet.http.HttpServletResponse;

/**
 * 加载word报表内容的类
 * 
 */
public class LoadWordReportAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		String reportTempId = (String) this.getWebData("REPORTTEMPID");

		// 生成的文件路径
		String tempFilePath = FMPContex.AppRootPath
				+ FMPContex.FileSeparator + "tempFiles"
				+ FMPContex.FileSeparator;
		// 生成报表文件
		GenReportTempFileDel GRTF = new GenReportTempFileDel(contex);

		String filename = GRTF.genReportContent(reportTempId,
				(String) this.getWebData("REPORTDATARID"));
		HttpServletResponse response = (HttpServletResponse) contex
				.get("com.opensymphony.xwork2.dispatcher.HttpServletResponse");
		response.setCharacterEncoding("UTF-8");
		// 把生成的文件读出来
		File existFile = new File(tempFilePath
				+ FMPContex.FileSeparator + filename);
		try {
			FileInputStream fis = new FileInputStream(existFile);
			InputStreamReader ins = new InputStreamReader(fis);
			BufferedReader fileReader = new BufferedReader(ins);
			StringBuffer strbf = new StringBuffer();
			String line = null;
			// Every line is re-ended with "\n", so "\r\n" endings become "\n" and the last line
			// always ends with one.
			while ((line = fileReader.readLine()) != null) {
				strbf.append(line + "\n");
			}
			// 把文件内容写到响应里
			response.getWriter().append(strbf.toString());
			fileReader.close();
			ins.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 删除文件
		FolderUtil fu = new FolderUtil();
		fu.deleteFile(tempFilePath
				+ FMPContex.FileSeparator + filename);
		System.out.println("filename===="+filename);
		return "empty";
	}
}
