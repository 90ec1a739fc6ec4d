/*
 * Saves SSysparams data lists using the inherited CommonSaveDataListAction behaviour; both
 * overridden hooks only delegate to the parent class.
 */
package com.garratec.fmp.system.sysParams.action;

import com.garratec.fmp.core.frame.action.CommonSaveDataListAction;

/**
 * 保存操作
 */
public class SaveSSysparamsDataListAction extends CommonSaveDataListAction{

	/**
	 * biz执行后的处理
	 */
	@Override
	public void afterBiz() throws Exception{
		super.afterBiz();
	}

	/**
	 * biz执行前的处理
	 */
	@Override
	public void beforeBiz() throws Exception{
		super.beforeBiz();
	}	
}
