/*
 * Base for report data providers: subclasses fill the shared rpDataObjMap, keyed by parameter
 * name, in buildDataObject, and callers read it back through getReportDataObjectMap; the main map
 * is set and read on its own.
 */
package com.garratec.fmp.core.frame.itf;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.delegate.BaseDelegate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ReportDataImpl extends BaseDelegate implements ReportDataInterface {
	private Map mainMapData;
	
	/**
	 * rpDataObjMap 实例对象的伪泛型Map，参数名和参数对象对应
	 */
	protected Map rpDataObjMap = new HashMap();
	
	public ReportDataImpl(ActionContext contex) {
		super(contex);
	}
	
	public Map getMainMapData() {
		return mainMapData;
	}
	public void setMainMapData(Map mainMapData) {
		this.mainMapData = mainMapData;
	}
	public Map getReportDataObjectMap() {
		return this.rpDataObjMap;
	}
	
	protected void addDataObject(String key, Object obj) {
		this.rpDataObjMap.put(key, obj);
	}
	
	protected void removeDataObject(String key) {
		this.rpDataObjMap.remove(key);
	}
	
	
	
	/**
	 * Stores obj wrapped in a new one-entry map under objKey at outerMapKey; an empty list stores
	 * null there instead, and a null or non-List, non-Map obj leaves toMap unchanged.
	 */
	protected void addObjByOuterMap(Map toMap, String outerMapKey, String objKey, Object obj) {
		 if(obj instanceof List){
			 if(obj != null && ((List)obj).size() > 0) {
				 Map tempOutMap = new HashMap();
				 toMap.put(outerMapKey, tempOutMap);
				 tempOutMap.put(objKey, obj);
			 }
			 else 
				 toMap.put(outerMapKey, null);
		 }else if (obj instanceof Map){
			 if(obj != null) {
				 Map tempOutMap = new HashMap();
				 toMap.put(outerMapKey, tempOutMap);
				 tempOutMap.put(objKey, obj);
			 }
			 else toMap.put(outerMapKey, null);
		 }
	}
}
