/*
 * Decides whether a role's data range for a module is added or edited: it copies roleId and
 * modelId into ROLEID and MODULEID, looks up an existing RID, and returns "addSuccess" when none
 * exists, or stores RID and returns "updateSuccess".
 */
package com.garratec.fmp.author.moduleDataRange.action;

import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.Map;

/**
 * 模块数据范围表调用字段程序
 */
public class SModleDataRangeInvocateAction extends FrameAction {
	public String bizExecute() throws Exception {
		String rtStr = "msg";
		String roleId = (String) getWebData("roleId");
		setWebData("ROLEID", roleId);
		String modleId = (String) getWebData("modelId");
		setWebData("MODULEID", modleId);
		Map ridmap = (Map) sqlSession.selectOne(
				"SModleDataRange.selectRid", getWebDataMap());

		if (ridmap == null) {
			rtStr = "addSuccess";
		} else {
			String rid = (String) ridmap.get("RID");
			setWebData("RID", rid);
			rtStr = "updateSuccess";
		}
		return rtStr;
	}

	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
}
