/*
 * Deletes one module operation by its RID and writes an operation log entry for
 * S_MODULEOPPERATION.
 */
package com.garratec.fmp.system.module.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.core.frame.delegate.OperationLogDel;

/**
 * 功能描述 :删除模块按钮
 */

public class DeleteSOpperationAction extends FrameAction {

	/**
	 * 模块按钮的单独删除
	 */
	public String bizExecute() throws Exception {
		String rtStr = "msg";
		setTableModelId("SModuleOpperation");
		// The page's id is copied to RID, which the deleteData statement reads from the web data
		// map.
		setWebData("RID", getWebData("id"));
		sqlSession.delete(getTableModelId() + ".deleteData", getWebDataMap());
		if (getWebData("opMode") == null) {
			setWebData("opMode", "delete");
		}
		OperationLogDel operationLog = new OperationLogDel(contex);
		operationLog.AddLog("S_MODULEOPPERATION");
		setMsg("删除数据成功");
		// This action returns "msg", while most other actions here return "empty".
		return rtStr;
	}
}
