/*
 * Both hooks only call the CommonViewAction versions, so every step of this action comes from that
 * base class unchanged.
 */
package com.garratec.fmp.analyse.action;

import com.garratec.fmp.core.frame.action.CommonViewAction;

/**
 * 
 * 描述:
 * 查明细 SAnaFieldMapping
 *
 */
public class ViewSAnaFieldMappingAction extends CommonViewAction{

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
	
	@Override
	public void afterBiz() throws Exception  {
		super.afterBiz();
	}
}
