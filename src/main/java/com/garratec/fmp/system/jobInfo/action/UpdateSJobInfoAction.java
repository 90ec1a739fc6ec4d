/*
 * Update action for timer job records; the constructor and both hooks only call the
 * CommonUpdateAction versions, so the update is handled by that base class.
 */
package com.garratec.fmp.system.jobInfo.action;

import com.garratec.fmp.core.frame.action.CommonUpdateAction;

/**
 * 功能描述 :定时器--更新
 */

public class UpdateSJobInfoAction extends CommonUpdateAction{

	public UpdateSJobInfoAction() {
		super();
	}
	
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
	
	public void afterBiz() throws Exception {
		super.afterBiz();
	}
}
