/*
 * Records reference data from imported rows into a map shared across rows, keyed by namespace and
 * then by the row's reference code. Columns named !DEF=ns.col1,col2 mark where the code is read
 * from and which columns are copied. The markers are parsed lazily into three parallel lists on
 * the first doWork after setFieldNames, which clears them. doWork always returns "success".
 */
package com.garratec.fmp.core.frame.delegate;

import com.strutsframe.db.DBSqlSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImportExcelSaveRefrenceDataNode extends ImportExcelHandleChainNode {

	/**
	 * Maps namespace to reference code to the copied column values. It is supplied by the
	 * constructor and filled here.
	 */
	private HashMap<String, HashMap<String, HashMap<String, Object>>> refDataMap = null;
	private ArrayList<String> defAry = null;
	private ArrayList<String> defNamespaceAry = null;
	private ArrayList<String[]> defNameAry = null;
	private static final String DEF_MARK = "!DEF=";

	public ImportExcelSaveRefrenceDataNode(HashMap<String, HashMap<String, HashMap<String, Object>>> refDataMap) {
		this(null, refDataMap);
	}

	public ImportExcelSaveRefrenceDataNode(ImportExcelHandleChainNode preNode,
			HashMap<String, HashMap<String, HashMap<String, Object>>> refDataMap) {
		super(preNode);
		this.refDataMap = refDataMap;
	}

	@Override
	public void setFieldNames(String[] fieldNames) {
		defAry = null;
		defNamespaceAry = null;
		defNameAry = null;
		super.setFieldNames(fieldNames);
	}

	@Override
	protected String doWork(Map<String, Object> data, DBSqlSession sqlSession) {
		if (defAry == null || defNamespaceAry == null || defNameAry == null) {
			defAry = new ArrayList<String>();
			defNamespaceAry = new ArrayList<String>();
			defNameAry = new ArrayList<String[]>();
			int i = fieldNames.length;
			while (i-- > 0) {
				if (fieldNames[i] == null || !fieldNames[i].startsWith(DEF_MARK)) {
					continue;
				}
				defAry.add(fieldNames[i]);
				// "!DEF=ORG.NAME,CODE" splits into ["!DEF","ORG","NAME,CODE"]: the namespace is
				// ORG and the columns to copy are NAME and CODE. The same index in all three lists
				// refers to the same marker column.
				String[] nsCn = fieldNames[i].split("[=\\.]");
				defNamespaceAry.add(nsCn[1]);
				defNameAry.add(nsCn[2].split(","));
			}
		}
		saveRefData(data);
		return "success";
	}

	private void saveRefData(Map<String, Object> data) {
		int i = defAry.size();
		if (i == 0) {
			return;
		}
		String fieldName = null;
		String namespace = null;
		String[] defNames = null;
		String refCode = null;
		HashMap<String, HashMap<String, Object>> namespaceMap = null;
		HashMap<String, Object> saveDataMap = null;
		while (i-- > 0) {
			namespaceMap = null;
			saveDataMap = null;
			fieldName = defAry.get(i);
			namespace = defNamespaceAry.get(i);
			defNames = defNameAry.get(i);
			// The cell value under the marker column is the reference code, and it is cast to
			// String. Empty codes are skipped.
			refCode = (String) data.get(fieldName);
			if (refCode == null || "".equals(refCode)) {
				continue;
			} else {
				namespaceMap = refDataMap.get(namespace);
				if (namespaceMap != null) {
					// Only the first row seen with a given code in a namespace is kept; later rows
					// with the same code leave the stored values unchanged.
					if (namespaceMap.containsKey(refCode)) {
						continue;
					}
				} else {
					namespaceMap = new HashMap<String, HashMap<String, Object>>();
					refDataMap.put(namespace, namespaceMap);
				}
				saveDataMap = new HashMap<String, Object>();
				// Only the listed columns that are present in the row are copied, so absent keys
				// are left out of the saved map instead of being stored as null.
				for (String name : defNames) {
					if (data.containsKey(name)) {
						saveDataMap.put(name, data.get(name));
					}
				}
				namespaceMap.put(refCode, saveDataMap);
			}
		}

	}

}
