/*
 * Prepares the JSON that the flow editor draws, as a map of nodes and lines built from query
 * results. In view mode it also publishes the instance's current node, its instance id and a
 * comma-joined list of the current approvers. In simul mode it looks up the next node and
 * publishes it as the current node. Any other mode just lists nodes and links.
 */
package com.garratec.fmp.workflow.flowEditor.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;
import com.garratec.fmp.utils.JsonUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShowWorkFlowEditorAction extends FrameAction{
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public String bizExecute() throws Exception {
		String rtStr="success";
		List<?> nodelist = null;
		if("view".equals(getWebData("opMode"))){
			/*
			 * 查看流程图
			 * 
			 */
			// 获得流程实例信息
			Map flowInstanceInfo = ((Map)sqlSession.selectOne("WfFlowInstance.getFlowInstanceByBizrid",getWebDataMap()));
			// Using an empty map keeps the following get calls from failing, so CURRNODEID and
			// FLOWINSTANCEID are set to null.
			if(flowInstanceInfo == null){// 业务数据尚未启动流程：只显示流程图，没有当前节点
				flowInstanceInfo = new HashMap();
			}
			FMPLog.printLog("流程实例当前节点为======="+flowInstanceInfo.get("CURRNODEID"));
			this.setWebData("CURRNODEID", flowInstanceInfo.get("CURRNODEID"));
			this.setWebData("FLOWINSTANCEID", flowInstanceInfo.get("FLOWINSTANCEID"));
			String currApproverSet="";
			// 按当前节点取得处理人员
			List<?> nodeApproverList = sqlSession.selectList("WfNodeApprover.getNodeApprover",getWebDataMap());
			if(nodeApproverList.size()>0 && nodeApproverList.get(0) != null){
				Iterator<?> it = nodeApproverList.iterator();
				while(it.hasNext()){
					Map nodeApproverMap=(Map)it.next();
					// Each name is followed by a comma; for USERNAME values A and B this builds
					// "A,B,", and the next step cuts it to "A,B".
					currApproverSet += nodeApproverMap.get("USERNAME")+",";
				}
				if(!"".equals(currApproverSet)){
					currApproverSet=currApproverSet.substring(0,currApproverSet.lastIndexOf(","));
					this.setWebData("CURRAPPROVERSET", currApproverSet);
				}
			}
			// 取得所有的节点
			nodelist = sqlSession.selectList("WfFlowNode.getAllNodes",getWebDataMap());
		}else if("simul".equals(getWebData("opMode"))){
			/*
			 * 流程设计时查看流程执行路径
			 * 
			 */
			this.setWebData("FROMNODE","000");
			Map nodeInfo = ((Map)sqlSession.selectOne("WfFlowNode.getNextNodes",this.getWebDataMap()));
			if(nodeInfo != null){
				this.setWebData("CURRNODEID", nodeInfo.get("NODEID"));
			}
		}
		
		Map<Object, List<?>> flowMap = new HashMap<Object, List<?>>();
		
		// Only view mode fills nodelist beforehand, so simul and other modes take their nodes from
		// listData.
		if(nodelist == null){
			nodelist = sqlSession.selectList("WfFlowNode.listData",getWebDataMap());
		}
		flowMap.put("nodes", nodelist);
		flowMap.put("lines", sqlSession.selectList("WfNodeLink.listData",getWebDataMap()));
		String jsonStr = JsonUtil.dataMapToJson(flowMap);
		this.setWebData("jsonStr", jsonStr);
		FMPLog.printLog("获得的json字符串为======="+jsonStr);
		return rtStr;
	}
}
