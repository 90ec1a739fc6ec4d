/*
 * Lists all of a table model's rows for in-list editing. It builds a where condition and an order
 * clause, runs the namespace's listData, and publishes the rows and the model with page set to
 * null. When no table model exists for the id, it returns "msg" with an explanation.
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.delegate.SearchDataListDel;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.log.FMPLog;

import java.util.List;
import java.util.Map;

public class CommonListUpdateAction extends FrameAction {
	protected Map<String,Object> detailData =null;
	@Override
	public String bizExecute() throws Exception {
		String rtStr= "success";
		TableModel currTblMdl = FMPContex.getTableModel(getTableModelId());		
		if(currTblMdl == null){
			setMsg("无法获取表模型["+getTableModelId()+"]");
			return "msg";
		}
		SearchDataListDel sdlDel = new SearchDataListDel(contex);
		String keyLimitCondition = sdlDel.getKeyLimitCondition(currTblMdl, (String)getWebData("keyLimit"));
		String queryCondition = sdlDel.getQueryCondition(currTblMdl);
		String orderBy = sdlDel.getOrderBy(currTblMdl);
		String freezeCondition = getFreezeCondition();
		// The freeze, key-limit and query conditions are joined in that order with nothing between
		// them. Each piece must therefore carry its own connecting text.
		setWebData("whereCondition", freezeCondition+keyLimitCondition+queryCondition);
		setWebData("order", orderBy);
		FMPLog.printLog("keyLimitCondition："+keyLimitCondition);
		FMPLog.printLog("queryCondition："+queryCondition);
		// getFreezeCondition is called again here only for the log line; freezeCondition already
		// holds its value.
		FMPLog.printLog("FreezCondition："+getFreezeCondition());
		FMPLog.printLog("最终查询条件："+getWebData("whereCondition"));
		List<?> searchDataList = sqlSession.selectList(getSqlMapNamespace()+".listData", getWebDataMap());
		setWebData("searchDataList", searchDataList);
		setWebData("tableModel", currTblMdl);
		setWebData("page", null);
		addFreezeParams();
		return rtStr;
	}

	@Override
	public void afterBiz() throws Exception {

	}

	@Override
	public void beforeBiz() throws Exception {
		setWebData("opMode", "update");
	}

}
