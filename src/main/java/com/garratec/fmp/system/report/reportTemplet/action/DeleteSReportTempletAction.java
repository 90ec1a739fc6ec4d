/*
 * Report template deletion, done wholly by the inherited delete action; both hooks only call the
 * parent's hooks.
 */
package com.garratec.fmp.system.report.reportTemplet.action;

import com.garratec.fmp.core.frame.action.CommonDeleteAction;

/**
 * 报表模板删除
 * 
 */
public class DeleteSReportTempletAction extends CommonDeleteAction {

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();

	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();

	}

}
