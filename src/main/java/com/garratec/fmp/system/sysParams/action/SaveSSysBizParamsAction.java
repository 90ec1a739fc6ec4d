/*
 * Saves a SSysBizParams record through CommonSaveAction. After the inherited after-save step, it
 * calls FMPContex.refreshParameter with the same sqlSession.
 */
package com.garratec.fmp.system.sysParams.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.CommonSaveAction;

/**
 * 保存操作
 */
public class SaveSSysBizParamsAction extends CommonSaveAction{

	/**
	 * biz执行后的处理
	 */
	@Override
	public void afterBiz() throws Exception{
		super.afterBiz();
		FMPContex.refreshParameter(this.sqlSession);
	}

	/**
	 * biz执行前的处理
	 */
	@Override
	public void beforeBiz() throws Exception{
		super.beforeBiz();
	}	
}
