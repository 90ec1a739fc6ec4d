/*
 * Lists users through CommonListAction as is; the two overridden hooks add nothing beyond the
 * superclass calls.
 */
package com.garratec.fmp.system.user.action;

import com.garratec.fmp.core.frame.action.CommonListAction;

public class ListUserAction extends CommonListAction {

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

}
