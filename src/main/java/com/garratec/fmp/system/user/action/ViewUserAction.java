package com.garratec.fmp.system.user.action;

import com.garratec.fmp.core.frame.action.CommonViewAction;

/**
 * Shows a user's details using inherited view behaviour; both hooks only call the superclass.
 */
public class ViewUserAction extends CommonViewAction {
	
	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}
	
	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
}
