/*
 * Lists report sub-template records using CommonListAction's shared list behaviour; both hooks
 * only call the parent.
 */
package com.garratec.fmp.system.report.reportSubTemplet.action;

import com.garratec.fmp.core.frame.action.CommonListAction;

public class ListSReportSubTempletAction extends CommonListAction {

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
	
}
