/*
 * Both hooks only call the CommonListAction versions, so every step of this action comes from that
 * base class unchanged.
 */
package com.garratec.fmp.analyse.action;

import com.garratec.fmp.core.frame.action.CommonListAction;

/**
 * 
 * 描述:
 * 列表展示 SAnaFieldMapping
 *
 */
public class ListSAnaFieldMappingAction extends CommonListAction{

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
	
	@Override
	public void afterBiz() throws Exception  {
		super.afterBiz();
	}

}
