/*
 * Marks each comma-separated record id of a table model as deleted by setting RECORDSTATE to "1"
 * through the model's deleteUpdate statement, and writes one operation log per id.
 */
package com.garratec.fmp.core.frame.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;

import java.util.HashMap;
import java.util.Map;

public class CommonDeleteDel extends BaseDelegate {

	public CommonDeleteDel(ActionContext contex) {
		super(contex);
	}

	public void deleteDataByRids(String tableModelId, String rids) {
		// 格式: RID1,RID2,RID3,...
		String[] deleteRidArr = rids.split(",");
		String rid = null;
		Map<String, Object> logMap = new HashMap<String, Object>();
		logMap.putAll(getWebDataMap());
		setWebData("logMap", logMap);
		logMap.put("opMode", "delete");

		for (int i = 0; i < deleteRidArr.length; i++) {
			rid = deleteRidArr[i];
			// One map is reused for every id; only RID changes between passes.
			logMap.put("RECORDSTATE", "1");// 设置记录状态
			logMap.put("RID", rid);
			sqlSession.update(FMPContex.getTableModel(tableModelId).getSqlMapNamespace()
					+ ".deleteUpdate", logMap);
			FMPContex.writeOperationLog(tableModelId, contex);
		}
	}
}
