/*
 * View action for dictionary map info records that only calls the inherited view hooks.
 */
package com.garratec.fmp.system.dic.action;

import com.garratec.fmp.core.frame.action.CommonViewAction;

public class ViewSDicMapInfoAction extends CommonViewAction {

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

}
