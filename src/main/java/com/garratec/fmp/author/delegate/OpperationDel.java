/*
 * Builds the list of toolbar buttons for a table page of a module. Buttons come first from the
 * rows the SModuleOpperation query returns for the module and the session user. Next come the
 * buttons of the tableModel in web data whose description is not yet used. A sub-table that has
 * neither gets a fixed default set. The opMode web value then empties the list, trims it to view
 * buttons, or leaves it whole.
 */
package com.garratec.fmp.author.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.core.frame.tablemodel.TableOpperation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OpperationDel extends BaseDelegate {
	public OpperationDel(ActionContext contex) {
		super(contex);
	}

	
	
	@SuppressWarnings("unchecked")
	public List<TableOpperation> getTableOpperation(String moduleId){
		
		// With opMode "listOnly" an empty list is returned before any query runs.
		String opMode = (String)this.getWebData("opMode");
		if ("listOnly".equals(opMode)){
			List<TableOpperation> rtList = new ArrayList<TableOpperation>();
			return rtList;
		}
		
		// A null argument falls back to the moduleId web value.
		if (moduleId == null){
			moduleId = (String)this.getWebData("moduleId");
		}
		Map voMap = new HashMap();
		voMap.put("moduleId", moduleId);
		voMap.put("CURR_USERID", this.getSessionParameter("CURR_USERID"));
		
		
		
		List<TableOpperation> allOpList = new ArrayList<TableOpperation>();

		
		// Each row is read as a map with OPID, OPDESC and OPSCRIPT.
		List opDataList = this.sqlSession.selectList("SModuleOpperation.getOpListByUserId", voMap);
		
		String opDescStr = "";
		boolean hasOperation = false;
		Iterator it = opDataList.iterator();
		while(it.hasNext()) {
			// This is set for every row, including the rows skipped just below, so a module whose
			// only row is ACCESS still blocks the default buttons.
			hasOperation = true; //有按钮权限
			Map<String, Object> opRecord = (Map)it.next();
			if (opRecord.get("OPID") == null){
				continue;
			}
			if("ACCESS".equalsIgnoreCase((String)opRecord.get("OPID"))){//不加载access按钮
				continue;
			}
			TableOpperation tblOp = new TableOpperation();
			tblOp.setCssClass("button");
			tblOp.setDesc((String)opRecord.get("OPDESC"));
			tblOp.setId((String)opRecord.get("OPID"));
			tblOp.setOnClick((String)opRecord.get("OPSCRIPT"));
			
			allOpList.add(tblOp);
			// opDescStr gains a leading comma per entry, e.g. two rows give ",新增,删除".
			opDescStr = opDescStr + "," + opRecord.get("OPDESC");
		}
		
		//加载表格模型中定义的按钮
		TableModel currTblMdl = (TableModel)this.getWebData("tableModel");
		if (currTblMdl != null){
			Iterator it2 = currTblMdl.buttons.values().iterator();
			while (it2.hasNext()){
				TableOpperation tblOpt = (TableOpperation)it2.next();
				// Both sides are wrapped in commas so only a whole description matches: with
				// opDescStr ",新增" the haystack is ",,新增," and ",新增," is found, while a model
				// button described "新" is not matched. Model buttons are deduplicated by
				// description, not by id.
				if (("," + opDescStr + ",").indexOf(("," + tblOpt.getDesc() + ",")) < 0){
					allOpList.add(tblOpt);
					opDescStr = opDescStr + "," + tblOpt.getDesc();
				}
			}
		}
		
		//加载默认按钮
		String isSubTbl = (String)this.getWebData("isSubTbl");
		// Defaults apply only to a sub-table with no query rows and no model buttons; in that case
		// opDescStr is still empty, so each default in the chosen branch is added.
		if ("true".equals(isSubTbl) && !hasOperation && (currTblMdl == null || currTblMdl.buttons.size() == 0)){
			//如果是子表，并且对应的模块下未定义按钮，则按默认规则添加按钮
				String isUpdateListMode = (String)this.getWebData("isUpdateListMode");//子表是否为编辑列表
				
				// An editable sub-list gets add and delete; otherwise it gets view, add, update
				// and delete, in that order.
				if ("true".equals(isUpdateListMode)){
					if (opDescStr.indexOf(",新增") == -1){
						TableOpperation to = new TableOpperation();
						to.setCssClass("button");
						to.setDesc("新增");
						to.setId("addData");
						to.setOnClick("addData()");
						allOpList.add(to);
					}
					if (opDescStr.indexOf(",删除") == -1){
						TableOpperation to = new TableOpperation();
						to.setCssClass("button");
						to.setDesc("删除");
						to.setId("deleteData");
						to.setOnClick("deleteData()");
						allOpList.add(to);
					}
				}else{
					if (opDescStr.indexOf(",查看") == -1){
						TableOpperation to = new TableOpperation();
						to.setCssClass("button");
						to.setDesc("查看");
						to.setId("viewData");
						to.setOnClick("viewData()");
						allOpList.add(to);
					}
					
					if (opDescStr.indexOf(",新增") == -1){
						TableOpperation to = new TableOpperation();
						to.setCssClass("button");
						to.setDesc("新增");
						to.setId("addData");
						to.setOnClick("addData()");
						allOpList.add(to);
					}
					if (opDescStr.indexOf(",修改") == -1){
						TableOpperation to = new TableOpperation();
						to.setCssClass("button");
						to.setDesc("修改");
						to.setId("updateData");
						to.setOnClick("updateData()");
						allOpList.add(to);
					}
					if (opDescStr.indexOf(",删除") == -1){
						TableOpperation to = new TableOpperation();
						to.setCssClass("button");
						to.setDesc("删除");
						to.setId("deleteData");
						to.setOnClick("deleteData()");
						allOpList.add(to);
					}
				}
		}
		
		
		
		//处理操作按钮
		List<TableOpperation> shownOpList = new ArrayList<TableOpperation>();
		Iterator it2 = allOpList.iterator();
		while(it2.hasNext()){
			TableOpperation tblOp = (TableOpperation)it2.next();
			// In view mode a button is kept only if its id contains "view" (case-sensitive), e.g.
			// viewData stays and addData is dropped.
			if ("view".equalsIgnoreCase(opMode)){
				if (tblOp.getId().indexOf("view") >= 0){
					shownOpList.add(tblOp);  //只见到查看
				}
			}else{
				shownOpList.add(tblOp);
			}
		}
		
		
		List<TableOpperation> rtList = new ArrayList<TableOpperation>();
		rtList.addAll(shownOpList);
		
		return rtList;
	}
}
