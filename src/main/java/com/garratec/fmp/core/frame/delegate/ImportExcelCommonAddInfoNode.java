/*
 * Adds fixed values, given once through the constructor, to every row whose entry for that key is
 * null or absent. The constructor copies the map's keys and values into parallel arrays, so later
 * puts or removes on the passed map do not reach the node.
 */
package com.garratec.fmp.core.frame.delegate;

import com.strutsframe.db.DBSqlSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 公共要添加信息的工作节点<br />
 * 需要注意，此节点需要构造方法注入信息<br />
 *
 */
public class ImportExcelCommonAddInfoNode extends ImportExcelHandleChainNode {
	public ImportExcelCommonAddInfoNode(HashMap<String, Object> commonData) {
		this(null, commonData);
	}

	public ImportExcelCommonAddInfoNode(ImportExcelHandleChainNode preNode, HashMap<String, Object> commonData) {
		super(preNode);
		// A null commonData throws NullPointerException here.
		Iterator<String> it = commonData.keySet().iterator();
		int i = commonData.size();
		String key = null;
		commonKey = new String[i];
		commonValue = new Object[i];
		while (it.hasNext()) {
			key = it.next();
			commonKey[--i] = key;
			commonValue[i] = commonData.get(key);
		}
	}

	private String commonKey[] = null;
	private Object commonValue[] = null;

	@Override
	protected String doWork(Map<String, Object> data, DBSqlSession sqlSession) {
		int i = commonKey.length;
		while (i-- > 0) {
			// Existing non-null values in the row win over the common values.
			if (data.get(commonKey[i]) == null) {
				data.put(commonKey[i], commonValue[i]);
			}
		}
		return "success";
	}

}
