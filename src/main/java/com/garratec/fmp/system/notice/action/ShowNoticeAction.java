/*
 * Gathers three lists for a notice board: matching announcements, and at most five rows each from
 * two risk-warning queries. One data map is reused as the parameter object. whereCondition holds
 * the SAffiche conditions for the first two statements and is then replaced by the SRiskWarnMsg
 * conditions plus an ISREAD filter for the remaining four. Reordering these steps would run
 * statements under the wrong conditions. The lists and the current server time are published for
 * the view.
 */
package com.garratec.fmp.system.notice.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.core.frame.delegate.SearchDataListDel;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.log.FMPLog;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.RowBounds;

/**
 * <p>Title: ShowNoticeAction</p>
 * <p>Description: 显示公告及风险预警列表</p>
 */
public class ShowNoticeAction extends FrameAction {

	@SuppressWarnings("unchecked")
	@Override
	public String bizExecute() throws Exception {
		String rtStr="success";
		TableModel SRcurrTblMdl = FMPContex.getTableModel("SRiskWarnMsg");
		TableModel SAcurrTblMdl = FMPContex.getTableModel("SAffiche");
		List<?> SAsearchDataList = null;
		List<?> SRWsearchDataList = null;
		List<?> SRMsearchDataList = null;
		SearchDataListDel SAsdlDel = null;
		SearchDataListDel SRsdlDel = null;

		SAsdlDel = new SearchDataListDel(this.contex);
		String SAkeyLimitCondition = SAsdlDel.getKeyLimitCondition(SAcurrTblMdl, (String)this.getWebData("keyLimit"));
		String SAqueryCondition = SAsdlDel.getQueryCondition(SAcurrTblMdl);
		String SAfreezeCondition = this.getFreezeCondition();
		FMPLog.printLog("SAkeyLimitCondition========="+SAkeyLimitCondition);
		FMPLog.printLog("SAqueryCondition=========="+SAqueryCondition);
		FMPLog.printLog("SAfreezeCondition========="+SAfreezeCondition);
		//设置查询条件
		this.setWebData("whereCondition", SAfreezeCondition + SAkeyLimitCondition + SAqueryCondition);
		// The same sort is set again before the risk queries, so both groups see CREATTIME DESC.
		this.setWebData("order", "CREATTIME DESC");

		// This count is parsed from NUM, so a missing NUM throws even though only the list is
		// published.
		Map<String,Object> SAtotalNumSelect =  (Map<String,Object>)sqlSession.selectOne("SAffiche.orgIDTotalNum", this.getWebDataMap());
		Object SArecordCount =SAtotalNumSelect.get("NUM");
		int SAtotalNum = Integer.parseInt(String.valueOf(SArecordCount));

		// No RowBounds is passed, so every matching announcement is loaded, unlike the capped risk
		// lists.
		SAsearchDataList = sqlSession.selectList("SAffiche.orgIDListData", this.getWebDataMap());

		SRsdlDel = new SearchDataListDel(this.contex);
		//获取查询关键字
		String keyLimitCondition = SRsdlDel.getKeyLimitCondition(SRcurrTblMdl, (String)this.getWebData("keyLimit"));
		//获取组合查询模版查询条件
		String queryCondition = SRsdlDel.getQueryCondition(SRcurrTblMdl);
		//获取页面传入过滤条件
		String freezeCondition = this.getFreezeCondition();
		//设置查询条件
		this.setWebData("whereCondition", " and rr.ISREAD = '2' "+freezeCondition + keyLimitCondition + queryCondition);
		// The ISREAD fragment now leads the condition, so the SRiskWarnMsg statements must provide
		// a table alias rr.
		this.setWebData("order", "CREATTIME DESC");
		FMPLog.printLog("this.getWebDataMap()========="+this.getWebDataMap());
		Map<String,Object> SRWtotalNumSelect =  (Map<String,Object>)sqlSession.selectOne("SRiskWarnMsg.SRWTotalNum", this.getWebDataMap());
		FMPLog.printLog("SRWtotalNumSelect.get(NUM)========="+SRWtotalNumSelect.get("NUM"));
		Object SRWrecordCount =SRWtotalNumSelect.get("NUM");
		FMPLog.printLog("SRWrecordCount========="+SRWrecordCount);
		int SRWtotalNum = Integer.parseInt(String.valueOf(SRWrecordCount));

		// Both branches limit the fetch to the smaller of the count and 5. A count of 3 gives
		// RowBounds(0, 3), 12 gives RowBounds(0, 5), and 0 gives a limit of 0 and an empty list.
		if(SRWtotalNum<6) {
			SRWsearchDataList = sqlSession.selectList("SRiskWarnMsg.SRWListData", this.getWebDataMap(),
					new RowBounds(0,SRWtotalNum));
			FMPLog.printLog("SRtotalNum<6");
		}else {
			SRWsearchDataList = sqlSession.selectList("SRiskWarnMsg.SRWListData", this.getWebDataMap(),
					new RowBounds(0,5));
			FMPLog.printLog("SRtotalNum>=6");
		}

		// SRMTotalNum runs under the same ISREAD condition as the SRW queries, since
		// whereCondition is not reset in between.
		Map<String,Object> SRMtotalNumSelect =  (Map<String,Object>)sqlSession.selectOne("SRiskWarnMsg.SRMTotalNum", this.getWebDataMap());
		Object SRMrecordCount =SRMtotalNumSelect.get("NUM");
		FMPLog.printLog("SRMtotalNumSelect.get(NUM)========="+SRMtotalNumSelect.get("NUM"));
		int SRMtotalNum = Integer.parseInt(String.valueOf(SRMrecordCount));

		// The same cap of five applies: a count of 4 fetches 4 rows, and 9 fetches 5.
		if(SRMtotalNum<6) {
			SRMsearchDataList = sqlSession.selectList("SRiskWarnMsg.SRMListData", this.getWebDataMap(),
					new RowBounds(0,SRMtotalNum));
			FMPLog.printLog("SRMtotalNum="+SRMtotalNum);
			FMPLog.printLog("SRMsearchDataList="+SRMsearchDataList);
		}else {
			SRMsearchDataList = sqlSession.selectList("SRiskWarnMsg.SRMListData", this.getWebDataMap(),
					new RowBounds(0,5));
			FMPLog.printLog("SRMtotalNum>=6");
		}

		// The current server time in milliseconds is published alongside the three lists.
		Long syetemCurrentTime = System.currentTimeMillis();
		this.setWebData("syetemCurrentTime", syetemCurrentTime);
		this.setWebData("SAsearchDataList", SAsearchDataList);
		this.setWebData("SRWsearchDataList", SRWsearchDataList);
		this.setWebData("SRMsearchDataList", SRMsearchDataList);
		return rtStr;
	}

}
