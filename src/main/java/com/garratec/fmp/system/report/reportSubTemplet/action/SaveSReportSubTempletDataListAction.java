/*
 * Saves a list of report sub-template rows using CommonSaveDataListAction; both hooks only call
 * the parent.
 */
package com.garratec.fmp.system.report.reportSubTemplet.action;

import com.garratec.fmp.core.frame.action.CommonSaveDataListAction;

public class SaveSReportSubTempletDataListAction extends
		CommonSaveDataListAction {
	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
}
