/*
 * Fills columns that a row lacks with default values from the defaultValueField map handed to
 * setSpecialFieldName. On the first doWork call after each setSpecialFieldName, the map is copied
 * into two parallel arrays. Those arrays are then reused for every later row.
 */
package com.garratec.fmp.core.frame.delegate;

import com.strutsframe.db.DBSqlSession;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 采用默认值填充缺失列的处理节点<br />
 * 默认值，来源于由setSpecialFieldName传入的数据<br />
 * 
 *
 */
public class ImportExcelCommonAddDefValueNode extends ImportExcelHandleChainNode {
	public ImportExcelCommonAddDefValueNode(ImportExcelHandleChainNode preNode) {
		super(preNode);
	}

	public ImportExcelCommonAddDefValueNode() {
		super(null);
	}

	private String defFieldAry[] = null;
	private String defValueAry[] = null;

	@Override
	public void setSpecialFieldName(Set<String> requiredFieldName, Map<String, String> autoCodeField,
			Set<String> hiddenFieldName, Map<String, String> defaultValueField) {
		// Clearing the cached arrays makes the next doWork rebuild them from the new map.
		defFieldAry = null;
		defValueAry = null;
		super.setSpecialFieldName(requiredFieldName, autoCodeField, hiddenFieldName, defaultValueField);
	}

	@Override
	protected String doWork(Map<String, Object> data, DBSqlSession sqlSession) {
		if (defFieldAry == null || defValueAry == null) {
			Iterator<String> it = defaultValueField.keySet().iterator();
			String key = null;
			int i = defaultValueField.size();
			defFieldAry = new String[i];
			defValueAry = new String[i];
			while (it.hasNext()) {
				key = it.next();
				// The arrays are filled from the end. With three keys, the first key iterated
				// lands at index 2 and the last at index 0, and each value shares its key's index.
				defFieldAry[--i] = key;
				defValueAry[i] = defaultValueField.get(key);
			}
		}
		int i = defFieldAry.length;
		while (i-- > 0) {
			// Only null or absent entries are filled; an empty string is kept as it is.
			if (data.get(defFieldAry[i]) == null) {
				data.put(defFieldAry[i], defValueAry[i]);
			}
		}
		return "success";
	}
}
