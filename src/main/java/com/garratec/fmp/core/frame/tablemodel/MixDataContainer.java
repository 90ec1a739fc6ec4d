/*
 * Holds row lists keyed by table model id; adding a list for an id that is already present
 * replaces the earlier list.
 */
package com.garratec.fmp.core.frame.tablemodel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MixDataContainer {
	private Map<String,List<Map<String,Object>>> mixData ;
	public MixDataContainer(){
		mixData = new HashMap<String,List<Map<String,Object>>>();
	}
	
	public void addDataList(String tableModelId,List<Map<String,Object>> dataList){
		mixData.put(tableModelId, dataList);
	}
	
	public List<Map<String,Object>> getTableModel(String tableModelId){
		return mixData.get(tableModelId);
	}
	
	public void genSubTableData(Map<String,Object> mainDetailData,LinkedHashMap<String,SubTableModelLink> subTableModels){

		// Each link builds its key limit from the main row; the returned strings are not stored
		// here.
		for(SubTableModelLink stml : subTableModels.values()){
			stml.getKeyLimit(mainDetailData);
		}
		
	}
	
}
