/*
 * Report template list display, done wholly by the inherited list action; both hooks only call the
 * parent's hooks.
 */
package com.garratec.fmp.system.report.reportTemplet.action;

import com.garratec.fmp.core.frame.action.CommonListAction;

/**
 * 报表模板列表显示
 * 
 */
public class ListSReportTempletAction extends CommonListAction {

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

}
