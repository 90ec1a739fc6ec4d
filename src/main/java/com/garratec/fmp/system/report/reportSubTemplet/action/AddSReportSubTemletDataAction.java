/*
 * Logs the REPORTTEMPLETID request value and writes it back under the same key, so the next page
 * receives the parent template id, then returns success.
 */
package com.garratec.fmp.system.report.reportSubTemplet.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

public class AddSReportSubTemletDataAction extends FrameAction {
	@Override
	public String bizExecute() throws Exception {
		String msg = "success";
		FMPLog.printLog("关联编号======="+getWebData("REPORTTEMPLETID"));
		setWebData("REPORTTEMPLETID", getWebData("REPORTTEMPLETID"));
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
