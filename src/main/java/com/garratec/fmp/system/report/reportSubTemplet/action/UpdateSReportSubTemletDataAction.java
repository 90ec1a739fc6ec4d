/*
 * Loads one sub-template record by the request's RID through SReportSubTemplet.viewDetail and
 * hands it to the edit page as detailData after logging the map. When no row matches, MyBatis
 * selectOne returns null, so detailData is null rather than an error.
 */
package com.garratec.fmp.system.report.reportSubTemplet.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.util.Map;

public class UpdateSReportSubTemletDataAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		String msg = "success";
		setWebData("RID", getWebData("RID"));
		Map<String,Object> detailData = (Map<String,Object>)sqlSession.selectOne("SReportSubTemplet.viewDetail",getWebDataMap());
		FMPLog.printLog("查询记录的MAP="+detailData);
		setWebData("detailData", detailData);
		return msg;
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
