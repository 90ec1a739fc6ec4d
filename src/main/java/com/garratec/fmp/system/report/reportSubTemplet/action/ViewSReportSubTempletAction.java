/*
 * Shows one report sub-template record using CommonViewAction's shared view behaviour; both hooks
 * only call the parent.
 */
package com.garratec.fmp.system.report.reportSubTemplet.action;

import com.garratec.fmp.core.frame.action.CommonViewAction;

public class ViewSReportSubTempletAction extends CommonViewAction {

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
 
}
