/*
 * Generates a temporary report file for the template id and data row id in the request, then
 * reports the outcome as a message.
 */
package com.garratec.fmp.report.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;
import com.garratec.fmp.report.delegate.GenReportTempFileDel;

import java.util.Map;

/**
 * 报表、合同、通知书生成文件临时预览Action
 * 
 */
public class GenReportTempFileAction extends FrameAction{

	private static final long serialVersionUID = -3803158548528553683L;

	@Override
	public String bizExecute() throws Exception {
		String reportTempId=(String) getWebData("REPORTTEMPLETID");
		Map reportTemplet=(Map) sqlSession.selectOne("SReportTemplet.getDataByTempletId", getWebDataMap());
		GenReportTempFileDel GRTF = new GenReportTempFileDel(contex);
		String tempFileName =GRTF.genReportContent(reportTempId, (String) getWebData("REPORTDATARID"));
		// A generated name containing "ERROR" is passed back as the message with the "error"
		// result. Otherwise the message is the template type, a colon and the file name, with the
		// "empty" result.
		if (tempFileName.indexOf("ERROR")!=-1){
			this.setMsg(tempFileName);
			return "error";
		}
		this.setMsg(reportTemplet.get("REPORTTEMPLETTYPE") + ":" + tempFileName);
		FMPLog.debug("返回生成的临时文件：" + tempFileName);
		return "empty";
	}
}
