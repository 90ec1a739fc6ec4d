/*
 * Loads one module operation for editing. It forces update mode, takes the operation's RID from
 * the page id and stamps the modifier fields. It then passes the table model, the record from
 * updateDetail and the sub-table model ids to the page, and writes an operation log entry for
 * S_MODULEOPPERATION.
 */
package com.garratec.fmp.system.module.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.core.frame.delegate.FrameObjectFactoryDel;
import com.garratec.fmp.core.frame.delegate.OperationLogDel;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.log.FMPLog;

import java.util.Map;

/**
 * 功能描述 :更新
 *
 */
public class UpdateOpperationAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		String rtStr = "success";
		// opMode is fixed to "update" for every request, whatever the page sent.
		setWebData("opMode", "update");
		setTableModelId("SModuleOpperation");
		FrameObjectFactoryDel fofDel = new FrameObjectFactoryDel(contex);
		FMPLog.printLog("=========页面参数========" + getWebData("id"));
		// The page id is the operation's RID, which the updateDetail statement reads from the web
		// data map.
		setWebData("RID", getWebData("id"));

		Map sessionMap = contex.getSession();
		String nowTime = FMPContex.getCurrentTime();

		setWebData("MODIFIERID", sessionMap.get("CURR_USERID"));
		setWebData("MODIFIEDTIME", nowTime);

		// 取得主表模型
		TableModel currTblMdl = FMPContex.getTableModel(getTableModelId());

		// 取得要更新的数据
		String tableModelName = getTableModelId();
		// The record is read after RID and the modifier fields are placed in the map, so the query
		// sees the same map that is later passed to the page.
		Map detailData = (Map) sqlSession.selectOne(tableModelName
				+ ".updateDetail", getWebDataMap());
		setWebData("tableModel", currTblMdl);
		setWebData("detailData", detailData);
		// The sub-table ids come from a factory built on this request's context.
		setWebData("subTableModelIds", fofDel.getSubTableModelId());
		// 操作模式
		if (getWebData("opMode") == null) {
			setWebData("opMode", "view");
		}
		// ----------------根据业务逻辑添加业务代码（如日志记录、相关文件的获取等）-------------start
		OperationLogDel operationLog = new OperationLogDel(contex);
		// The log entry is written each time the edit form is loaded, not only when changes are
		// saved.
		operationLog.AddLog("S_MODULEOPPERATION");
		// ----------------根据业务逻辑添加业务代码（如日志记录、相关文件的获取等）-------------end
		return rtStr;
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
