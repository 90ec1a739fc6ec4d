/*
 * Adds a report sub-template record using CommonAddAction's shared add behaviour; both hooks only
 * call the parent.
 */
package com.garratec.fmp.system.report.reportSubTemplet.action;

import com.garratec.fmp.core.frame.action.CommonAddAction;

public class AddSReportSubTempletAction extends CommonAddAction {
	
	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
 
}
