/*
 * Lists announcements one page at a time. The freeze, keyword and combined-query fragments are
 * joined into whereCondition, and orgIDTotalNum counts the matches. The requested page is then
 * fetched from orgIDListData through RowBounds, newest first. The rows, the count, the current
 * page and a Page wrapper are published for the view.
 */
package com.garratec.fmp.system.notice.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.core.frame.delegate.SearchDataListDel;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.log.FMPLog;
import com.garratec.fmp.utils.Page;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.RowBounds;

/**
 *
 * Description: SAfficheListAction
 * @className：SAfficheListAction
 */
public class SAfficheListAction extends FrameAction {

	@SuppressWarnings("unchecked")
	@Override
	public String bizExecute() throws Exception {
		// A missing table model returns "msg" before any query is built.
		TableModel currTblMdl = FMPContex.getTableModel(this.getTableModelId());
		if(currTblMdl == null) {
			this.setMsg("无法获取表模型["+this.getTableModelId()+"]");
			return "msg";
		}
		SearchDataListDel sdlDel = new SearchDataListDel(this.contex);
		//获取查询关键字
		String keyLimitCondition = sdlDel.getKeyLimitCondition(currTblMdl, (String)this.getWebData("keyLimit"));
		//获取组合查询模版查询条件
		String queryCondition = sdlDel.getQueryCondition(currTblMdl);
		//获取表格排序条件
		String order = sdlDel.getOrderBy(currTblMdl);
		//获取页面传入过滤条件
		String freezeCondition = this.getFreezeCondition();
		//设置查询条件
		this.setWebData("whereCondition", freezeCondition + keyLimitCondition + queryCondition);
		//获取查询的数据表数据总量

		FMPLog.printLog("keyLimitCondition："+keyLimitCondition);
		// The fragments are concatenated as-is in freeze, keyword, query order, so each must start
		// with its own connector.
		FMPLog.printLog("queryCondition："+queryCondition);
		FMPLog.printLog("FreezCondition："+this.getFreezeCondition());
		FMPLog.printLog("最终查询条件："+this.getWebData("whereCondition"));
		// The sort is fixed to CREATTIME DESC for every request.
		this.setWebData("order", "CREATTIME DESC");
		// The count statement reads whereCondition from the data map, so it must run after the
		// line that sets it. A missing NUM fails the parse below.
		Map<String,Object> totalNumSelect =  (Map<String,Object>)sqlSession.selectOne(this.getSqlMapNamespace()+".orgIDTotalNum", this.getWebDataMap());
		Object recordCount =totalNumSelect.get("NUM");
		int totalNum = Integer.parseInt(String.valueOf(recordCount));
		String ParamcurrentPage="";
		String ParamPageSize="";
		ParamcurrentPage=(String) this.getWebData("pq_currentPage");
		ParamPageSize=(String) this.getWebData("pq_maxLine");

		// Either paging value being null or empty resets both to page 1 and the model's page size.
		if("".equals(ParamcurrentPage) || ParamcurrentPage==null || "".equals(ParamPageSize) || ParamPageSize==null) {
			ParamcurrentPage="1";
			ParamPageSize=currTblMdl.getPageSize();
		}
		int currentPage=0;
		int pageSize=0;
		currentPage=Integer.parseInt(ParamcurrentPage);
		pageSize=Integer.parseInt(ParamPageSize);

		// Example: page 2 with size 15 gives startNum 16, so RowBounds(15, 15) returns rows 16 to
		// 30.
		int startNum = ((currentPage-1)*pageSize+1);
		int endNum = startNum+pageSize-1;
		//获取查询的数据表数据列表
		List<?> searchDataList = sqlSession.selectList(this.getSqlMapNamespace()+".orgIDListData", this.getWebDataMap(),
				new RowBounds(startNum-1,pageSize));

		// Page receives the fetched rows with the size, total and page number, and the count row
		// is attached to it.
		Page page = new Page(searchDataList,pageSize, totalNum,currentPage);
		page.setTotalInfoMap(totalNumSelect);
		this.setWebData("page", page);
		this.setWebData("searchDataList", searchDataList);
		this.setWebData("tableModel", currTblMdl);
		this.setWebData("totalNum", totalNum);
		this.setWebData("currentPage", currentPage);
		return "success";
	}

}
