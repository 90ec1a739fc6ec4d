/*
 * Looks up the table model for the current tableModelId and exposes it as web data tableModel with
 * result success. An unknown model sets an error message and returns MESSAGE instead.
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.tablemodel.TableModel;

/** 
 * @Title: SearchCondiAction.java 
 */
public class SearchCondiAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		//获取表模型
		TableModel currTblMdl = FMPContex.getTableModel(getTableModelId());
		if (currTblMdl == null) {
			this.setMsg("无法获取表模型[" + this.getTableModelId() + "]");
			return FrameAction.MESSAGE;
		}
		this.setWebData("tableModel", currTblMdl);
		return "success";
	}

}
