/*
 * Shows one risk-warning notice. The table model is picked by the request parameter tableModelId,
 * and viewDetail runs in that model's SQL namespace. The row, the model and its sub-table models
 * go to the view, or "msg" is returned with an error text when no row is found.
 */
package com.garratec.fmp.system.notice.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.core.frame.delegate.FrameObjectFactoryDel;
import com.garratec.fmp.core.frame.tablemodel.TableModel;

import java.util.Map;

/**
 * <p>Title: MRiskDetailAction</p>
 * <p>Description:显示风险预警通知明细  </p>
 */
public class MRiskDetailAction extends FrameAction {
	
	/**
	 * Holds the row fetched by the latest bizExecute call and is overwritten on each call.
	 */
	protected Map<String,Object> detailData = null;
	@Override
	public String bizExecute() throws Exception {
		String rtStr="success";
		TableModel currTblMdl;
		FrameObjectFactoryDel fofDel = new FrameObjectFactoryDel(this.contex);
		//获取表模型中表结构
		currTblMdl = FMPContex.getTableModel((String)this.getWebData("tableModelId"));
		detailData = (Map<String,Object>)sqlSession.selectOne(currTblMdl.getSqlMapNamespace()+".viewDetail", this.getWebDataMap());
		// The empty-row check comes before anything is published, so the view never receives a
		// null detailData from this action.
		if (detailData == null) {
			this.setMsg("selectOne(" + this.getSqlMapNamespace() + ".viewDetail)取值为空！");
			return "msg";
		}
		this.setWebData("tableModel", currTblMdl);
		this.setWebData("detailData", detailData);
		this.setWebData("subTableModels", fofDel.getSubTableModels());
		return rtStr;
	}

}
