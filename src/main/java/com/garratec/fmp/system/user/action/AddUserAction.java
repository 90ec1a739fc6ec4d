/*
 * Adds a user through CommonAddAction as is; both overridden hooks only call the superclass
 * versions.
 */
package com.garratec.fmp.system.user.action;

import com.garratec.fmp.core.frame.action.CommonAddAction;

public class AddUserAction extends CommonAddAction {

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

}
