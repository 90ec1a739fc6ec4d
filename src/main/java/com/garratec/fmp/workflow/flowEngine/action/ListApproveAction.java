/*
 * Lists the approval history of one business record. beforeBiz copies the record's RID into
 * BIZRID, looks up its flow instance, and fixes the search condition to that FLOWINSTANCEID.
 */
package com.garratec.fmp.workflow.flowEngine.action;

import com.garratec.fmp.core.frame.action.SearchDataListAction;
import com.garratec.fmp.log.FMPLog;

import java.util.Map;

public class ListApproveAction extends SearchDataListAction{

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
		setWebData("BIZRID", this.getWebData("RID"));
		
		//通过业务Id获取流程实例id，在流程实例Id上过虑
		Map<String,Object> flowInstDetail = (Map<String, Object>) sqlSession.selectOne("WfFlowInstance.getFlowInstanceByCase",this.getWebDataMap());
		FMPLog.debug("审批历史获得的流程实例======"+flowInstDetail);
		String flowinstanceId = flowInstDetail == null ? null : (String) flowInstDetail.get("FLOWINSTANCEID");//尚未启动流程时没有审批历史
		//放到webdata
		setWebData("FLOWINSTANCEID",flowinstanceId); 
		
		// With no instance, the concatenation yields the text FLOWINSTANCEID='null'.
		setFreezeCondition("and fah.FLOWINSTANCEID='"+flowinstanceId+"'");
	}
}
