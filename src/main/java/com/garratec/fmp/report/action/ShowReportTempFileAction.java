/*
 * Prepares a report preview without streaming it. For a known template it generates the temporary
 * file and stores the template type and file name as web data for the "success" view.
 */
package com.garratec.fmp.report.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.report.delegate.GenReportTempFileDel;

import java.util.Map;

/**
 * 报表、合同、通知书生成文件临时预览Action
 * 
 */
public class ShowReportTempFileAction extends FrameAction{

	private static final long serialVersionUID = -3803158548528553683L;

	@Override
	public String bizExecute() throws Exception {
		
		String reportTempId=(String) getWebData("REPORTTEMPLETID");
		String reportDataRid=(String) getWebData("REPORTDATARID");
		Map reportTemplet=(Map) sqlSession.selectOne("SReportTemplet.getDataByTempletId", getWebDataMap());
		//判断，如果为空，则设置异常信息返回客户端
		if(reportTemplet != null){
			this.setWebData("TEMPLETTYPE", reportTemplet.get("REPORTTEMPLETTYPE"));
			GenReportTempFileDel GRTF = new GenReportTempFileDel(contex);
			String tempFileName =GRTF.genReportContent(reportTempId, reportDataRid);
			this.setWebData("tempFileName", tempFileName);
			return "success";
		}else{
			// An unknown template id yields the MSG0098 system message, filled with that id, and
			// the "msg" result.
			this.setMsg(FMPContex.getSystemMsg("MSG0098", (String) getWebData("REPORTTEMPLETID")));
			return "msg";
		}
	}
}
