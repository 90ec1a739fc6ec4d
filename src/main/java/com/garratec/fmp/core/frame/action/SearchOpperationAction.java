/*
 * Gets the operation list without a table model, puts it in contex as OperationList, and returns
 * success.
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.core.frame.delegate.FrameObjectFactoryDel;
import com.garratec.fmp.core.frame.tablemodel.TableOpperation;

import java.util.List;

/** 
 * @Title: SearchOpperationAction.java 
 */
public class SearchOpperationAction extends FrameAction {
	@Override
	public String bizExecute() throws Exception {
		String rtStr = "success";
		FrameObjectFactoryDel fofDel = new FrameObjectFactoryDel(contex);
		//这里查询列表的操作就不需要表模型的信息
		List<TableOpperation> opList = fofDel.getTableOpperation(null);
		contex.put("OperationList", opList);
		return rtStr;
	}
}
