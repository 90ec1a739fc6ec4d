/*
 * Saves a work calendar entry by replacing the stored row. It deletes first and then inserts under
 * a fresh RID, and echoes the submitted data back as detailData.
 */
package com.garratec.fmp.system.workcalender.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

public class SaveSWorkCalenderAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		
		this.setWebData("RID", FMPContex.getNewUUID());
		
		// The delete runs before the insert so the new row is not removed by its own delete.
		sqlSession.delete("SWorkCalender.deleteData", this.getWebDataMap());
		sqlSession.insert("SWorkCalender.insertSave", this.getWebDataMap());
		
		this.setWebData("detailData", this.getWebDataMap());
		this.setMsg("保存成功。");
		return "empty";
	}

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
}
