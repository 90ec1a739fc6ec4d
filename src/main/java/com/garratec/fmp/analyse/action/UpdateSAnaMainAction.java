/*
 * Both hooks only call the CommonUpdateAction versions, so every step of this action comes from
 * that base class unchanged.
 */
package com.garratec.fmp.analyse.action;

import com.garratec.fmp.core.frame.action.CommonUpdateAction;

/**
 * 
 * 描述:
 * 更新 SAnaMain
 *
 */
public class UpdateSAnaMainAction extends CommonUpdateAction{

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
	
	@Override
	public void afterBiz() throws Exception  {
		super.afterBiz();
	}
}
