/*
 * Delete action for timer job records; the constructor and both hooks only call the
 * CommonDeleteAction versions, so deletion is handled by that base class.
 */
package com.garratec.fmp.system.jobInfo.action;

import com.garratec.fmp.core.frame.action.CommonDeleteAction;

/**
 * 功能描述 :定时器--删除
 */

public class DeleteSJobInfoAction extends CommonDeleteAction {

	public DeleteSJobInfoAction() {
		super();
	}

	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

	public void afterBiz() throws Exception {
		super.afterBiz();
	}
}
