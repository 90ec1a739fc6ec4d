/*
 * Both hooks only call the CommonDeleteAction versions, so every step of this action comes from
 * that base class unchanged.
 */
package com.garratec.fmp.analyse.action;

import com.garratec.fmp.core.frame.action.CommonDeleteAction;

/**
 * 
 * 描述:
 * 删除 SAnaMain
 *
 */
public class DeleteSAnaMainAction extends CommonDeleteAction{

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
	
	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}
	
}
