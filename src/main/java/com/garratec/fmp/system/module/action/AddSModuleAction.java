/*
 * Prepares the form for a new module: it sets add mode and the SModule table model, puts the
 * selected tree node under PARENTID and pre-assigns a new RID.
 */
package com.garratec.fmp.system.module.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

import org.apache.commons.lang3.StringUtils;

/**
 * 功能描述 :添加模块信息
 */
public class AddSModuleAction extends FrameAction {
	public String bizExecute() throws Exception{
		String rtStr = "success";
		setWebData("opMode","add");
		setTableModelId("SModule");	
		
		// The +"" turns a null id into the text "null", which isEmpty does not count as empty;
		// only an empty id becomes "NULL".
		String id = getWebData("id")+"";
		if(StringUtils.isEmpty(id)){
			id="NULL";
		}
		setWebData("PARENTID", id);
		setWebData("RID", FMPContex.getNewUUID());
		return rtStr;
	}
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
}
