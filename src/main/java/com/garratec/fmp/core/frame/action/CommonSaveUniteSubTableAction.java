/*
 * Saves a master record with a detail grid in one request. The inherited save writes the master
 * row. Then the add, update and delete RID lists are applied to the first sub table link in
 * list-edit mode, in the same delete, insert, update order as the list save action.
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.delegate.CommonDeleteDel;
import com.garratec.fmp.core.frame.delegate.CommonSaveDel;
import com.garratec.fmp.core.frame.tablemodel.SubTableModelLink;
import com.garratec.fmp.core.frame.tablemodel.TableModel;

import java.util.Iterator;

/**
 *  连表操作Action
 */
public class CommonSaveUniteSubTableAction extends CommonSaveAction {

	/* （非 Javadoc）
	 * @see com.garratec.fmp.core.frame.action.CommonSaveAction#beforeBiz()
	 */
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

	/* （非 Javadoc）
	 * 保存主表后，保存第一个列表编辑模式的从表数据
	 *
	 * @see com.garratec.fmp.core.frame.action.CommonSaveAction#bizExecute()
	 */
	public String bizExecute() throws Exception {
		// Runs first so the master row exists, with its new RID set, before detail rows are
		// written; if it throws, no detail rows are touched.
		String rtStr = super.bizExecute();
		
		TableModel currTblMdl = FMPContex.getTableModel(this.getTableModelId());
	
		Iterator it = currTblMdl.subTableModels.values().iterator();

		while (it.hasNext()) {
			SubTableModelLink subTbl = (SubTableModelLink)it.next();
			
			if (!subTbl.isUpdateListMode()) {
				continue;
			}
			
			// The RID lists come from the same request keys whatever the sub table is, so one
			// request feeds only one detail grid.
			String updateRids = (String)this.getWebData("updateRids"); // 执行修改操作的RID（每条记录间以逗号分隔）
			String addRids = (String)this.getWebData("addRids"); // 执行新增操作的RID（每条记录间以逗号分隔）
			String deleteRids = (String)this.getWebData("deleteRids"); // 执行删除操作的RID（每条记录间以逗号分隔）
			String rid = null;

			// 执行删除操作
			if (deleteRids != null && !"".equals(deleteRids)) {
				CommonDeleteDel cdd = new CommonDeleteDel(this.contex);
				cdd.deleteDataByRids(subTbl.getSubTableModelId(), deleteRids);
			}

			CommonSaveDel csd = new CommonSaveDel(this.contex);
			
			// 增加记录
			if (addRids != null && !"".equals(addRids)) {
				csd.insertDataByRids(subTbl.getSubTableModelId(), addRids);
			}

			// 执行修改
			if (updateRids != null && !"".equals(updateRids)) {
				csd.updateDataByRids(subTbl.getSubTableModelId(), updateRids);
			}
			
			// Only the first list-edit sub table in iteration order is processed; later ones are
			// never saved here.
			break;
		}
		this.setWebData("logMap", null); // 主表的操作日志取主表的数据
		
		return rtStr;
	}

	/* （非 Javadoc）
	 * @see com.garratec.fmp.core.frame.action.CommonSaveAction#afterBiz()
	 */
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

}
