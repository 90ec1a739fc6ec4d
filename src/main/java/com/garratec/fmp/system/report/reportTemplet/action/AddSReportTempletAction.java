/*
 * Report template creation, done wholly by the inherited add action; both hooks only call the
 * parent's hooks.
 */
package com.garratec.fmp.system.report.reportTemplet.action;

import com.garratec.fmp.core.frame.action.CommonAddAction;

/**
 * 报表模板信息新增
 * 
 */
public class AddSReportTempletAction extends CommonAddAction {

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

}
