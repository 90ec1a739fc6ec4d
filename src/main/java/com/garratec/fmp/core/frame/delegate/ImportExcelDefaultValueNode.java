/*
 * Fills null or empty-string columns with defaults declared inside fieldNames as entries of the
 * form !DFV=column,value. The pairs are parsed on the first doWork after each setFieldNames and
 * reused for every row.
 */
package com.garratec.fmp.core.frame.delegate;

import com.strutsframe.db.DBSqlSession;

import java.util.ArrayList;
import java.util.Map;

/**
 * 给数据添加默认值节点<br />
 * 可以在传入fieldName数据的时候带入字段信息，并提取出来<br />
 * 
 *
 */
public class ImportExcelDefaultValueNode extends ImportExcelHandleChainNode {
	public ImportExcelDefaultValueNode() {
		super(null);
	}

	public ImportExcelDefaultValueNode(ImportExcelHandleChainNode preNode) {
		super(preNode);
	}

	private static final String DEFAULT_VALUE_MARK = "!DFV=";
	private ArrayList<String> dataNameAry = null;
	private ArrayList<String> defaultValueAry = null;

	@Override
	public void setFieldNames(String[] fieldNames) {
		dataNameAry = null;
		defaultValueAry = null;
		super.setFieldNames(fieldNames);
	}

	@Override
	protected String doWork(Map<String, Object> data, DBSqlSession sqlSession) {
		if (dataNameAry == null || defaultValueAry == null) {
			dataNameAry = new ArrayList<String>();
			defaultValueAry = new ArrayList<String>();

			int i = fieldNames.length;
			while (i-- > 0) {
				if (fieldNames[i] == null
						|| fieldNames[i].startsWith(DEFAULT_VALUE_MARK) == false) {
					continue;
				}
				// The split on '=' and ',' must give exactly three parts, so !DFV=STATUS,1 yields
				// column STATUS and default 1. A default containing a comma or '=' gives more
				// parts, and an empty default gives only two; either entry is skipped.
				String mkNameData[] = fieldNames[i].split("[=,]");
				if (mkNameData.length == 3) {
					dataNameAry.add(mkNameData[1]);
					defaultValueAry.add(mkNameData[2]);
				}
			}
		}
		int i = dataNameAry.size();
		while (i-- > 0) {
			String name = dataNameAry.get(i);
			Object orignalData = data.get(name);
			// An empty string also counts as missing here, unlike in
			// ImportExcelCommonAddDefValueNode.
			if (orignalData == null || "".equals(orignalData)) {
				data.put(name, defaultValueAry.get(i));
			}
		}
		return "success";
	}

}
