/*
 * Copies values entered on the web page into row columns that are null or absent. Only names in
 * the inherited fieldNames array are looked at.
 */
package com.garratec.fmp.core.frame.delegate;

import com.strutsframe.db.DBSqlSession;

import java.util.Map;

/**
 * 添加界面上填入的额外的列数据<br />
 * 应用方法是在导入的时候添加webDataMap数据<br />
 * 
 *
 */
public class ImportExcelCommonAddWebDataNode extends ImportExcelHandleChainNode {

	public ImportExcelCommonAddWebDataNode(Map<String, Object> webDataMap) {
		this(null, webDataMap);
	}

	public ImportExcelCommonAddWebDataNode(ImportExcelHandleChainNode nextNode, Map<String, Object> webDataMap) {
		super(nextNode);
		this.webDataMap = webDataMap;
	}

	private Map<String, Object> webDataMap = null;

	@Override
	protected String doWork(Map<String, Object> data, DBSqlSession sqlSession) {
		int i = fieldNames.length;
		while (i-- > 0) {
			// containsKey, not a null check on get, decides here. A field the page did not send is
			// left alone, while one sent with a null value is written as null.
			if (data.get(fieldNames[i]) == null && webDataMap.containsKey(fieldNames[i])) {
				data.put(fieldNames[i], webDataMap.get(fieldNames[i]));
			}
		}
		return "success";
	}

}
