/*
 * Saves the main report template record through the inherited save action; both hooks only call
 * the parent's hooks.
 */
package com.garratec.fmp.system.report.reportTemplet.action;

import com.garratec.fmp.core.frame.action.CommonSaveAction;

/**
 * 报表模板保存//主干表数据
 * 
 */
public class SaveSReportTempletAction extends CommonSaveAction {

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();

	}
}
