/*
 * Echoes the request's table model ID back through web data: bizExecute logs it, stores it under
 * the key tableModelID and returns success, while both hooks only delegate to the superclass.
 */
package com.garratec.fmp.system.user.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

public class InvocakeAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		String rtStr = "success";

		// 业务代码开始
		FMPLog.printLog("================");
		FMPLog.printLog("传过来的表模型ID========="+getTableModelId());
		//获取表模型ID
		setWebData("tableModelID", getTableModelId());
		// 业务代码结束

		return rtStr;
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
