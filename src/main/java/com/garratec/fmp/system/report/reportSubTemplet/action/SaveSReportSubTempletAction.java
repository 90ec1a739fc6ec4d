/*
 * Saves a report sub-template record using CommonSaveAction's shared save behaviour; both hooks
 * only call the parent.
 */
package com.garratec.fmp.system.report.reportSubTemplet.action;

import com.garratec.fmp.core.frame.action.CommonSaveAction;

public class SaveSReportSubTempletAction extends CommonSaveAction {
	
	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
 
}
