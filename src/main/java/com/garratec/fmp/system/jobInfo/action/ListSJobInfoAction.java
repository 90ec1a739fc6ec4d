/*
 * List action for timer job records; the constructor and both hooks only call the CommonListAction
 * versions, so listing is handled by that base class.
 */
package com.garratec.fmp.system.jobInfo.action;

import com.garratec.fmp.core.frame.action.CommonListAction;

/**
 * 功能描述 :定时器--列表
 */

public class ListSJobInfoAction extends CommonListAction {

	public ListSJobInfoAction() {
		super();
	}

	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

	public void afterBiz() throws Exception {
		super.afterBiz();
	}
}
