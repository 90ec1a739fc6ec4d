/*
 * Report template detail viewing, done wholly by the inherited view action; both hooks only call
 * the parent's hooks.
 */
package com.garratec.fmp.system.report.reportTemplet.action;

import com.garratec.fmp.core.frame.action.CommonViewAction;

/**
 * 报表模板信息查看
 * 
 */
public class ViewSReportTempletAction extends CommonViewAction {

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

}
