/*
 * Simulates one routing step: the next-node candidates are queried, FlowEditorDel.getNextNodeId
 * picks one using the posted parameters, and the chosen id or an error text is returned as the
 * message.
 */
package com.garratec.fmp.workflow.flowEditor.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.utils.JsonUtil;
import com.garratec.fmp.workflow.flowEditor.delegate.FlowEditorDel;

import java.util.List;
import java.util.Map;

public class SimulateWorkFlowRunAction extends FrameAction{

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public String bizExecute() throws Exception {
		String parmaeterStr = (String)getWebData("parmaeterStr");
		
		// Drops the first character and everything from the last ']', so "[{...}]" becomes
		// "{...}"; input without ']' makes substring throw.
		parmaeterStr = parmaeterStr.substring(1, parmaeterStr.lastIndexOf("]"));
		Map parmaeterMap = JsonUtil.jsonToDataMap(parmaeterStr);
		List nextNodesList = sqlSession.selectList("WfFlowNode.getNextNodes",getWebDataMap());
		if(nextNodesList.size()>0 && nextNodesList.get(0) != null){
			FlowEditorDel fed = new FlowEditorDel(this.contex);
			String nextNodeID=fed.getNextNodeId(nextNodesList,parmaeterMap);
			if(nextNodeID!=null){
				this.setMsg(nextNodeID);
			}else{
				this.setMsg("Error!无法流转到一下节点，请确定其路由条件是否正确。");
			}
		}else{
			this.setMsg("Error!数据异常，请联系管理员。");
		}
		return "empty";
	}

}
