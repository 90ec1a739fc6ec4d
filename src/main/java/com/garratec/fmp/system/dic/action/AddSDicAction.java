/*
 * Add action for dictionary records that only calls the inherited add behaviour in both hooks.
 */
package com.garratec.fmp.system.dic.action;

import com.garratec.fmp.core.frame.action.CommonAddAction;

public class AddSDicAction extends CommonAddAction {
	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
		
		
	}

	@Override
	public void beforeBiz() throws Exception {
		
		super.beforeBiz();
	}
}
