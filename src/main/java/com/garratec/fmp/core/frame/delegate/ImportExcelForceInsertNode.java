/*
 * Inserts every row through each comma-separated SQL map namespace in sqlMapNamespace and never
 * updates. A row with a null or empty RID gets a new UUID first, while a row that already has one
 * is inserted with it as given.
 */
package com.garratec.fmp.core.frame.delegate;

import com.strutsframe.db.DBSqlSession;
import com.garratec.fmp.core.base.FMPContex;

import java.util.Map;

/**
 * 将每一条数据强制insert保存，RID为空时自动生成<br />
 * 需要将主template文件中做为基本文件的置于sqlMapNamespace第一位<br />
 * 
 *
 */
public class ImportExcelForceInsertNode extends ImportExcelHandleChainNode {
	public ImportExcelForceInsertNode() {
		super(null);
	}

	public ImportExcelForceInsertNode(ImportExcelHandleChainNode preNode) {
		super(preNode);
	}

	String[] allSqlNamespace = null;

	@Override
	public void setSqlMapNamespace(String sqlMapNamespace) {
		// Clearing the split array makes the next doWork split the new namespace string.
		allSqlNamespace = null;
		super.setSqlMapNamespace(sqlMapNamespace);
	}

	@Override
	protected String doWork(Map<String, Object> data, DBSqlSession sqlSession) {
		if (allSqlNamespace == null) {
			allSqlNamespace = sqlMapNamespace.split(",");
		}

		Object rid = data.get("RID");
		if (rid == null || "".equals(rid)) {
			data.put("RID", FMPContex.getNewUUID());
		}

		// Each namespace's insertSave receives the same map, in listed order.
		for (int i = 0; i < allSqlNamespace.length; i++) {
			sqlSession.insert(allSqlNamespace[i] + ".insertSave", data);
		}
		return "success";
	}

}
