/*
 * Generates a report file from the template id and data row id in the request and streams its
 * bytes directly into the HTTP response. The template row's type selects the content type: "1"
 * sends inline Excel and "2" sends Word. Every path returns null, so the written response is the
 * entire result.
 */
package com.garratec.fmp.report.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;
import com.garratec.fmp.report.delegate.GenReportTempFileDel;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * 报表、合同、通知书生成文件临时预览Action
 * 
 */
public class OpenReportByOfficeAction extends FrameAction{

	private static final long serialVersionUID = -3803158548528553683L;

	@Override
	public String bizExecute() throws Exception {
		
		String rtStr = "msg"; 
		HttpServletResponse response = (HttpServletResponse)this.contex.get("com.opensymphony.xwork2.dispatcher.HttpServletResponse");
		response.reset();
		response.setCharacterEncoding("gb2312");
		String reportTempId=(String) getWebData("REPORTTEMPLETID");
		String reportDataRid=(String) getWebData("REPORTDATARID");
		Map reportTemplet=(Map) sqlSession.selectOne("SReportTemplet.getDataByTempletId", getWebDataMap());
		OutputStream output = response.getOutputStream();
		//判断，如果为空，则设置异常信息返回客户端
		if(reportTemplet != null){
			//模版类型：1为EXCEL格式，2为Word格式
			String reportTempletType = (String) reportTemplet.get("REPORTTEMPLETTYPE");
			if(reportTempletType.equals("1")){
				rtStr = "EXCEL";
				response.setContentType("application/vnd.ms-excel");  //扩展类型：设置为"EXCEL"
				response.addHeader("Content-Disposition", "inline; filename=excelreport.xls"); 
				FMPLog.debug("采用EXCEL格式输出");
			}else if(reportTempletType.equals("2")){
				rtStr = "WORD";
				response.setContentType("application/msword"); //扩展类型：设置为"WORD"
				FMPLog.debug("采用WORD格式输出");
			}
			GenReportTempFileDel GRTF = new GenReportTempFileDel(contex);
			String tempFileName =GRTF.genReportContent(reportTempId, reportDataRid);
			// The delegate's returned file name is resolved inside the tempFiles folder under the
			// application root.
			String tempFilePath=FMPContex.AppRootPath+FMPContex.FileSeparator+"tempFiles"+FMPContex.FileSeparator;
			FileInputStream fis=new FileInputStream(tempFilePath+FMPContex.FileSeparator+tempFileName);

			byte[] b=new byte[1024];//读取缓冲区
			int len=0;
			try {
				// Copies the file in 1024-byte chunks until read returns -1 at end of file. The
				// input stream is closed even if a write fails.
				while((len=fis.read(b))>0){
					output.write(b, 0, len);
				}
			} finally {
				fis.close();
			}
		}else{
			// Without a template row no bytes are written, and only a message naming the template
			// id is set.
			this.setMsg("获取流程模板信息为空（" + getWebData("REPORTTEMPLETID")+"）");
			return null;
		}
		return null;
	}
}
