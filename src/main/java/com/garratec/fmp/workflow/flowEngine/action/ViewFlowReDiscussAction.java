/*
 * Loads the flow instance for the RID record that is in rediscussion or waiting state (800 or 900)
 * and passes the whole row to the view as detailData.
 */
package com.garratec.fmp.workflow.flowEngine.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.util.Map;

/**
 * 显示合议信息窗口
 */
public class ViewFlowReDiscussAction extends FrameAction {
	@Override
	public String bizExecute() throws Exception {
		setWebData("BIZRID", getWebData("RID"));
		//查询合议、等待任务
		setWebData("APPROVESTATES", " (fi.APPROVESTATE = '800' or fi.APPROVESTATE = '900' )");
		//获取任务明细
		Map<String,Object> flowInstData = (Map<String,Object>)sqlSession.selectOne("WfFlowInstance.getFlowInstanceByCase", getWebDataMap());
		FMPLog.debug("获得的流程实例======"+flowInstData);

		setWebData("detailData", flowInstData);
		
		return "success";
	}

}
