/*
 * Reopens a finished flow instance for re-discussion. It treats the first row of getNodeOfHis as
 * the last approved node and sets the instance back to state 100 at that node. It then moves the
 * end-node approver entry back to that node and deletes the "999" end-node history. For business
 * type "010" it also resets the linked type "025" instance, found through FinApplyBill, to record
 * state 1 and approve state 000.
 */
package com.garratec.fmp.workflow.flowEngine.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存流程重议的方法
 */
public class SaveFlowReDiscussAction extends FrameAction{

	@Override
	public String bizExecute() throws Exception {
		
		List<?> nodeOfHisList = this.sqlSession.selectList("WfFlowApvHis.getNodeOfHis",this.getWebData("RID"));
		if(nodeOfHisList.size()>0&&nodeOfHisList.get(0)!=null){
			// Only the first row is used, so the query's ordering decides which node the flow
			// returns to.
			Map lastNodeData = (Map) nodeOfHisList.get(0);   
			String lastNodeId = (String) lastNodeData.get("NODEID");
			String flowInstanceId = (String) lastNodeData.get("FLOWINSTANCEID");
			String bizTypeId = (String) lastNodeData.get("BIZTYPEID");
			String bizRid = (String) lastNodeData.get("BIZRID");
			//把重议人和重议时间放到webdata里面
			this.setWebData("REDISCUSSMAN", this.getSessionParameter("CURR_USERID"));
			this.setWebData("MODIFIERID", this.getSessionParameter("CURR_USERID"));
			String currTime = FMPContex.getCurrentTime();
			this.setWebData("REDISCUSSTIME", currTime);
			this.setWebData("MODIFIEDTIME", currTime);
			

			this.setWebData("APPROVESTATE", "100");

			this.setWebData("CURRNODEID", lastNodeId);
			// The web data map carries CURRNODEID, APPROVESTATE and the re-discuss and modify
			// stamps into this update.
			sqlSession.update("WfFlowInstance.updateSave",this.getWebDataMap());
			
			
			//把结束节点的审批人改回最后审批的节点，并删除结束节点的审批历史
			Map<String,Object> updateMap = new HashMap<String,Object>();
			updateMap.put("FLOWINSTANCEID", flowInstanceId);
			updateMap.put("NODEID", lastNodeId);
			sqlSession.update("WfNodeApprover.updateEndNodeId",updateMap);

			// updateMap is reused: NODEID changes to 999 only after the approver update has run
			// with the last node.
			updateMap.put("NODEID", "999");
			sqlSession.delete("WfFlowApvHis.deleteEndNode",updateMap);
			
			if("010".equals(bizTypeId)){
				
				//需要撤销关联请款单的流程实例
				updateMap.put("RID", bizRid);
				// The same map still holds FLOWINSTANCEID and NODEID from above when the linked
				// instance is looked up.
				updateMap.put("BIZTYPEID", "025");
				
				//通过请款单Id获取要删除的流程实例Id。
				String flowInstanceId_qk = (String)sqlSession.selectOne("FinApplyBill.getflowInstanceByRid", updateMap);  
				if(!"".equals(flowInstanceId_qk)&&flowInstanceId_qk!=null){
					//将关联的请款单也撤回至未提交状态
					updateMap.put("RECORDSTATE", "1");
					updateMap.put("APPROVESTATE","000");//这个是原始状态
					
					// FLOWINSTANCEID is replaced by the linked instance's ID only after the
					// lookup, so the update targets that instance.
					updateMap.put("FLOWINSTANCEID", flowInstanceId_qk);
					this.sqlSession.update("WfFlowInstance.deleteUpdateByFIId",updateMap);
				}	
			}

			this.setMsg("操作成功。");
		}else{
			this.setMsg("数据异常，请联系管理员。");
		}
		
		
		return "empty";
	}	
}
