/*
 * Saves module data range records through the common save action, adding nothing to its hooks.
 */
package com.garratec.fmp.author.moduleDataRange.action;

import com.garratec.fmp.core.frame.action.CommonSaveAction;

/**
 * 模块数据范围表保存
 */
public class SaveSModleDataRangeAction extends CommonSaveAction {
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
}
