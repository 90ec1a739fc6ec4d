/*
 * Report template modification, done wholly by the inherited update action; both hooks only call
 * the parent's hooks.
 */
package com.garratec.fmp.system.report.reportTemplet.action;

import com.garratec.fmp.core.frame.action.CommonUpdateAction;

/**
 * 报表模板信息修改
 * 
 */
public class UpdateSReportTempletAction extends CommonUpdateAction {

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

}
