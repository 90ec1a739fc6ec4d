/*
 * Both hooks only call the CommonAddAction versions, so every step of this action comes from that
 * base class unchanged.
 */
package com.garratec.fmp.analyse.action;

import com.garratec.fmp.core.frame.action.CommonAddAction;

/**
 * 
 * 描述:
 * 新增 SAnaFieldMapping
 *
 */
public class AddSAnaFieldMappingAction extends CommonAddAction{

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
	
	@Override
	public void afterBiz() throws Exception  {
		super.afterBiz();
	}
}
