/*
 * Loads one module's detail row by its moduleId and passes it to the page as detailData.
 */
package com.garratec.fmp.system.module.action;

import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.Map;

/**
 * 功能描述 :获得模块详细信息
 */

public class GetModuleDescAction extends FrameAction {

	public String bizExecute() throws Exception {
		// 单引号转义，防止拼接条件被篡改
		setWebData("whereCondition", " MODULEID='" + String.valueOf(getWebData("moduleId")).replace("'", "''")+"'");
		Map<String, Object> detailData = (Map<String, Object>) sqlSession
				.selectOne("SModule.viewDetailCondition", getWebDataMap());
		// detailData is null when no module has this code.
		setWebData("detailData", detailData);
		return "success";
	}

}
