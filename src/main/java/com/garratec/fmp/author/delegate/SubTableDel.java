/*
 * Works out which sub-table tabs the current table model shows. getSubTableModelsByRoleRight
 * copies the model's sub-table links. The SModule sub-module rows then remove tabs without a user
 * right and fill in module id, name and URL for the rest.
 */
package com.garratec.fmp.author.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.core.frame.tablemodel.SubTableModelLink;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.log.FMPLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SubTableDel extends BaseDelegate {
	public SubTableDel(ActionContext contex) {
		super(contex);
	}

	
	/**
	 * Returns a fixed list of two maps, each holding subTableModelId and subTableUrl.
	 */
	public List<Map<String, Object>> getSubTableModelId() {
		List<Map<String, Object>> rtList = new ArrayList<Map<String, Object>>(); 
		
		Map<String, Object> st1 = new HashMap<String, Object>(); 
		st1.put("subTableModelId", "SDic");
		st1.put("subTableUrl", "/fmp/SDicBiz/DoList");
		
		Map<String, Object> st2 = new HashMap<String, Object>(); 
		st2.put("subTableModelId", "SDic");
		st2.put("subTableUrl", "/fmp/SDicBiz/DoList");
		
		rtList.add(st1);
		rtList.add(st2);
		
		return rtList;
	}
	
	
	@SuppressWarnings("unchecked")
	public LinkedHashMap<String,SubTableModelLink> getSubTableModelsByRoleRight(){

		// A LinkedHashMap keeps the tabs in the model's key order.
		LinkedHashMap<String,SubTableModelLink> stmap = new LinkedHashMap<String,SubTableModelLink>();
		
		String modelId = (String)this.getWebData("tableModelId");
		TableModel tm = FMPContex.getTableModel(modelId);
		Iterator it = tm.subTableModels.keySet().iterator();
		while(it.hasNext()) {
			 Object key = it.next();
			 // Each link is cloned, and the setters below act on these clones in stmap.
			 SubTableModelLink tmpStml = tm.subTableModels.get(key).clone(); 
			 FMPLog.debug("表模型的标签页===" + tmpStml.getSubModuleName());
			 stmap.put((String)key,tmpStml);
		}
		
		//根据子表关联功能模块查询表模型的可用性
		List subModuleList = this.sqlSession.selectList("SModule.getSubModuleListByModuleId", this.getWebDataMap());
		
		boolean hasSubMdlRecord = false;

		if (subModuleList != null){
			Iterator it2 = subModuleList.iterator();
			while (it2.hasNext()){
				hasSubMdlRecord = true;
				Map<String,String> rc = (Map)it2.next();
				
				String subTblMdl = rc.get("TABLEMODELID");
				//加表模型标签
				if (rc.get("USERID") == null){
					FMPLog.debug("表模型的标签页--移除===" + subTblMdl);
					stmap.remove(subTblMdl); //移除无权的表标签页
				}else{
					SubTableModelLink stml = stmap.get(subTblMdl);
					if (stml != null){   //stml必须在表模型中被定义，否则不再输出
						stml.setSubModuleId(rc.get("MODULEID"));
						stml.setSubModuleName(rc.get("MODULENAME"));
						stml.setSubTableModelId(subTblMdl);
						stml.setModuleUrl(rc.get("URL"));
						// An empty or null URL from the row falls back to the list URL of the
						// sub-table's own model.
						if (stml.getModuleUrl() == null || stml.getModuleUrl().equals("")){ 
							stml.setModuleUrl(FMPContex.getTableModel(subTblMdl).getListURL());
						}
					}else{
						stmap.remove(subTblMdl); //移除无定义的表标签页
					}
				}
				
			}
		}
		
		// With no rows at all, including a null result, the model's own map is returned unfiltered
		// instead of stmap.
		if (hasSubMdlRecord){
			return stmap;
		}else{
			return tm.subTableModels;
		}
	}


}
