/*
 * Saves rows edited in a table model's list control. Rows are named by comma-separated record ids,
 * and each row's values arrive as "<column>_rid_<id>" entries, plus "pre#<column>_rid_<id>" for
 * previous values on update. These are copied onto plain column keys before the model's insertSave
 * or updateSave statement runs and an operation log is written. Inserts fill audit and ownership
 * fields from the session and may generate codes; updates send only the model's non-null fields.
 */
package com.garratec.fmp.core.frame.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.core.frame.tablemodel.TableField;
import com.garratec.fmp.core.frame.tablemodel.TableModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CommonSaveDel extends BaseDelegate {

	public CommonSaveDel(ActionContext contex) {
		super(contex);
	}

	/**
	 * 获得更新的map
	 * 
	 * @param tableModelId 表模型ID
	 * @param valueMap 全部值
	 * @return 表模型字段中非空的值
	 */
	public Map getUpdateValueMap(String tableModelId, Map valueMap) {
		// Keeps only keys that are fields of the model, and drops fields whose value is null; an
		// empty string is still kept.
		Map rtMap = new HashMap();
		TableModel tm = FMPContex.getTableModel(tableModelId);
		for (Iterator it = tm.fields.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			Object value = valueMap.get(key);
			if (value != null) {
				rtMap.put(key, value);
			}
		}

		return rtMap;
	}

	// 新增数据入库
	public void insertDataByRids(String tableModelId, String rids)
			throws Exception {
		// 格式: RID1,RID2,RID3,...

		String[] addRidArr = rids.split(",");
		String rid = null;
		Map<String, Object> logMap = new HashMap<String, Object>();
		logMap.putAll(getWebDataMap());
		setWebData("logMap", logMap);
		logMap.put("opMode", "add");

		logMap.put("CREATORID", getSessionParameter("CURR_USERID"));
		logMap.put("MODIFIERID", getSessionParameter("CURR_USERID"));
		// Ownership fields default to the current user, department and organization only when the
		// request left them null or empty; creator and modifier are always the current user.
		if (logMap.get("LIABMAN") == null || "".equals(logMap.get("LIABMAN"))) {
			logMap.put("LIABMAN", getSessionParameter("CURR_USERID"));
		}
		if (logMap.get("LIABDEPT") == null || "".equals(logMap.get("LIABDEPT"))) {
			logMap.put("LIABDEPT", getSessionParameter("CURR_DEPTID"));
		}
		if (logMap.get("LIABORG") == null || "".equals(logMap.get("LIABORG"))) {
			logMap.put("LIABORG", getSessionParameter("CURR_ORGID"));
		}
		if (logMap.get("STATDEPT") == null || "".equals(logMap.get("STATDEPT"))) {
			logMap.put("STATDEPT", getSessionParameter("CURR_DEPTID"));
		}
		if (logMap.get("STATORG") == null || "".equals(logMap.get("STATORG"))) {
			logMap.put("STATORG", getSessionParameter("CURR_ORGID"));
		}
		String currTime = FMPContex.getCurrentTime();
		logMap.put("RECORDSTATE", "0");// 设置记录状态
		logMap.put("CREATTIME", currTime);
		logMap.put("MODIFIEDTIME", currTime);
		
		TableModel tm = FMPContex.getTableModel(tableModelId);
		SearchDataListDel sdlDel = new SearchDataListDel(contex);
		// Key-limit data and session parameters are added once, before the row loop, so every row
		// shares them.
		sdlDel.putKeyLimitDataToValueMap(tm, logMap);
		sdlDel.putSessionEvnParamToValueMap(tm, logMap);
		
		for (int i = 0; i < addRidArr.length; i++) {
			rid = addRidArr[i];
			// Empty ids, e.g. the middle entry of "A,,B", are skipped.
			if (rid == null || rid.equals("")) // 没有数据进来
				continue;

			// 放入列表控件的值
			for (Iterator it = tm.fields.keySet().iterator(); it.hasNext();) {
				TableField tf = tm.fields.get(it.next());
				if (tf.getInputInList()) { // 从列表录入
					Object value = logMap.get(tf.getColName() + "_rid_" + rid);
					//如果字段值为空并且编码规则不为空双条件触发自动编码规则
					if( !"".equals(tf.getAutoCode()) && (value == null || "".equals(value)) ){
						value = FMPContex.getAutoCode(contex, tf.getAutoCode(), logMap);//自动编码
					}
					// The map is shared across rows, so this replaces the previous row's value; a
					// missing row value is written as null rather than keeping the earlier one.
					logMap.put(tf.getColName(), value);
				}
			}

			logMap.put("RID", rid);
			// deValueMap runs after the row values are in place and before the insert.
			tm.deValueMap(logMap, "add", contex);
			sqlSession.insert(tm.getSqlMapNamespace()
					+ ".insertSave", logMap);
			FMPContex.writeOperationLog(tableModelId, contex);
		}
	}

	// 更新数据数据库
	public void updateDataByRids(String tableModelId, String rids)
			throws Exception {
		// 格式: RID1,RID2,RID3,...
		String[] updateRidArr = rids.split(",");
		String rid = null;
		TableModel tm = FMPContex.getTableModel(tableModelId);
		Map<String, Object> logMap = new HashMap<String, Object>();
		logMap.putAll(getWebDataMap());
		setWebData("logMap", logMap);
		logMap.put("opMode", "update");

		for (int i = 0; i < updateRidArr.length; i++) {
			rid = updateRidArr[i];
			if (rid == null || rid.equals("")) // 没有数据进来
				continue;
			logMap.put("RID", rid);

			for (Iterator it = tm.fields.keySet().iterator(); it.hasNext();) {
				TableField tf = tm.fields.get(it.next());
				if (tf.getInputInList()) { // 从列表录入
					logMap.put(tf.getColName(),
							logMap.get(tf.getColName() + "_rid_" + rid));
					logMap.put(
							"pre#" + tf.getColName(),
							logMap.get("pre#" + tf.getColName() + "_rid_"
									+ rid));
				}
			}
			FMPContex.getTableModel(tableModelId).deValueMap(logMap, "update",
					contex);

			String currTime = FMPContex.getCurrentTime();
			// A second instance on the same context, used only to filter the map.
			CommonSaveDel csd = new CommonSaveDel(contex);
			Map valueMap = csd.getUpdateValueMap(tableModelId, logMap);
			// MODIFIEDTIME and MODIFIERID are added after filtering, so they are sent even when
			// they are not model fields.
			valueMap.put("MODIFIEDTIME", currTime);
			valueMap.put("MODIFIERID", getSessionParameter("CURR_USERID"));
			sqlSession.update(tm.getSqlMapNamespace()
					+ ".updateSave", valueMap);

			// 写操作日志
			FMPContex.writeOperationLog(tableModelId, contex);
		}
	}

}
