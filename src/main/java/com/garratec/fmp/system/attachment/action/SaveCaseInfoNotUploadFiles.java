/*
 * Saves a data list through the common save action; its before and after hooks add nothing beyond
 * calling the parent hooks.
 */
package com.garratec.fmp.system.attachment.action;

import com.garratec.fmp.core.frame.action.CommonSaveDataListAction;

public class SaveCaseInfoNotUploadFiles  extends CommonSaveDataListAction{
	@Override
	public void afterBiz() throws Exception
	{
		super.afterBiz();
		String tableId=(String) this.getWebData("mainTableModelId");
		String recordrid=(String)this.getWebData("mainRid");
	}
	
	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();

	}
	
}
