/*
 * Applies a list-grid batch edit to the current table model. Three comma-separated RID lists from
 * the request are handed to delegates: deletes first, then inserts, then updates. The action
 * replies with a success message and the "empty" result.
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.core.frame.delegate.CommonDeleteDel;
import com.garratec.fmp.core.frame.delegate.CommonSaveDel;

/**
 * 通用列表保存操作Action
 */
public class CommonSaveDataListAction extends FrameAction {

	
	/* （非 Javadoc）
	 * @see com.garratec.fmp.core.frame.action.FrameAction#beforeBiz()
	 */
	public void beforeBiz() throws Exception {
		
		
	}

	/* （非 Javadoc）
	 * 执行数据保存操作
	 *
	 * @see com.garratec.fmp.core.frame.action.FrameAction#bizExecute()
	 */
	public String bizExecute() throws Exception {
		
		String updateRids = (String)this.getWebData("updateRids"); // 执行修改操作的RID（每条记录间以逗号分隔）
		String addRids = (String)this.getWebData("addRids"); // 执行新增操作的RID（每条记录间以逗号分隔）
		String deleteRids = (String)this.getWebData("deleteRids"); // 执行删除操作的RID（每条记录间以逗号分隔）
		
		String rid = null;

		// 执行删除操作
		if (deleteRids != null && !"".equals(deleteRids)) {
			// Reached only for a non-empty list; the same guard skips the insert and update steps
			// when their list is null or empty.
			CommonDeleteDel cdd = new CommonDeleteDel(this.contex);
			cdd.deleteDataByRids(this.getTableModelId(), deleteRids);
		}

		// One delegate instance serves both the insert step and the update step.
		CommonSaveDel csd = new CommonSaveDel(this.contex);
		
		// 增加记录
		if (addRids != null && !"".equals(addRids)) {
			csd.insertDataByRids(this.getTableModelId(), addRids);
		}

		// 执行修改
		if (updateRids != null && !"".equals(updateRids)) {
			csd.updateDataByRids(this.getTableModelId(), updateRids);
		}
		
		this.setMsg("保存成功！");
		
		return "empty";
	}

	/* （非 Javadoc）
	 * @see com.garratec.fmp.core.frame.action.FrameAction#afterBiz()
	 */
	public void afterBiz() throws Exception {
		
		
	}
}
