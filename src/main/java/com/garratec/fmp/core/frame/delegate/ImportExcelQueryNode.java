/*
 * Fills in row values by querying the database, driven by specially marked column names. Columns
 * named !CD=ns.table.col supply condition values, !RS=ns.table.col names the columns to select,
 * and !CC=ns.text adds custom condition text, all grouped by namespace ns. The field names are
 * parsed lazily into per-namespace maps on the first doWork after setFieldNames, which clears
 * those maps. For each namespace that has result columns, at most one matching row is fetched, and
 * its columns are merged into the row data.
 */
package com.garratec.fmp.core.frame.delegate;

import com.strutsframe.db.DBSqlSession;
import com.garratec.fmp.log.FMPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ibatis.session.RowBounds;

public class ImportExcelQueryNode extends ImportExcelHandleChainNode {

	// 以下定义关联查询的标记
	private static final String QUERY_MARK = "!";// 查询类标记前缀
	private static final String CONDITION_MARK = QUERY_MARK+"CD=";// 查询类标记,条件字段标记,格式为
																// !CD=NameSpace.tableName.colName
	private static final String RESULT_MARK = QUERY_MARK+"RS=";// 查询类标记,结果字段标记,格式为
															// !RS=NameSpace.tableName.colName
	private static final String CUSTOM_CONDITION_MARK = QUERY_MARK+"CC=";// 查询类标记,自定义查询条件标记!CC=NameSpace.{condition}

	/**
	 * These maps are caches keyed by namespace and are rebuilt together by analyzeQuery.
	 * namespaceAry holds only the namespaces that have at least one !RS column.
	 */
	private HashMap<String, ArrayList<String>> conditionMap = null;
	private HashMap<String, String> recordstateConditionMap = null;
	private HashMap<String, String> tableMap = null;
	private HashMap<String, String> resultMap = null;
	private HashMap<String, String> customConditionMap = null;
	private HashMap<String, ArrayList<String>> resultNameMap = null;
	private String[] namespaceAry = null;

	public ImportExcelQueryNode() {
		super(null);
	}

	public ImportExcelQueryNode(ImportExcelHandleChainNode preNode) {
		super(preNode);
	}

	/**
	 * The caches are cleared so that a new set of column names is parsed again on the next doWork.
	 */
	@Override
	public void setFieldNames(String[] fieldNames) {
		conditionMap = null;
		tableMap = null;
		resultMap = null;
		namespaceAry = null;
		recordstateConditionMap = null;
		customConditionMap = null;
		resultNameMap = null;
		super.setFieldNames(fieldNames);
	}

	@Override
	protected String doWork(Map<String, Object> data, DBSqlSession sqlSession) {
		if (conditionMap == null || tableMap == null || resultMap == null) {
			analyzeQuery();
		}
		int i = namespaceAry.length;
		// The first namespace whose query throws stops the loop, and the error names that
		// namespace; a query that finds nothing is not treated as an error.
		while (i-- > 0) {
			try {
				doQuery(namespaceAry[i], data, sqlSession);
			} catch (Exception e) {
				e.printStackTrace();
				return "\u67e5\u8be2\u3010" + namespaceAry[i] + "\u3011\u65f6\u51fa\u73b0\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u6a21\u7248\u548c\u6570\u636e";
			}
		}
		return "success";
	}

	private void doQuery(String namespace, Map<String, Object> data, DBSqlSession sqlSession) {
		// The query is skipped when the row already has every selected output name, for example
		// when NAME is already present for "!RS=NS.T.COL as NAME".
		ArrayList<String> nameAry = resultNameMap.get(namespace);
		if(nameAry!=null){
			boolean needQuery = false;
			int i = nameAry.size();
			String name = null;
			while(i-->0){
				name = nameAry.get(i);
				if(!data.containsKey(name)){
					needQuery = true;
					break;
				}
			}
			if(!needQuery){
				return ;
			}
		}
		
		HashMap<String, Object> sqlMap = new HashMap<String, Object>();
		sqlMap.put("tables", tableMap.get(namespace));
		sqlMap.put("columnNames", resultMap.get(namespace));

		if (sqlMap.get("tables") == null || sqlMap.get("columnNames") == null) {
			return;
		}
		ArrayList<String> conditionAry = conditionMap.get(namespace);
		StringBuilder conditionSB = new StringBuilder();
		int i = conditionAry.size();
		String conValue = null;
		// Conditions come from the row value stored under the full column name, e.g. the key
		// "!CD=ORG.T_DEPT.CODE" gives " and T_DEPT.CODE=#{CD0}" with CD0 bound to that value.
		// Values that are null or empty are left out.
		while (i-- > 0) {
			String conStr = conditionAry.get(i);
			conValue = (String) data.get(CONDITION_MARK + namespace + "." + conStr);
			if (conValue != null && !"".equals(conValue)) {
				conditionSB.append(" and ").append(conStr).append("=#{CD").append(i).append("}");
				sqlMap.put("CD" + i, conValue);
			}
		}
		// If no condition has a value, no query is run, so a row never matches an unrestricted
		// table.
		if (conditionSB.length() == 0) {
			return;
		}
		// A RECORDSTATE='0' filter for each table in the namespace is appended, followed by the
		// custom text exactly as written.
		if (recordstateConditionMap.containsKey(namespace)) {
			conditionSB.append(recordstateConditionMap.get(namespace));
		}
		if (customConditionMap.containsKey(namespace)) {
			conditionSB.append(customConditionMap.get(namespace));
		}
		sqlMap.put("conditions", conditionSB.toString());

		// RowBounds(0, 1) keeps only the first row. The row's columns overwrite any entries with
		// the same keys in the data.
		List<Map<String, Object>> queryResult = sqlSession.selectList("SImportExcel.commonQuery", sqlMap,
				new RowBounds(0, 1));
		if (queryResult != null && queryResult.size() > 0 && queryResult.get(0) != null) {
			data.putAll(queryResult.get(0));
		} else {
			FMPLog.printLog("\u67e5\u8be2\u3010" + namespace + "\u3011\u5931\u8d25\uff0c\u6ca1\u6709\u627e\u5230\u76f8\u5e94\u6570\u636e");
			FMPLog.printLog("\u3010" + namespace + "\u3011\u76f8\u5173\u6570\u636e\uff1a" + sqlMap);
		}
	}

	private void analyzeQuery() {
		conditionMap = new HashMap<String, ArrayList<String>>();
		tableMap = new HashMap<String, String>();
		resultMap = new HashMap<String, String>();
		recordstateConditionMap = new HashMap<String, String>();
		customConditionMap = new HashMap<String, String>();
		resultNameMap = new HashMap<String, ArrayList<String>>();
		HashSet<String> tableNames = new HashSet<String>();
		int i = fieldNames.length;
		// The fields are scanned from last to first, so the condition and result lists are built
		// in reverse column order.
		while (i-- > 0) {
			if (fieldNames[i] == null || !fieldNames[i].startsWith(QUERY_MARK)) {
				continue;
			}
			if (fieldNames[i].startsWith(CONDITION_MARK)) {
				addToConditionMap(fieldNames[i]);
				addToTableMap(fieldNames[i], tableNames);
			} else if (fieldNames[i].startsWith(RESULT_MARK)) {
				addToResultMap(fieldNames[i]);
				addToTableMap(fieldNames[i], tableNames);
				addToResultNameMap(fieldNames[i]);
			} else if (fieldNames[i].startsWith(CUSTOM_CONDITION_MARK)) {
				addToCustomConditionMap(fieldNames[i]);
			}
		}
		// Only namespaces with result columns are ever queried; a namespace that has conditions
		// alone is parsed but never queried.
		namespaceAry = resultMap.keySet().toArray(new String[0]);
	}

	private void addToCustomConditionMap(String name) {
		if (name.indexOf('.') < 0) {
			return;
		}
		// Splitting happens at the first dot after the mark, so the condition may itself contain
		// dots; "!CC=ORG. and T.X=1" maps ORG to " and T.X=1". If a namespace appears more than
		// once, the column with the lowest index wins, because it is processed last.
		String context = name.substring(CUSTOM_CONDITION_MARK.length());
		int splitIndex = context.indexOf('.');
		String namespace = context.substring(0, splitIndex);
		String condition = context.substring(splitIndex + 1);
		customConditionMap.put(namespace, condition);
	}

	private void addToConditionMap(String name) {
		// Splitting on "=" and "." gives, for "!CD=ORG.T_DEPT.CODE", the parts
		// ["!CD","ORG","T_DEPT","CODE"]. Any name that does not split into exactly four parts is
		// ignored.
		String[] qtNsTbCol = name.split("[=\\.]");
		if (qtNsTbCol.length != 4) {
			return;
		}
		if (conditionMap.containsKey(qtNsTbCol[1])) {
			conditionMap.get(qtNsTbCol[1]).add(qtNsTbCol[2] + "." + qtNsTbCol[3]);
		} else {
			ArrayList<String> ary = new ArrayList<String>();
			ary.add(qtNsTbCol[2] + "." + qtNsTbCol[3]);
			conditionMap.put(qtNsTbCol[1], ary);
		}
	}

	/**
	 * Builds the comma-separated select list for each namespace, e.g. "T.A,T.B".
	 */
	private void addToResultMap(String name) {
		String[] qtNsTbCol = name.split("[=\\.]");
		if (qtNsTbCol.length != 4) {
			return;
		}
		if (resultMap.containsKey(qtNsTbCol[1])) {
			String value = resultMap.get(qtNsTbCol[1]);
			value += "," + qtNsTbCol[2] + "." + qtNsTbCol[3];
			resultMap.put(qtNsTbCol[1], value);
		} else {
			String value = qtNsTbCol[2] + "." + qtNsTbCol[3];
			resultMap.put(qtNsTbCol[1], value);
		}
	}

	private void addToTableMap(String name, HashSet<String> tableNames) {
		String[] qtNsTbCol = name.split("[=\\.]");
		if (qtNsTbCol.length != 4) {
			return;
		}
		// Each namespace.table pair is added once, even when several columns use it, so the FROM
		// list and the RECORDSTATE filters are not repeated.
		if (tableNames.contains(qtNsTbCol[1] + "." + qtNsTbCol[2])) {
			return;
		} else {
			tableNames.add(qtNsTbCol[1] + "." + qtNsTbCol[2]);
		}
		if (tableMap.containsKey(qtNsTbCol[1])) {
			String value = tableMap.get(qtNsTbCol[1]);
			value += "," + qtNsTbCol[2];
			tableMap.put(qtNsTbCol[1], value);
		} else {
			String value = qtNsTbCol[2];
			tableMap.put(qtNsTbCol[1], value);
		}
		addToRecordstateConditionMap(name);
	}

	private void addToRecordstateConditionMap(String name) {
		String[] qtNsTbCol = name.split("[=\\.]");
		if (qtNsTbCol.length != 4) {
			return;
		}
		if (recordstateConditionMap.containsKey(qtNsTbCol[1])) {
			String value = recordstateConditionMap.get(qtNsTbCol[1]);
			value += " and " + qtNsTbCol[2] + ".RECORDSTATE='0' ";
			recordstateConditionMap.put(qtNsTbCol[1], value);
		} else {
			String value = " and " + qtNsTbCol[2] + ".RECORDSTATE='0' ";
			recordstateConditionMap.put(qtNsTbCol[1], value);
		}
	}

	private void addToResultNameMap(String name) {
		String[] qtNsTbCol = name.split("[=\\.]");
		if (qtNsTbCol.length != 4) {
			return;
		}
		// An alias after " as ", in any letter case, becomes the output name; "COL as NAME" yields
		// NAME, and a plain "COL" stays COL.
		String selectName = qtNsTbCol[3].trim();
		Pattern pattern = Pattern.compile("\\sas\\s+", Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(selectName);
		if(matcher.find()){
			selectName = selectName.substring(matcher.end());
		}
		if (resultNameMap.containsKey(qtNsTbCol[1])) {
			resultNameMap.get(qtNsTbCol[1]).add(selectName);
		} else {
			ArrayList<String> ary = new ArrayList<String>();
			ary.add(selectName);
			resultNameMap.put(qtNsTbCol[1], ary);
		}
	}
}
