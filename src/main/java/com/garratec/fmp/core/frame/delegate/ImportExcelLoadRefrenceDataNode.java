/*
 * Chain node that fills a row with data from records the caller already saved, keyed by the codes
 * typed in the row's reference columns. Columns named "!REF=namespace" or
 * "!REF=namespace.key1,key2" are parsed once per field-name set into three parallel lists, then
 * each row's code is looked up in refDataMap and the whole record or the listed keys are copied
 * into the row map. It always reports SUCCESS.
 */
package com.garratec.fmp.core.frame.delegate;

import com.strutsframe.db.DBSqlSession;
import com.garratec.fmp.log.FMPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description: 根据Excel中引用的编码，载入被引用编码对应的数据</p>
 */
public class ImportExcelLoadRefrenceDataNode extends ImportExcelHandleChainNode{
	/**
	 * Namespace to (referenced code to saved record), given by the caller and only read here.
	 */
	private HashMap<String, HashMap<String, HashMap<String, Object>>> refDataMap=null;
	private ArrayList<String> refAry=null;
	private ArrayList<String> refNamespaceAry=null;
	private ArrayList<String[]> refNameAry=null;
	private static final String REF_MARK="!REF=";
	
	/**
	 * 构造函数
	 * <p></p>
	 * @param refDataMap,已经保存的被引用的编码对应的数据， 键：SqlMap的namespace 值：以引用编码值为键、一条被引用的数据为值的映射。
	 */
	public ImportExcelLoadRefrenceDataNode (
			HashMap<String, HashMap<String, HashMap<String, Object>>> refDataMap)			
	{
		this(null,refDataMap);
	}
	
	/**
	 * 构造函数
	 * <p></p>
	 * @param refDataMap,已经保存的被引用的编码对应的数据， 键：SqlMap的namespace 值：以引用编码值为键、一条被引用的数据为值的映射。
	 */
	public ImportExcelLoadRefrenceDataNode (ImportExcelHandleChainNode preNode,
			HashMap<String, HashMap<String, HashMap<String, Object>>> refDataMap)			
	{
		super(preNode);
		this.refDataMap=refDataMap;
	}
	/**
	 * 设置Excel数据文件中字段对应的名称
	 * @param fieldNames 字段名称数组
	 */
	@Override
	public void setFieldNames(String[] fieldNames){
		// Clearing the lists makes the next doWork parse the new field names.
		this.refAry=null;
		this.refNamespaceAry=null;
		this.refNameAry=null;
		super.setFieldNames(fieldNames);
	}
	
	/**
	 * 解析引用字段并载入被引用的数据
	 * <p>操作方法</p>
	 * @param data Excel文件中导入的数据
	 * @param sqlSession 声明式sql会话
	 * @return 此节点的操作结果，SUCCESS为成功
	 */
	@Override
	protected String doWork(Map<String, Object> data, DBSqlSession sqlSession) {
		if(refAry==null||refNamespaceAry==null||refNameAry==null){
			refAry=new ArrayList<String>();
			refNamespaceAry=new ArrayList<String>();
			refNameAry=new ArrayList<String[]>();
			int i=fieldNames.length;
			while(i-->0){
				if(fieldNames[i]==null||!fieldNames[i].startsWith(REF_MARK))
					continue;
				refAry.add(fieldNames[i]);
				// "!REF=cust.NAME,TEL" gives namespace "cust" and keys NAME and TEL; "!REF=cust"
				// gives a null key list, which copies the whole record.
				int dotIndex = fieldNames[i].indexOf('.');
				if(dotIndex<0){
					refNamespaceAry.add(fieldNames[i].replace(REF_MARK, ""));
					refNameAry.add(null);
				}else{
					refNamespaceAry.add(fieldNames[i].substring(0,dotIndex).replace(REF_MARK, ""));
					refNameAry.add(fieldNames[i].substring(dotIndex+1).split(","));
				}
			}
		}
		loadRefData(data);
		return SUCCESS;
	}
	
	/**
	 * 载入被引用的数据
	 */
	private void loadRefData(Map<String, Object> data){
		int i=refAry.size();
		if(i==0)
			return;
		String namespace=null;
		String fieldName=null;
		String refCode=null;
		HashMap<String,HashMap<String,Object>> namespaceMap=null;
		HashMap<String,Object> savedDataMap=null;
		String[] refNameArr=null;
		
		// The lists were filled right to left, so walking them from the end handles the leftmost
		// column first and the rightmost column's value wins a shared key.
		while(i-->0){
			namespaceMap=null;
			savedDataMap=null;
			refNameArr=null;
			fieldName=refAry.get(i);
			namespace=refNamespaceAry.get(i);
			refCode = (String) data.get(fieldName);
			if(refCode==null||"".equals(refCode))
				continue;
			namespaceMap=refDataMap.get(namespace);
			// An unknown namespace is skipped silently, while an unknown code is logged before
			// skipping.
			if(namespaceMap==null)
				continue;
			savedDataMap=namespaceMap.get(refCode);
			if(savedDataMap==null){
				FMPLog.printLog("获取关联数据失败："+namespace+"."+refCode);
				continue;
			}
			refNameArr=refNameAry.get(i);
			if(refNameArr==null){
				// Copied values overwrite row values under the same keys, and later nodes see them
				// in the shared map.
				data.putAll(savedDataMap);
			}else{
				int j=refNameArr.length;
				while(j-->0){
					if(savedDataMap.containsKey(refNameArr[j]))
						data.put(refNameArr[j], savedDataMap.get(refNameArr[j]));
				}
			}
		}
		
	}

}
