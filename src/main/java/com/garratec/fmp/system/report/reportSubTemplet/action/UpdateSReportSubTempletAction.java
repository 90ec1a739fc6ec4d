/*
 * Updates a report sub-template record using CommonUpdateAction's shared update behaviour; both
 * hooks only call the parent.
 */
package com.garratec.fmp.system.report.reportSubTemplet.action;

import com.garratec.fmp.core.frame.action.CommonUpdateAction;

public class UpdateSReportSubTempletAction extends CommonUpdateAction {

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
 
}
