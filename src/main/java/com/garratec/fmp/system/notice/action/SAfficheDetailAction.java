/*
 * Shows one announcement and its attachments. The table model comes from the request parameter
 * tableModelId, and its namespace's viewDetail fetches the row. attachmentList runs in the same
 * namespace with the same parameter map. The model, row, attachments and sub-table models go to
 * the view, or "msg" is returned when no row exists.
 */
package com.garratec.fmp.system.notice.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.core.frame.delegate.FrameObjectFactoryDel;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.log.FMPLog;

import java.util.List;
import java.util.Map;

/**
 * <p>Title: SAfficheDetailAction</p>
 * <p>Description:显示公告明细及附件</p>
 */
public class SAfficheDetailAction extends FrameAction {

	/**
	 * Holds the row fetched by the latest call and is replaced on every bizExecute.
	 */
	protected Map<String,Object> detailData = null;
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
		// Returning here also skips the attachment query for a missing announcement.
		if (detailData == null) {
			this.setMsg("selectOne(" + this.getSqlMapNamespace() + ".viewDetail)取值为空！");
			return "msg";
		}

		// The attachments are selected with the same request keys that identified the
		// announcement, so both queries see one parameter set. No paging is applied, and every
		// matching attachment is loaded.
		List<?> attachmentList = sqlSession.selectList(currTblMdl.getSqlMapNamespace()+".attachmentList", this.getWebDataMap());

		this.setWebData("tableModel", currTblMdl);
		this.setWebData("detailData", detailData);
		this.setWebData("attachmentList", attachmentList);
		this.setWebData("subTableModels", fofDel.getSubTableModels());

		return rtStr;
	}

}
