/*
 * Shows one risk-warning message. The row is fetched through the viewDetail statement of the table
 * model named by tableModelId, and the model, the row and its sub-table models go to the view. A
 * second single-row lookup, SRiskWarnMsg.IsBackListData, then runs with the same parameter map.
 * "msg" is returned with an error when the main row is missing.
 */
package com.garratec.fmp.system.notice.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.core.frame.delegate.FrameObjectFactoryDel;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.log.FMPLog;

import java.util.Map;

/**
 *
 * Description: WRiskDetailAction
 * @className：WRiskDetailAction
 */
public class WRiskDetailAction extends FrameAction {

	/**
	 * Holds the row from the latest call and is overwritten each time.
	 */
	protected Map<String,Object> detailData = null;
	/**
	 * Holds one row map from IsBackListData, or null when that statement matches nothing.
	 */
	protected Map<String,Object> IsBackSearchDataList = null;
	@SuppressWarnings("unchecked")
	@Override
	public String bizExecute() throws Exception {
		String rtStr="success";
		TableModel currTblMdl;
		FMPLog.debug("======this.getWebData('tableModelId')======"+this.getWebData("tableModelId"));
		FrameObjectFactoryDel fofDel = new FrameObjectFactoryDel(this.contex);
		//获取表模型中表结构
		currTblMdl = FMPContex.getTableModel((String)this.getWebData("tableModelId"));
		detailData = (Map<String,Object>)sqlSession.selectOne(currTblMdl.getSqlMapNamespace()+".viewDetail", this.getWebDataMap());
		FMPLog.debug("=======detailData"+detailData);
		// The early return also skips the IsBackListData query, so it runs only for an existing
		// message.
		if (detailData == null) {
			this.setMsg("selectOne(" + this.getSqlMapNamespace() + ".viewDetail)取值为空！");
			return "msg";
		}
		this.setWebData("tableModel", currTblMdl);
		this.setWebData("detailData", detailData);
		this.setWebData("subTableModels", fofDel.getSubTableModels());

		// This lookup always uses the SRiskWarnMsg namespace, whatever tableModelId was. selectOne
		// throws if several rows match, and a null result is published as-is.
		IsBackSearchDataList = (Map<String,Object>)sqlSession.selectOne("SRiskWarnMsg.IsBackListData", this.getWebDataMap());
		FMPLog.debug("======IsBackSearchDataList======"+IsBackSearchDataList);
		this.setWebData("IsBackSearchDataList", IsBackSearchDataList);

		return rtStr;
	}

}
