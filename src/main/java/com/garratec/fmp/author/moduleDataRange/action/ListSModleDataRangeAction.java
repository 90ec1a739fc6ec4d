/*
 * Lists module data range records through the common list action, adding nothing to its hooks.
 */
package com.garratec.fmp.author.moduleDataRange.action;

import com.garratec.fmp.core.frame.action.CommonListAction;

/**
 * 模块数据范围表查询
 */
public class ListSModleDataRangeAction extends CommonListAction {
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
}
