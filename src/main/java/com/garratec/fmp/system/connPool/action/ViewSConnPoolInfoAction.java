/*
 * View action for connection pool records that only calls the inherited view behaviour.
 */
package com.garratec.fmp.system.connPool.action;

import com.garratec.fmp.core.frame.action.CommonViewAction;

public class ViewSConnPoolInfoAction extends CommonViewAction {

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

}
