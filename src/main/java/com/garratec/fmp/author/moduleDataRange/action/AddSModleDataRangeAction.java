/*
 * Prepares the form for adding a module data range record for one role and module. beforeBiz reads
 * roleId and modelId from the web data, looks up the module's TABLEMODELID, and sets rtStr to
 * "empty" when no row or id is found, otherwise "success". bizExecute returns at once on "empty";
 * otherwise it builds default detail data, then fills the ORGFLDNAME, DEPTFLDNAME and USERFLDNAME
 * dictionaries of a cloned table model with the fields of the module's table model. bizExecute
 * depends on the fields that beforeBiz sets, so beforeBiz must run first.
 */
package com.garratec.fmp.author.moduleDataRange.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.CommonAddAction;
import com.garratec.fmp.core.frame.delegate.SearchDataListDel;
import com.garratec.fmp.core.frame.tablemodel.TableField;
import com.garratec.fmp.core.frame.tablemodel.TableModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 模块数据范围表新增
 */
public class AddSModleDataRangeAction extends CommonAddAction {
	String roleId;
	String modleId;
	Map modulemap;
	String rtStr;
	String orgTablemodleId;

	public String bizExecute() throws Exception {
		// Set by beforeBiz when the module has no table model id; the form is skipped and "empty"
		// is returned as the result.
		if ("empty".equals(rtStr)) {
			return rtStr;
		}
		TableModel currTblMdl = FMPContex.getTableModel(getTableModelId());
		detailData = new HashMap<String, Object>();
		// A new UUID is only generated when the current table model declares an RID field.
		if (currTblMdl.fields.get("RID") != null) {
			detailData.put("RID", FMPContex.getNewUUID());
		}
		SearchDataListDel sdlDel = new SearchDataListDel(contex);
		sdlDel.putKeyLimitDataToValueMap(currTblMdl, detailData);
		sdlDel.putSessionEvnParamToValueMap(currTblMdl, detailData);
		setWebData("tableModel", currTblMdl);
		setWebData("detailData", detailData);
		// The dictionary edits below go through the clone, which is published as "tableModel" at
		// the end in place of the one set just above.
		currTblMdl = currTblMdl.clone();
		detailData.put("ROLEID", roleId);
		detailData.put("MODULEID", modleId);
		TableModel orgModleTblMdl = FMPContex.getTableModel(orgTablemodleId);
		// 组织机构过滤字段名称
		if (currTblMdl.fields.get("ORGFLDNAME").getDicMap(null) == null) {
			currTblMdl.fields.get("ORGFLDNAME").setDicMap(
					new LinkedHashMap<String, String>());
		}
		// Cleared before refilling so the list holds only the fields of the current module.
		currTblMdl.fields.get("ORGFLDNAME").getDicMap(null).clear();
		if (orgModleTblMdl == null) {
			this.setMsg("");
			return "empty";
		}
		// Each field becomes one entry keyed by its id and shown as desc(id); a field with desc
		// "Org" and id "ORGID" gives "Org(ORGID)".
		for (Object key : orgModleTblMdl.fields.keySet()) {
			TableField tf = orgModleTblMdl.fields.get(key);
			String orgdesccolname = tf.getDesc() + "(" + tf.getId() + ")";
			currTblMdl.fields.get("ORGFLDNAME").getDicMap(null).put(
					tf.getId(), orgdesccolname);
		}

		// 部门过滤字段名称
		FMPContex.getTableModel(orgTablemodleId);
		if (currTblMdl.fields.get("DEPTFLDNAME").getDicMap(null) == null) {
			currTblMdl.fields.get("DEPTFLDNAME").setDicMap(
					new LinkedHashMap<String, String>());
		}
		currTblMdl.fields.get("DEPTFLDNAME").getDicMap(null).clear();
		if (orgModleTblMdl == null) {
			this.setMsg("");
			return "empty";
		}
		for (Object key : orgModleTblMdl.fields.keySet()) {
			TableField tf = orgModleTblMdl.fields.get(key);
			String orgdesccolname = tf.getDesc() + "(" + tf.getId() + ")";
			currTblMdl.fields.get("DEPTFLDNAME").getDicMap(null).put(
					tf.getId(), orgdesccolname);
		}
		// 用户过滤字段名称
		TableModel userTblMdl = FMPContex.getTableModel(orgTablemodleId);
		if (currTblMdl.fields.get("USERFLDNAME").getDicMap(null) == null) {
			currTblMdl.fields.get("USERFLDNAME").setDicMap(
					new LinkedHashMap<String, String>());
		}
		currTblMdl.fields.get("USERFLDNAME").getDicMap(null).clear();
		for (Object key : userTblMdl.fields.keySet()) {
			TableField tf = userTblMdl.fields.get(key);
			String userdesccolname = tf.getDesc() + "(" + tf.getId() + ")";
			currTblMdl.fields.get("USERFLDNAME").getDicMap(null).put(
					tf.getId(), userdesccolname);
		}
		setWebData("tableModel", currTblMdl);
		return rtStr;
	}

	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	public void beforeBiz() throws Exception {
		super.beforeBiz();
		roleId = (String) getWebData("roleId");
		// MODULEID is put into the web data because the module lookup below takes its parameters
		// from the web data map.
		modleId = (String) getWebData("modelId");
		this.setWebData("MODULEID", modleId);
		modulemap = (Map) sqlSession.selectOne(
				"SModule.SelectTablemodleByModuleId", getWebDataMap());
		if (modulemap == null || modulemap.get("TABLEMODELID") == null) {
			rtStr = "empty";
		} else {
			orgTablemodleId = (String) modulemap.get("TABLEMODELID");
			rtStr = "success";
		}
	}
}
