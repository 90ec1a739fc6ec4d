/*
 * Extends the common update action; both business hooks only defer to the parent's versions.
 */
package com.garratec.fmp.system.user.action;

import com.garratec.fmp.core.frame.action.CommonUpdateAction;

public class UpdateUserAction extends CommonUpdateAction {

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		// Removing this call would skip the parent's pre-business step.
		super.beforeBiz();
	}

}
