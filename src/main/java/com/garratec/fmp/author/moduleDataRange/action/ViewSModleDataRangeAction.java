/*
 * Shows module data range records through the common view action, adding nothing to its hooks.
 */
package com.garratec.fmp.author.moduleDataRange.action;

import com.garratec.fmp.core.frame.action.CommonViewAction;

/**
 * 模块数据范围表查看
 */
public class ViewSModleDataRangeAction extends CommonViewAction {
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
}
