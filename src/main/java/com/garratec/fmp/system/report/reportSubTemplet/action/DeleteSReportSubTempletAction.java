/*
 * Deletes report sub-template records using CommonDeleteAction's shared delete behaviour; both
 * hooks only call the parent.
 */
package com.garratec.fmp.system.report.reportSubTemplet.action;

import com.garratec.fmp.core.frame.action.CommonDeleteAction;

public class DeleteSReportSubTempletAction extends CommonDeleteAction {

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
 
}
