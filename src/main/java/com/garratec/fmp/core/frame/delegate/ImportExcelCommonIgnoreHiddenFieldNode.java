/*
 * Removes hidden columns from each row, using the hiddenFieldName set given to
 * setSpecialFieldName. On the first doWork after each setSpecialFieldName, the set is copied into
 * an array that leaves out RID, so the RID column always stays in the row.
 */
package com.garratec.fmp.core.frame.delegate;

import com.strutsframe.db.DBSqlSession;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 将隐藏字段信息剔除<br />
 * 需要在setSpecialFieldName中设定隐藏字段名称<br />
 * 
 *
 */
public class ImportExcelCommonIgnoreHiddenFieldNode extends ImportExcelHandleChainNode {
	public ImportExcelCommonIgnoreHiddenFieldNode() {
		super(null);
	}

	public ImportExcelCommonIgnoreHiddenFieldNode(ImportExcelHandleChainNode preNode) {
		super(preNode);
	}

	private String hiddenFieldNameAry[] = null;

	@Override
	public void setSpecialFieldName(Set<String> requiredFieldName, Map<String, String> autoCodeField,
			Set<String> hiddenFieldName, Map<String, String> defaultValueField) {
		hiddenFieldNameAry = null;
		super.setSpecialFieldName(requiredFieldName, autoCodeField, hiddenFieldName, defaultValueField);
	}

	@Override
	protected String doWork(Map<String, Object> data, DBSqlSession sqlSession) {
		if (hiddenFieldNameAry == null) {
			// 注意修改的是传入的实参，而非新的结构
			boolean hasRid = hiddenFieldName.contains("RID");
			// RID is taken out of the caller's set only while the array is built and is put back
			// afterwards, so the set ends with the same contents it started with.
			if (hasRid) {
				hiddenFieldName.remove("RID");
			}
			hiddenFieldNameAry = new String[hiddenFieldName.size()];
			Iterator<String> it = hiddenFieldName.iterator();
			int i = 0;
			while (it.hasNext()) {
				hiddenFieldNameAry[i++] = it.next();
			}
			if (hasRid) {
				hiddenFieldName.add("RID");
			}
		}
		int i = hiddenFieldNameAry.length;
		while (i-- > 0) {
			// Removing a name the row does not have changes nothing.
			data.remove(hiddenFieldNameAry[i]);
		}
		return "success";
	}
}
