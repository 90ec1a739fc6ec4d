/*
 * Turns display text in dictionary columns back into dictionary codes and moves it to the real
 * column. Columns are declared in fieldNames as !DIC=dicType@realColumn. setFieldNames records
 * each marked entry and rewrites it in the passed array to the real column name. On its first call
 * after that, doWork loads each dictionary through FMPContex.getDicTypeMap and inverts it from
 * value to key. The inverted maps are then reused for every row.
 */
package com.garratec.fmp.core.frame.delegate;

import com.strutsframe.db.DBSqlSession;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.log.FMPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 强制dicType对应的表格列为文件对应的数据表示,原有的列名称会替换为实际的列名称,需要对会进行dicType标记输入的列名称进行检查<br />
 * 可以在传入fieldName数据的时候带入字段映射及拷贝信息，并提取出来<br />
 * 此处理完成后，映射好的列便会拷贝到需要更新的列上<br />
 * <br />
 * 语法：!DIC=dicType@dataName<br />
 * 字段名称将会改为dataName，字段内容将会优先转换为本工程的名称<br />
 * 
 * 
 */
public class ImportExcelForceDicTypeNode extends ImportExcelHandleChainNode {
	public ImportExcelForceDicTypeNode() {
		super(null);
	}

	public ImportExcelForceDicTypeNode(ImportExcelHandleChainNode preNode) {
		super(preNode);
	}

	private static final String DICTYPE_MARK = "!DIC=";
	private ArrayList<String> dicTypeAry = null;
	/**
	 * These are parallel lists, with index i describing one marked entry. reverseDicMapAry stays
	 * null until the first doWork loads the dictionaries.
	 */
	private ArrayList<HashMap<String, String>> reverseDicMapAry = null;
	private ArrayList<String> orignalNameAry = null;
	private ArrayList<String> realNameAry = null;

	@Override
	public void setFieldNames(String[] fieldNames) {
		dicTypeAry = new ArrayList<String>();
		realNameAry = new ArrayList<String>();
		reverseDicMapAry = null;
		orignalNameAry = new ArrayList<String>();
		int i = fieldNames.length;
		while (i-- > 0) {
			if (fieldNames[i] == null
					|| fieldNames[i].startsWith(DICTYPE_MARK) == false) {
				continue;
			}
			// 通过@进行分割
			int endMarkIndex = fieldNames[i].indexOf('@');
			if (endMarkIndex < 0) {
				continue;
			}
			String dicType = fieldNames[i].substring(0, endMarkIndex).replace(
					DICTYPE_MARK, "");
			String realName = fieldNames[i].substring(endMarkIndex + 1);

			// The full marked entry is kept because doWork reads each row's value under that name.
			orignalNameAry.add(fieldNames[i]);

			dicTypeAry.add(dicType);
			realNameAry.add(realName);
			FMPLog.debug(new StringBuilder("列名修改：").append(fieldNames[i])
					.append(" -> ").append(realName).toString());
			// The caller's array is changed in place.
			fieldNames[i] = realName;
		}
		super.setFieldNames(fieldNames);
	}

	@Override
	protected String doWork(Map<String, Object> data, DBSqlSession sqlSession) {
		if (reverseDicMapAry == null) {
			reverseDicMapAry = new ArrayList<HashMap<String, String>>();
			int len = dicTypeAry.size();
			for (int i = 0; i < len; i++) {
				Map<String, String> fmpDic = FMPContex.getDicTypeMap(
						dicTypeAry.get(i), sqlSession);
				if (fmpDic != null) {
					HashMap<String, String> reverseDicMap = new HashMap<String, String>();
					Iterator<String> it = fmpDic.keySet().iterator();
					while (it.hasNext()) {
						String dicKey = it.next();
						String dicValue = fmpDic.get(dicKey);
						// If two codes share one display value, the code put last wins, following
						// fmpDic's key iteration order.
						reverseDicMap.put(dicValue, dicKey);
					}
					reverseDicMapAry.add(reverseDicMap);
				} else {
					// A null placeholder keeps the indexes aligned, and such columns are left
					// untouched in every row.
					reverseDicMapAry.add(null);
				}
			}
		}
		int i = dicTypeAry.size();
		while (i-- > 0) {
			HashMap<String, String> dicMap = reverseDicMapAry.get(i);
			String orignalName = orignalNameAry.get(i);
			Object orignalData = data.get(orignalName);

			if ((dicMap != null) && (orignalData != null)) {
				// The marked column is removed, so only the real column carries the value
				// afterwards.
				data.remove(orignalName);
				HashMap<String, String> reverseDicMap = reverseDicMapAry.get(i);

				// Text with no matching code moves to the real column unchanged. For a dictionary
				// mapping code 1 to Male, the value Male becomes 1.
				if (reverseDicMap.get(orignalData) == null) {

				} else {
					orignalData = reverseDicMap.get(orignalData);
				}
				data.put(realNameAry.get(i), orignalData);
			}
		}
		return "success";
	}

}
