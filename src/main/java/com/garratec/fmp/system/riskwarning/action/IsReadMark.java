/*
 * Puts ISREAD "1" into the request data, runs the SRiskWarnMsg.updateIsRead statement with it
 * through insert, then reports "success".
 */
package com.garratec.fmp.system.riskwarning.action;

import com.garratec.fmp.core.frame.action.FrameAction;

public class IsReadMark extends FrameAction{

	@Override
	public String bizExecute() throws Exception {
		
		this.setWebData("ISREAD", "1");
		
		sqlSession.insert("SRiskWarnMsg.updateIsRead",this.getWebDataMap());
		
		this.setMsg("success");
		
		return "empty";
	}

	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
}
