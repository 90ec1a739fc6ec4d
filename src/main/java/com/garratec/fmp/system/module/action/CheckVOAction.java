/*
 * Checks whether a module code is unique: it looks up an SModule row by the id given as MODULEID
 * and reports newExist or Success.
 */
package com.garratec.fmp.system.module.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.util.Map;

/**
 * 功能描述 :验证编码唯一性
 */

public class CheckVOAction extends FrameAction {

	public String bizExecute() throws Exception {
		setTableModelId("SModule");
		FMPLog.printLog("=========模块检查唯一的页面参数id========" + getWebData("id"));
		// 单引号转义，防止拼接条件被篡改
		setWebData("whereCondition", "MODULEID='"+ String.valueOf(getWebData("id")).replace("'", "''") +"'");
		Map<String, Object> detailData = (Map<String, Object>) sqlSession.selectOne(
				getTableModelId() + ".viewDetailCondition", getWebDataMap());
		// A row with a non-null MODULEID means the code is taken; a null row or a null MODULEID
		// counts as free.
		if (detailData!=null&&detailData.get("MODULEID")!=null) {
			setMsg("newExist");
		} else {
			setMsg("Success");
		}
		return "empty";
	}
}
