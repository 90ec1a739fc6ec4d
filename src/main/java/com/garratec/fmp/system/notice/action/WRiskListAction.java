/*
 * Serves one page of list records for a configured table model. It resolves the model and joins
 * the freeze, key-limit and query conditions into the whereCondition web value. It then counts
 * matching rows with the SRWTotalNum statement and reads only the current page with SRWListData;
 * both statements receive the whole web data map. The page, the rows, the model, the totals and
 * the server time are published as web data for the view.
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

public class WRiskListAction extends FrameAction
{
	

	@Override
	public String bizExecute() throws Exception
	{
		TableModel currTblMdl = FMPContex.getTableModel(getTableModelId());
        // With no table model nothing is queried: the message names the missing id and the "msg"
        // result is returned.
        if (currTblMdl == null)
        {
            this.setMsg("无法获取表模型[" + getTableModelId()+ "]");
            return "msg";
        }
        SearchDataListDel sdlDel = new SearchDataListDel(contex);
        String keyLimitCondition = sdlDel.getKeyLimitCondition(currTblMdl, (String)this.getWebData("keyLimit"));
        String queryCondition = sdlDel.getQueryCondition(currTblMdl);
        sdlDel.getOrderBy(currTblMdl);
        String freezeCondition=this.getFreezeCondition();
        // The three fragments are joined with no separator, freeze first, so each fragment's own
        // text must supply any joining keyword.
        this.setWebData("whereCondition", freezeCondition+keyLimitCondition+queryCondition);
        FMPLog.printLog("keyLimitCondition：" + keyLimitCondition);
        FMPLog.printLog("queryCondition：" + queryCondition);
        FMPLog.printLog("FreezCondition：" + this.getFreezeCondition());
        FMPLog.printLog("最终查询条件：" + this.getWebData("whereCondition"));
        // The sort order is fixed to newest CREATTIME first for both statements below.
        this.setWebData("order", "CREATTIME DESC");
        Map<String, Object> totalNumSelect=(Map<String, Object>)this.sqlSession.selectOne(this.getSqlMapNamespace()
                + ".SRWTotalNum", this.getWebDataMap());
        Object recordCount=totalNumSelect.get("NUM");
        // Going through String.valueOf lets NUM arrive as either a number or a string.
        int totalNum=Integer.parseInt(String.valueOf(recordCount));
        /** 获取当前页及每页记录数 */
        String ParamcurrentPage="";
        String ParamPageSize="";
        ParamcurrentPage = (String) this.getWebData("pq_currentPage");
        ParamPageSize = (String) this.getWebData("pq_maxLine");
		  int currentPage = 0;
		  int pageSize = 0;
		  // If either paging value is missing or empty, both are reset, giving page 1 and the
		  // table model's default page size.
		  if ("".equals(ParamcurrentPage) || ParamcurrentPage == null
		    || "".equals(ParamPageSize) || ParamPageSize == null) {
			  ParamcurrentPage = "1";
			  ParamPageSize = currTblMdl.getPageSize();
		  }
		  currentPage = Integer.parseInt(ParamcurrentPage); // 当前页
		  pageSize = Integer.parseInt(ParamPageSize); // 当前页记录数					 
		  // Example: page 3 with 20 rows per page gives startNum 41 and endNum 60, so the
		  // RowBounds below skips 40 rows and takes 20.
		  int startNum = (currentPage - 1) * pageSize + 1;
		  int endNum = startNum + pageSize - 1;
		  //当前页的记录
			List<?> searchDataList =sqlSession.selectList(
					this.getSqlMapNamespace() + ".SRWListData", this.getWebDataMap(), new RowBounds(startNum - 1,
							pageSize));			        
		  								
	        
		  //将列表数据转换成Page对象
		  Page page= new Page(searchDataList,pageSize,totalNum,currentPage);
		  page.setTotalInfoMap(totalNumSelect);
		  
		  this.setWebData("page", page);
		  Long syetemCurrentTime = System.currentTimeMillis(); //获取系统当前时间
		  this.setWebData("syetemCurrentTime", syetemCurrentTime); //将系统当前时间放入到集合中        
		  this.setWebData("searchDataList", searchDataList);
		  this.setWebData("tableModel", currTblMdl);
		  this.setWebData("totalNum", totalNum);
		  this.setWebData("currentPage", currentPage);
		
		return "success";
	}

	
	
}
