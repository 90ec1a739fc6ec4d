/*
 * Converts a term entered as either days or months into one value stored in a data column. Column
 * triples are declared as entries in fieldNames of the form !TR=monthColumn,dayColumn@dataColumn.
 * The triples are parsed on the first doWork after each setFieldNames and reused for every row.
 * Each row is then checked triple by triple, and the first bad entry ends processing with an error
 * text.
 */
package com.garratec.fmp.core.frame.delegate;

import com.strutsframe.db.DBSqlSession;

import java.util.ArrayList;
import java.util.Map;

/**
 * 针对界面通用的处理期限的代码<br />
 * 可以在传入fieldName数据的时候带入期限信息，并提取出来<br />
 * <br />
 * 当日不为空而月为空时，只取日数<br />
 * 当日为空而月不为空时，取1000倍月<br />
 * 当月日都不为空，提示进行修改数据<br />
 * 当月日都为空时，不做处理<br />
 * 
 *
 */
public class ImportExcelCommonTransTermNode extends ImportExcelHandleChainNode {
	public ImportExcelCommonTransTermNode() {
		super(null);
	}

	public ImportExcelCommonTransTermNode(ImportExcelHandleChainNode preNode) {
		super(preNode);
	}

	private static final String TERM_MARK = "!TR=";
	/**
	 * These are parallel lists: index i of each list belongs to the same marked entry.
	 */
	private ArrayList<String> monthNameAry = null;
	private ArrayList<String> dayNameAry = null;
	private ArrayList<String> dataNameAry = null;

	@Override
	public void setFieldNames(String[] fieldNames) {
		monthNameAry = null;
		dayNameAry = null;
		dataNameAry = null;
		super.setFieldNames(fieldNames);
	}

	@Override
	protected String doWork(Map<String, Object> data, DBSqlSession sqlSession) {
		if (monthNameAry == null || dayNameAry == null || dataNameAry == null) {
			monthNameAry = new ArrayList<String>();
			dayNameAry = new ArrayList<String>();
			dataNameAry = new ArrayList<String>();

			int i = fieldNames.length;
			while (i-- > 0) {
				if (fieldNames[i] == null
						|| fieldNames[i].startsWith(TERM_MARK) == false) {
					continue;
				}
				// 格式：!TR=月列名,日列名@数据列名
				String mkMonDayName[] = fieldNames[i].split("[=,@]");
				if (mkMonDayName.length == 4) {
					monthNameAry.add(mkMonDayName[1]);
					dayNameAry.add(mkMonDayName[2]);
					dataNameAry.add(mkMonDayName[3]);
				}
			}
		}
		int i = dataNameAry.size();
		while (i-- > 0) {
			// A month or day value that is not a String throws ClassCastException here.
			String month = (String) data.get(monthNameAry.get(i));
			String day = (String) data.get(dayNameAry.get(i));
			String termData = null;
			// When both day and month are null or empty, the data column is left as it is.
			if ((day != null && !"".equals(day)) || (month != null && !"".equals(month))) {
				if (day != null && !"".equals(day)) {
					if (month != null && !"".equals(month)) {
						return new StringBuilder("[期限填写错误，只能填写日或者月]").append(dataNameAry.get(i)).toString();
					}
					try {
						// A day of 30 gives the term 30. A non-numeric day makes parseInt throw,
						// and the row fails with an error text.
						Integer dayInt = Integer.parseInt(day);
						termData = dayInt.toString();
					} catch (RuntimeException e) {
						e.printStackTrace();
						return new StringBuilder("[期限（日）填写错误]").append(
								dataNameAry.get(i)).toString();
					}
				} else {
					try {
						// Months are scaled by 1000, so 6 becomes 6000. A month above 2147483
						// overflows int and wraps without an error.
						Integer monthInt = Integer.parseInt(month) * 1000;
						termData = monthInt.toString();
					} catch (RuntimeException e) {
						e.printStackTrace();
						return new StringBuilder("[期限（月）填写错误]").append(
								dataNameAry.get(i)).toString();
					}
				}
				if (termData == null || "".equals(termData)) {

				} else {
					data.put(dataNameAry.get(i), termData);
				}
			}

		}
		return "success";
	}

}
