/*
 * Shows a table model's list page together with its operation list and freeze parameters. When
 * isPrintView is "true", it fetches the rows itself and returns "printview". When
 * getRecordCountOnly is "true", it runs the search, returns the recordCount web value as the
 * message, and returns "empty". Otherwise it returns "success". Both special branches pick their
 * list and count statement ids by the same rules.
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.delegate.FrameCommonDel;
import com.garratec.fmp.core.frame.delegate.FrameObjectFactoryDel;
import com.garratec.fmp.core.frame.delegate.SearchDataListDel;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.core.frame.tablemodel.TableOpperation;

import java.util.List;

/**
 * 通用查询列表页面
 * @param String listSqlId 数据列表主查询sql的全编号id（须在表模型的命名空间内）
 * @param String totalSqlId 总数查询sql的全编号id
 * @param String popDataType 主查询的编号
 * @param String getRecordCountOnly 只是计算总数
 * @param boolean isPrintView 打印数据列表页面
 * @param TableModelId
 * @param String opMode 若get显示时为空，返回到选择定义的查询条件页面。
 *
 */
public class CommonListAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		String rtStr="success";
		TableModel currTblMdl = FMPContex.getTableModel(getTableModelId());
		setWebData("tableModel", currTblMdl);
		
		FrameObjectFactoryDel fofDel = new FrameObjectFactoryDel(contex);
		
		List<TableOpperation> opList = fofDel.getTableOpperation(null);
		setWebData("OperationList", opList);
		addFreezeParams();
		//带条件打印数据
		if("true".equals(getWebData("isPrintView"))){
			String popDataType = (String)getWebData("popDataType");
			String listSqlId = (String)getWebData("listSqlId");
			String totalSqlId = null;
			// Statement ids are chosen in order. A listSqlId inside this namespace uses
			// "<listSqlId>TotalNum" for the count. Otherwise, a non-empty popDataType picks
			// listData<type> and totalNum<type>. For example, namespace N with popDataType "2"
			// gives N.listData2 and N.totalNum2.
			if(listSqlId!=null&&listSqlId.startsWith(getSqlMapNamespace()+".")){
				totalSqlId  = listSqlId+"TotalNum";
			}else{			
				if(popDataType!=null&&!popDataType.equals("")){
					listSqlId = getSqlMapNamespace()+".listData"+popDataType;
					totalSqlId = getSqlMapNamespace()+".totalNum"+popDataType;
				}
			}
			FrameCommonDel fcd = new FrameCommonDel(contex);
			// The empty branch keeps the chosen pair. If the count statement is not mapped, both
			// ids fall back to the namespace's plain listData and totalNum.
			if(fcd.isMappedStatementNameExists(totalSqlId)){
			}else{
				listSqlId = getSqlMapNamespace()+".listData";
				totalSqlId = getSqlMapNamespace()+".totalNum";
			}
			SearchDataListDel sdld = new SearchDataListDel(contex);
			List<?> searchDataList = sdld.getSearchDataList(currTblMdl, listSqlId,totalSqlId, getFreezeCondition(),false);	
			setWebData("searchDataList", searchDataList);	
			rtStr = "printview";
			return rtStr;
		}else if("true".equals(this.getWebData("getRecordCountOnly"))){
			String popDataType = (String)getWebData("popDataType");
			String listSqlId = (String)getWebData("listSqlId");
			String totalSqlId = null;
			if(listSqlId!=null&&listSqlId.startsWith(getSqlMapNamespace()+".")){
				totalSqlId  = listSqlId+"TotalNum";
			}else{			
				if(popDataType!=null&&!popDataType.equals("")){
					listSqlId = getSqlMapNamespace()+".listData"+popDataType;
					totalSqlId = getSqlMapNamespace()+".totalNum"+popDataType;
				}
			}
			FrameCommonDel fcd = new FrameCommonDel(contex);
			// The same fallback as in the print branch: without a mapped count statement, the
			// plain listData and totalNum are used.
			if(fcd.isMappedStatementNameExists(totalSqlId)){
			}else{
				listSqlId = getSqlMapNamespace()+".listData";
				totalSqlId = getSqlMapNamespace()+".totalNum";
			}
			SearchDataListDel sdld = new SearchDataListDel(contex);
			sdld.getSearchDataList(currTblMdl, listSqlId, totalSqlId,getFreezeCondition(), false);
			// The count is read from the recordCount web value after the search runs, not from the
			// returned list.
			setMsg((String)getWebData("recordCount"));
			rtStr="empty";
		}
		return rtStr;
	}

	@Override
	public void afterBiz() throws Exception {

	}

	@Override
	public void beforeBiz() throws Exception {
		// Only an empty opMode is replaced with "searchCondition". Any other value, including
		// null, is left as it is.
		if("".equals(getWebData("opMode")))
			setWebData("opMode", "searchCondition");	
	}

}
