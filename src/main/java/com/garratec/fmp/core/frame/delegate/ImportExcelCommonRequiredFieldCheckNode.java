/*
 * Rejects a row when any column named in requiredFieldName, given through setSpecialFieldName, is
 * absent from it. Instead of success it returns an error text naming that column. The names are
 * copied into an array on the first doWork after each setSpecialFieldName.
 */
package com.garratec.fmp.core.frame.delegate;

import com.strutsframe.db.DBSqlSession;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 判断必填信息有无填写的工作节点<br />
 * 需要在setSpecialFieldName中填入需要检查的字段名称<br />
 * 
 *
 */
public class ImportExcelCommonRequiredFieldCheckNode extends ImportExcelHandleChainNode {
	public ImportExcelCommonRequiredFieldCheckNode() {
		super(null);
	}

	public ImportExcelCommonRequiredFieldCheckNode(ImportExcelHandleChainNode preNode) {
		super(preNode);
	}

	private String requiredFieldNameAry[] = null;

	@Override
	public void setSpecialFieldName(Set<String> requiredFieldName, Map<String, String> autoCodeField,
			Set<String> hiddenFieldName, Map<String, String> defaultValueField) {
		requiredFieldNameAry = null;
		super.setSpecialFieldName(requiredFieldName, autoCodeField, hiddenFieldName, defaultValueField);
	}

	@Override
	protected String doWork(Map<String, Object> data, DBSqlSession sqlSession) {
		if (requiredFieldNameAry == null) {
			requiredFieldNameAry = new String[requiredFieldName.size()];
			Iterator<String> it = requiredFieldName.iterator();
			int i = 0;
			while (it.hasNext()) {
				requiredFieldNameAry[i++] = it.next();
			}
		}
		int i = requiredFieldNameAry.length;
		while (i-- > 0) {
			// containsKey only tests presence, so a key mapped to null or an empty string passes.
			// Only the first missing name found, scanning from the array's end, is reported.
			if (!data.containsKey(requiredFieldNameAry[i])) {
				return new StringBuilder("[必填字段缺失]").append(requiredFieldNameAry[i]).toString();
			}
		}
		return "success";
	}
}
