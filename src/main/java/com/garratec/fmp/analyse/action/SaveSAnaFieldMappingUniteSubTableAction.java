/*
 * Both hooks only call the CommonSaveUniteSubTableAction versions, so every step of this action
 * comes from that base class without any change.
 */
package com.garratec.fmp.analyse.action;

import com.garratec.fmp.core.frame.action.CommonSaveUniteSubTableAction;

/**
 * 
 * 描述:
 * 保存 SAnaFieldMapping主表数据以及试图中的表格数据
 * 将主表数据与列表数据构成一个复合主子表模型
 *
 */
public class SaveSAnaFieldMappingUniteSubTableAction extends CommonSaveUniteSubTableAction{

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
	
	@Override
	public void afterBiz() throws Exception  {
		super.afterBiz();
	}
}
