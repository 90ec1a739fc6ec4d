/*
 * Saves a list of report template rows through the inherited data-list save action; both hooks
 * only call the parent's hooks.
 */
package com.garratec.fmp.system.report.reportTemplet.action;

import com.garratec.fmp.core.frame.action.CommonSaveDataListAction;

/**
 * 保存报表模板
 * 
 */
public class SaveSReportTempletDataListAction extends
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
