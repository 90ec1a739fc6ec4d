/*
 * Adds the standard button operations to one module (add, view, update, delete, Excel export and
 * import, chart and print) and skips each one whose OPID is already among the module's operations.
 * Existing OPIDs are read into one semicolon-joined string. Each missing operation is then
 * inserted from a single shared row map under a fresh RID. Each inserted operation adds a
 * "RID__opp,label" entry to a string that is returned to the page as the message.
 */
package com.garratec.fmp.system.module.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * 功能描述 ：自动添加公用的操作，如果已经存在相同的，则跳过。
 *
 */
public class AddCommonOperationSaveAction extends FrameAction{
	public String bizExecute() throws Exception {
		String rids = "";
		String rid = "";
		String existOpids = "";
		Map sessionMap = contex.getSession();
		// One timestamp is used for both the create and the modify fields.
		String nowTime = FMPContex.getCurrentTime();
		// 执行人ID
		setWebData("CREATORID", sessionMap.get("CURR_USERID"));
		// 执行时间
		setWebData("CREATTIME", nowTime);
		// 修改人ID
		setWebData("MODIFIERID", sessionMap.get("CURR_USERID"));
		// 修改时间
		setWebData("MODIFIEDTIME", nowTime);
		// 记录状态 正常
		setWebData("RECORDSTATE", "0");
		setWebData("MODULEID", getWebData("MODULEID"));
		// Loads the module's existing operations; the loop below joins their OPIDs into
		// existOpids, for example "addData;viewData;".
		List dataList = sqlSession.selectList(
				"SModuleOpperation.selectOpIDByModuleID", getWebData("MODULEID"));
		Iterator it = dataList.iterator();
		Map<String, Object> opperation = null;
		while (it.hasNext()) {
			opperation = (Map<String, Object>) it.next();
			// existOpids is tested by substring, so an existing OPID that contains a standard
			// name, such as "myaddData", also makes that standard operation count as present.
			existOpids += (String) opperation.get("OPID")+";";
		}
		// One map is reused for every insert: MODULEID and the audit fields are set once, and each
		// branch overwrites RID, OPID, OPDESC, ORDERID and OPSCRIPT before its insert.
		Map<String, Object> newOpdata = new HashMap<String, Object>();
		newOpdata.put("MODULEID", getWebData("MODULEID"));
		for (String k : new String[] { "CREATORID", "CREATTIME", "MODIFIERID", "MODIFIEDTIME", "RECORDSTATE" }) newOpdata.put(k, getWebData(k));
		if (existOpids.indexOf("addData") == -1) {
			// A new UUID in each branch gives every inserted row its own RID.
			rid = FMPContex.getNewUUID();
			// Each entry is put in front of rids, so the message lists the added operations in
			// reverse order, e.g. "r2__opp,查看;r1__opp,新增;".
			rids = rid+"__opp,新增"+";"+rids;
			newOpdata.put("RID", rid);
			newOpdata.put("OPID", "addData");
			newOpdata.put("OPDESC", "新增");
			newOpdata.put("ORDERID", "2");
			newOpdata.put("OPSCRIPT", "addData()");
			sqlSession.insert("SModuleOpperation.insertSave", newOpdata);
		}
		if (existOpids.indexOf("viewData") == -1) {
			rid = FMPContex.getNewUUID();
			rids = rid+"__opp,查看"+";"+rids;
			newOpdata.put("RID", rid);
			newOpdata.put("OPID", "viewData");
			newOpdata.put("OPDESC", "查看");
			newOpdata.put("ORDERID", "1");
			newOpdata.put("OPSCRIPT", "viewData()");
			sqlSession.insert("SModuleOpperation.insertSave", newOpdata);
		}
		if (existOpids.indexOf("updateData") == -1) {
			rid = FMPContex.getNewUUID();
			rids = rid+"__opp,修改"+";"+rids;
			newOpdata.put("RID", rid);
			newOpdata.put("OPID", "updateData");
			newOpdata.put("OPDESC", "修改");
			newOpdata.put("ORDERID", "3");
			newOpdata.put("OPSCRIPT", "updateData()");
			sqlSession.insert("SModuleOpperation.insertSave", newOpdata);
		}
		if (existOpids.indexOf("deleteData") == -1) {
			rid = FMPContex.getNewUUID();
			rids = ";"+rid+"__opp,删除"+";"+rids;
			newOpdata.put("RID", rid);
			newOpdata.put("OPID", "deleteData");
			newOpdata.put("OPDESC", "删除");
			newOpdata.put("ORDERID", "4");
			newOpdata.put("OPSCRIPT", "deleteData()");
			sqlSession.insert("SModuleOpperation.insertSave", newOpdata);
		}
		if (existOpids.indexOf("doToExcel") == -1) {
			rid = FMPContex.getNewUUID();
			rids = rid+"__opp,导出EXCEL"+";"+rids;
			newOpdata.put("RID", rid);
			newOpdata.put("OPID", "doToExcel");
			newOpdata.put("OPDESC", "导出EXCEL");
			newOpdata.put("ORDERID", "5");
			newOpdata.put("OPSCRIPT", "doToExcel()");
			sqlSession.insert("SModuleOpperation.insertSave", newOpdata);
		}
		if (existOpids.indexOf("importExcelNewData") == -1) {
			rid = FMPContex.getNewUUID();
			rids = rid+"__opp,EXCEL导入"+";"+rids;
			newOpdata.put("RID", rid);
			newOpdata.put("OPID", "importExcelNewData");
			newOpdata.put("OPDESC", "EXCEL导入");
			newOpdata.put("ORDERID", "6");
			newOpdata.put("OPSCRIPT", "importExcelNewData()");
			sqlSession.insert("SModuleOpperation.insertSave", newOpdata);
		}
		if (existOpids.indexOf("showChart") == -1) {
			rid = FMPContex.getNewUUID();
			rids = rid+"__opp,查看统计图"+";"+rids;
			newOpdata.put("RID", rid);
			newOpdata.put("OPID", "showChart");
			newOpdata.put("OPDESC", "查看统计图");
			newOpdata.put("ORDERID", "7");
			// The chart script passes four named arguments, while the other operations use
			// no-argument calls.
			newOpdata.put("OPSCRIPT", "showChart(chartTitle,chartType,nameColumn,valueColumn)");
			sqlSession.insert("SModuleOpperation.insertSave", newOpdata);
		}
		if (existOpids.indexOf("commPrintDataList") == -1) {
			rid = FMPContex.getNewUUID();
			rids = rid+"__opp,打印"+";"+rids;
			newOpdata.put("RID", rid);
			newOpdata.put("OPID", "commPrintDataList");
			newOpdata.put("OPDESC", "打印");
			newOpdata.put("ORDERID", "6");
			newOpdata.put("OPSCRIPT", "commPrintDataList()");
			sqlSession.insert("SModuleOpperation.insertSave", newOpdata);
		}
		// rids stays empty when all eight operations already exist.
		setMsg(rids);
		return "empty";
	}

	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
}
