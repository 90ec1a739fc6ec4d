/*
 * Save action for new and edited timer job records; both hooks only call the CommonSaveAction
 * versions, so saving is handled by that base class.
 */
package com.garratec.fmp.system.jobInfo.action;

import com.garratec.fmp.core.frame.action.CommonSaveAction;

/**
 * 
 * 功能描述 ：定时器的新增与修改的保存处理
 *
 */
public class SaveSJobInfoAction extends CommonSaveAction {

	public void beforeBiz() throws Exception{
		super.beforeBiz();
	}
	
	public void afterBiz() throws Exception {
		super.afterBiz();
	}
}
