/*
 * Add action for timer job records; both hooks only call the CommonAddAction versions, so all add
 * behaviour comes from that base class.
 */
package com.garratec.fmp.system.jobInfo.action;

import com.garratec.fmp.core.frame.action.CommonAddAction;

/**
 * 功能描述 :定时器--新增
 */

public class AddSJobInfoAction extends CommonAddAction {
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

	public void afterBiz() throws Exception {
		super.afterBiz();
	}
}
