/*
 * Writes each row through every comma-separated SQL map namespace in sqlMapNamespace. It inserts
 * when RID is empty and updates otherwise.
 */
package com.garratec.fmp.core.frame.delegate;

import com.strutsframe.db.DBSqlSession;
import com.garratec.fmp.core.base.FMPContex;

import java.util.Map;

/**
 * 通过界面发布的方式，将每一条数据更新出来<br />
 * 需要将主template文件中做为基本文件的置于sqlMapNamespace第一位<br />
 *
 */
public class ImportExcelCommonSaveNode extends ImportExcelHandleChainNode {
	public ImportExcelCommonSaveNode() {
		super(null);
	}

	public ImportExcelCommonSaveNode(ImportExcelHandleChainNode preNode) {
		super(preNode);
	}

	String[] allSqlNamespace = null;

	@Override
	public void setSqlMapNamespace(String sqlMapNamespace) {
		// Dropping the split array makes the next doWork split the new namespace string.
		allSqlNamespace = null;
		super.setSqlMapNamespace(sqlMapNamespace);
	}

	@Override
	protected String doWork(Map<String, Object> data, DBSqlSession sqlSession) {
		if (allSqlNamespace == null) {
			allSqlNamespace = sqlMapNamespace.split(",");
		}

		Object rid = data.get("RID");
		// A null or empty RID marks a new row. It gets a fresh UUID before the inserts, so every
		// namespace's insertSave receives the same RID.
		if (rid == null || "".equals(rid)) {
			data.put("RID", FMPContex.getNewUUID());

			// Namespaces run in listed order, so the first one listed is written first.
			for (int i = 0; i < allSqlNamespace.length; i++) {
				sqlSession.insert(allSqlNamespace[i] + ".insertSave", data);
			}
			return "success";
		} else {
			for (int i = 0; i < allSqlNamespace.length; i++) {
				sqlSession.update(allSqlNamespace[i] + ".updateSave", data);
			}
			return "success";
		}
	}
}
