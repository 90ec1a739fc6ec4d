/*
 * Runs one of a fixed set of list statements, chosen by the sqlId request value, with the whole
 * web data map as parameters. It returns the rows as JSON in msg with result EMPTY. When sqlId is
 * missing or not listed, nothing is queried and msg stays as it was.
 */
package com.garratec.fmp.core.frame.action;

import com.garratec.fmp.log.FMPLog;
import com.garratec.fmp.utils.JsonUtil;

import java.util.Arrays;
import java.util.List;

/** 
 * @Title: GetJsonDataListAction.java 
 */
public class GetJsonDataListAction extends FrameAction {

	/** 可执行的查询语句（本程序页面所用，服务端决定，请求不能指定其他语句） */
	private static final List<String> SQL_IDS = Arrays.asList("WfFlowApvHis.getBackNodes", "WfNodeApprover.getDevolveUsers",
			"SMobileSms.smsUserList", "SDic.getDicByType");

	@Override
	public String bizExecute() throws Exception {
		// The request value must equal one of SQL_IDS exactly, so a null value never runs a query.
		if (!SQL_IDS.contains(this.getWebData("sqlId"))) {
			return FrameAction.EMPTY;
		}
		List list = sqlSession.selectList((String) this.getWebData("sqlId"), this.getWebDataMap());
		String jsonText = JsonUtil.dataListToJson(list);
		FMPLog.debug(jsonText);
		this.setMsg(jsonText);
		return FrameAction.EMPTY;
	}

}
