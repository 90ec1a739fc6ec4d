/*
 * Both hooks only call the CommonSaveAction versions, so every step of this action comes from that
 * base class unchanged.
 */
package com.garratec.fmp.analyse.action;

import com.garratec.fmp.core.frame.action.CommonSaveAction;

/**
 * 
 * 描述:
 * 保存数据(新增、修改) SAnaFieldMapping
 *
 */
public class SaveSAnaFieldMappingAction extends CommonSaveAction{

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
	
	@Override
	public void afterBiz() throws Exception  {
		super.afterBiz();
	}
}
