/*
 * Deletes module data range records through the common delete action; both hooks only call their
 * parent.
 */
package com.garratec.fmp.author.moduleDataRange.action;

import com.garratec.fmp.core.frame.action.CommonDeleteAction;

/**
 * 模块数据范围表删除
 */
public class DeleteSModleDataRangeAction extends CommonDeleteAction {
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
}
