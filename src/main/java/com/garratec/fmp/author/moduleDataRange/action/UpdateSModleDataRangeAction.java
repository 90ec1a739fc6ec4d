/*
 * Prepares the edit form of a module data range record. After the parent step runs, afterBiz takes
 * MODULEID from the detail data, looks up the module's TABLEMODELID and fills the ORGFLDNAME,
 * DEPTFLDNAME and USERFLDNAME dictionaries of a cloned table model with that model's fields, then
 * publishes the clone as "tableModel".
 */
package com.garratec.fmp.author.moduleDataRange.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.CommonUpdateAction;
import com.garratec.fmp.core.frame.tablemodel.TableField;
import com.garratec.fmp.core.frame.tablemodel.TableModel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 模块数据范围表编辑
 */
public class UpdateSModleDataRangeAction extends CommonUpdateAction {
	public void afterBiz() throws Exception {
		super.afterBiz();
		TableModel currTblMdl = FMPContex.getTableModel(getTableModelId());
		currTblMdl = currTblMdl.clone();
		// The module id comes from the record's detail data as held after super.afterBiz(), not
		// from request parameters.
		String modleId = (String) detailData.get("MODULEID");
		this.setWebData("MODULEID", modleId);
		// 查询模块表的表模型ID
		Map modulemap = (Map) sqlSession.selectOne(
				"SModule.SelectTablemodleByModuleId", getWebDataMap());
		String orgTablemodleId = (String) modulemap.get("TABLEMODELID");
		// All three dictionaries below are filled from this same table model.
		TableModel orgModleTblMdl = FMPContex.getTableModel(orgTablemodleId);
		// 组织机构过滤字段名称
		if (currTblMdl.fields.get("ORGFLDNAME").getDicMap(null) == null) {
			currTblMdl.fields.get("ORGFLDNAME").setDicMap(
					new LinkedHashMap<String, String>());
		}
		// Cleared first so only the fields of the current module remain in the list.
		currTblMdl.fields.get("ORGFLDNAME").getDicMap(null).clear();
		// Each field becomes an entry keyed by its id with the label desc(id); id DEPTID with desc
		// "Dept" gives "Dept(DEPTID)".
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
		// The clone is published, replacing whatever "tableModel" the parent step set.
		setWebData("tableModel", currTblMdl);
	}

	public void beforeBiz() throws Exception {
		super.beforeBiz();
		this.setWebData("RID", this.getWebData("RID"));
	}
}
