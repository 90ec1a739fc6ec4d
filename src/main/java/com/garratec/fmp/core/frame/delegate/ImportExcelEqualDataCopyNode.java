/*
 * Lets a value be entered under an alternate column and copied onto the real column. Pairs are
 * declared in fieldNames as !EQ=altColumn@realColumn. setFieldNames parses the pairs at once and
 * rewrites each marked entry in the passed array to the real column name before passing it on.
 * doWork therefore needs setFieldNames to have run first.
 */
package com.garratec.fmp.core.frame.delegate;

import com.strutsframe.db.DBSqlSession;
import com.garratec.fmp.log.FMPLog;

import java.util.ArrayList;
import java.util.Map;

/**
 * 处理填入值可能同时存在两列，将其中可能填写的重名列拷贝到需要更新的对应列上保存<br />
 * 可以在传入fieldName数据的时候带入字段映射及拷贝信息，并提取出来<br />
 * 此处理完成后，映射好的列便会拷贝到需要更新的列上<br />
 * 
 *
 */
public class ImportExcelEqualDataCopyNode extends ImportExcelHandleChainNode {
	public ImportExcelEqualDataCopyNode() {
		super(null);
	}

	public ImportExcelEqualDataCopyNode(ImportExcelHandleChainNode preNode) {
		super(preNode);
	}

	private static final String EQUAL_MARK = "!EQ=";
	private ArrayList<String> eqNameAry = null;
	private ArrayList<String> realNameAry = null;

	@Override
	public void setFieldNames(String[] fieldNames) {
		eqNameAry = new ArrayList<String>();
		realNameAry = new ArrayList<String>();
		int i = fieldNames.length;
		while (i-- > 0) {
			if (fieldNames[i] == null
					|| fieldNames[i].startsWith(EQUAL_MARK) == false) {
				continue;
			}
			// 通过@进行分割
			int endMarkIndex = fieldNames[i].indexOf('@');
			if (endMarkIndex < 0) {
				continue;
			}
			// For !EQ=NAME2@NAME, eqName is NAME2 and realName is NAME. replace removes every
			// occurrence of the mark, not only the leading one.
			String eqName = fieldNames[i].substring(0, endMarkIndex).replace(
					EQUAL_MARK, "");
			String realName = fieldNames[i].substring(endMarkIndex + 1);

			eqNameAry.add(eqName);
			realNameAry.add(realName);
			FMPLog.debug(new StringBuilder("列名修改：").append(fieldNames[i])
					.append(" -> ").append(realName).toString());
			// The caller's array is changed in place, so anyone else holding it sees the real
			// names.
			fieldNames[i] = realName;
		}
		super.setFieldNames(fieldNames);
	}

	@Override
	protected String doWork(Map<String, Object> data, DBSqlSession sqlSession) {
		int i = realNameAry.size();
		String eqName = null;
		String realName = null;
		Object eqObj = null;
		while (i-- > 0) {
			eqName = eqNameAry.get(i);
			realName = realNameAry.get(i);
			eqObj = data.get(eqName);
			// A non-null alternate value overwrites whatever the real column held, and the
			// alternate column itself stays in the row.
			if (eqObj == null) {
				continue;
			} else {
				data.put(realName, eqObj);
			}
		}
		return "success";
	}

}
