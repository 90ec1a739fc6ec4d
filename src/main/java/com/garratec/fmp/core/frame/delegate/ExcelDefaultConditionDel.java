/*
 * Builds the where condition and sort order for an Excel export from a table model.
 * analyzeCondition joins the freeze, key-limit, data-range, query and approver filter fragments
 * and stores them with the model's sort order. constructCondition then publishes them as the
 * "whereCondition" and "order" web data, so analyzeCondition must run first or empty strings are
 * published.
 */
package com.garratec.fmp.core.frame.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.author.moduleDataRange.delegate.ModuleDataRangeDel;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.log.FMPLog;

import java.io.UnsupportedEncodingException;

public class ExcelDefaultConditionDel extends ExcelConditionDel {

	public ExcelDefaultConditionDel(ActionContext contex) {
		super(contex);
	}

	// 排序方式
	private String orderBy = "";

	// 查询条件
	private String whereCondition = "";

	// 构造条件
	@Override
	public void constructCondition() {
		this.setWebData("whereCondition", whereCondition);
		this.setWebData("order", orderBy);
		FMPLog.printLog("排序：" + orderBy);
		FMPLog.printLog("EXCEL最终查询条件：" + whereCondition);
	}

	public void analyzeCondition(TableModel tableModel, String freezeCondition) {
		tableModel.getId();
		SearchDataListDel sdlDel = new SearchDataListDel(contex);
		String keyLimitCondition = sdlDel.getKeyLimitCondition(tableModel,
				(String) getWebData("keyLimit"));
		String queryCondition = sdlDel.getQueryCondition(tableModel);
		// This local shadows the field and is copied into it after the condition is built.
		String orderBy = sdlDel.getOrderBy(tableModel);
		String apprFilterCondition = sdlDel.getFlowApproverFilterCondition(tableModel);
		String hisApprFilterCondition = sdlDel.getFlowHisApproverFilterCondition(tableModel);
		
		ModuleDataRangeDel mdr = new ModuleDataRangeDel(contex);
		String dataRangeCondition = mdr.getModuleDataRangeConditionSql((String)this.getWebData("moduleId"),
				tableModel, (String)this.getSessionParameter("CURR_ROLEID"));
		StringBuilder whereConditionSb = new StringBuilder();
		// Fragments are joined in this order with no separator added between them.
		whereConditionSb.append(freezeCondition)
				.append(keyLimitCondition)
				.append(dataRangeCondition)
				.append(queryCondition)
				.append(apprFilterCondition)
				.append(hisApprFilterCondition);
		
		whereCondition = whereConditionSb.toString();
		try {
			// The text's ISO-8859-1 bytes are decoded again as UTF-8; if an encoding is
			// unsupported, the text is kept as joined.
			whereCondition = new String(whereCondition.getBytes("ISO-8859-1"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.orderBy = orderBy;
		FMPLog.debug("FreezCondition：" + freezeCondition);
		FMPLog.debug("keyLimitCondition：" + keyLimitCondition);
		FMPLog.debug("dataRangeCondition：" + dataRangeCondition);
		FMPLog.debug("queryCondition：" + queryCondition);
		FMPLog.debug("apprFilterCondition：" + apprFilterCondition);
		FMPLog.debug("hisApprFilterCondition：" + hisApprFilterCondition);
	}
}
