/*
 * View action for one timer job record; the constructor and both hooks only call the
 * CommonViewAction versions, so loading is handled by that base class.
 */
package com.garratec.fmp.system.jobInfo.action;

import com.garratec.fmp.core.frame.action.CommonViewAction;

/**
 * 功能描述 :定时器--查看信息
 */

public class ViewSJobInfoAction extends CommonViewAction {

	public ViewSJobInfoAction() {
		super();
	}
	
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
	
	public void afterBiz() throws Exception {
		super.afterBiz();
	}
}
