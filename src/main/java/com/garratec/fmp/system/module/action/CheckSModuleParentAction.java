/*
 * Checks a module tree node before deletion and reports moduleExist, subOppExist or Success
 * through the message, using the module's detail row and its operation rows.
 */
package com.garratec.fmp.system.module.action;

import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.List;
import java.util.Map;

/**
 * 功能描述 : 系统功能树节点删除前的检查[子功能和按钮]
 */

public class CheckSModuleParentAction extends FrameAction {

	public String bizExecute() throws Exception {
		// The root id "000" always reports moduleExist and skips the queries.
		if("000".equals(getWebData("id"))){
			setMsg("moduleExist");
			return "empty";
		}
		// 单引号转义，防止拼接条件被篡改
		setWebData("whereCondition", " MODULEID='" + String.valueOf(getWebData("id")).replace("'", "''")
						+ "'");
		Map<String, Object> detailData = (Map<String, Object>) sqlSession.selectOne("SModule.viewDetailCondition",getWebDataMap()); // 模块的信息
		List detailOpperation = sqlSession.selectList("SModuleOpperation.listData", getWebDataMap());		// 按钮的信息
		// Module found with operations gives subOppExist, module found without operations gives
		// moduleExist, and no matching module gives Success.
		if (detailData!=null&&detailData.get("MODULEID")!=null) {		// 判断模块是否存在
			if(detailOpperation!=null&&detailOpperation.size()>0){		// 判断是否有子按钮
				setMsg("subOppExist");
			}else{
				setMsg("moduleExist");
			}
		} else {
			setMsg("Success");
		}
		return "empty";
	}
}
