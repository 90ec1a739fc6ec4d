/*
 * Builds the JSON that the flow diagram editor draws for one flow template. Node rows and link
 * rows are read through the SQL session. Each node row gets lowercase keys, an icon and an inline
 * CSS position, and adjacent rows for the same node are folded into one whose process_to lists
 * every target. In view mode it first looks up the flow instance of the business record and
 * publishes its current node, instance id and approver names. End nodes are appended last, and the
 * result is stored as the processData1 web value.
 */
package com.garratec.fmp.svgflowEditor.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;
import com.garratec.fmp.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ShowWorkFlowEditorAction
 */
public class ShowWorkFlowEditorAction extends FrameAction {
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public String bizExecute() throws Exception {
		List<Map<String, Object>> nodelist = null;
		FMPLog.printLog("----------当前的浏览模式为:" + getWebData("opMode"));
		if ("view".equals(getWebData("opMode"))) {
			Map<String, Object> flowInstanceInfo = (Map<String, Object>) sqlSession.selectOne("WfFlowInstance.getFlowInstanceByBizrid",
					getWebDataMap());
			if (flowInstanceInfo == null) {// 业务数据尚未启动流程：只显示流程图，没有当前节点
				flowInstanceInfo = new HashMap<String, Object>();
			}
			FMPLog.printLog("流程实例当前节点为=======" + flowInstanceInfo.get("CURRNODEID"));
			setWebData("CURRNODEID", flowInstanceInfo.get("CURRNODEID"));
			setWebData("FLOWINSTANCEID", flowInstanceInfo.get("FLOWINSTANCEID"));
			// 获取当前节点审批人
			String currApproverSet = "";
			List<Map<String, Object>> nodeApproverList = sqlSession.selectList("WfNodeApprover.getNodeApprover",
					getWebDataMap());
			// The first-element check skips a list that holds only a null row.
			if (nodeApproverList.size() > 0 && nodeApproverList.get(0) != null) {
				for (Map<String, Object> nodeApproverMap : nodeApproverList) {
					currApproverSet = currApproverSet + nodeApproverMap.get("USERNAME") + ",";
				}
				if (!"".equals(currApproverSet)) {
					// Drops the trailing comma, e.g. "Li,Wang," becomes "Li,Wang"; CURRAPPROVERSET
					// stays unset when no approver is found.
					currApproverSet = currApproverSet.substring(0, currApproverSet.lastIndexOf(","));
					setWebData("CURRAPPROVERSET", currApproverSet);
				}
			}
		}

		List<Map<String, Object>> list = sqlSession.selectList("WfFlowNode.getSvgNodes", getWebDataMap());
		List<Map<String, Object>> lineList = sqlSession.selectList("WfNodeLink.getNodeLinksByFTID", getWebDataMap());
		
		Map<String, Object> flowTempletMap = (Map<String, Object>) sqlSession.selectOne("WfFlowTemplet.getFlowTempletDetail",
						(String) getWebData("FLOWTEMPID"));
		
		if (flowTempletMap != null && !"".equals(flowTempletMap)) {
			setWebData("PARAMETERSQL", (String) flowTempletMap.get("PARAMETERSQL"));
			setWebData("PARAMETERCLASS", (String) flowTempletMap.get("PARAMETERCLASS"));
			setWebData("BIZDESC", (String) flowTempletMap.get("BIZDESC"));
			String flowClass = (String) flowTempletMap.get("FLOWCLASS");
		}
		System.out.println("----------------------------");
		if (flowTempletMap != null) {
			System.out.println((String) flowTempletMap.get("PARAMETERSQL"));
		}
		// id holds the ID of the last kept node row and currObj holds that row. keptNum counts the
		// rows kept so far, and removeIndexes collects the positions of folded duplicates as a
		// comma list.
		String id=null;
		String process_to=null;
		Object currObj=null;
		int keptNum=0;
		String removeIndexes=null;
		for (Object row : list) {
			Map<String, Object> m = (Map<String, Object>) row;
			m.put("id", m.get("ID"));
			m.put("process_to", m.get("PROCESS_TO"));
			m.put("flow_id", m.get("FLOW_ID"));
			m.put("process_name", m.get("PROCESS_NAME"));
			// Row "000" gets the green end-node box and never becomes a merge target, since id is
			// not updated for it.
			if (m.get("id").equals("000")) {
					m.put("icon", "icon-ok");
					m.put("style", "background:#d9ffa3;width:70px;height:25px;line-height:25px;color:#0e76a8;left:"+m.get("POSTLEFT")+"px;top:"+m.get("POSTTOP")+"px");
					keptNum++;
			}else if(!m.get("id").equals(id)){
				m.put("icon", "icon-user");
				m.put("style", "float:left;background:yellow;padding-top:5px;padding-bottom:5px;padding-left:5px;padding-right:5px;color:#0e76a8;left:"+m.get("POSTLEFT")+"px;top:"+m.get("POSTTOP")+"px");
				id=(String) m.get("id");
				process_to=(String) m.get("process_to");
				currObj=row;
				keptNum++;
			}else{
				Map<String, Object> curr=(Map<String, Object>) currObj;
				// The new target goes in front: a kept row with "N2" followed by a duplicate with
				// "N3" yields "N3,N2".
				curr.put("process_to",m.get("process_to")+","+curr.get("process_to"));
				// keptNum equals the duplicate's position once the earlier duplicates are gone.
				// Example: rows A,A,A,B record "1,1", and removing index 1 twice in order leaves
				// A,B.
				if(removeIndexes==null){
					removeIndexes=String.valueOf(keptNum);
				}else{
					removeIndexes=removeIndexes+","+String.valueOf(keptNum);
				}
			}
		}
		// Indexes must be removed in the recorded order, because each one is valid only after the
		// earlier removals have shifted the list.
		if(removeIndexes!=null){
			String[] ary=removeIndexes.split(",");
			for(int i=0;i<ary.length;i++){
				int k=Integer.parseInt(ary[i]);
				list.remove(k);
				System.out.println("removeId:"+k);
			}
		}
		// End nodes are added only when the template has at least one node row, with an empty
		// process_to so they have no outgoing targets.
		if (list.size() > 0) {
			// 查找结束节点
			List<Map<String, Object>> endNodes = sqlSession.selectList("WfFlowNode.getEndNodes", getWebDataMap());
			for (Object row : endNodes) {
				Map<String, Object> m = (Map<String, Object>) row;
				m.put("id", m.get("ID"));
				m.put("flow_id", m.get("FLOW_ID"));
				m.put("process_name", m.get("PROCESS_NAME"));
				m.put("icon", "icon-ok");
				m.put("style", "background:#d9ffa3;width:70px;height:25px;line-height:25px;color:#0e76a8;left:"+m.get("POSTLEFT")+"px;top:"+m.get("POSTTOP")+"px;");
				m.put("process_to", "");
			}
			list.addAll(endNodes);
		}
		
		

		// total is counted after merging and after the end nodes are added.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("nodes", list);
		map.put("lines", lineList);
		map.put("total", list.size());
		System.err.println(JsonUtil.dataMapToJson(map));

		setWebData("processData1", JsonUtil.dataMapToJson(map));
		return "success";

	}

	@SuppressWarnings("unchecked")
	public static void main(String[] args) {

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("a", "1");
		map1.put("b", "2");
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("c", "3");
		map2.put("d", "4");

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(map1);
		list.add(map2);

		for (Object row : list) {
			Map<String, Object> m = (Map<String, Object>) row;
			if (m.get("a") != null) {
				m.put("a", m.get("a") + "px");
			}

		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("list", list);
		map.put("total", list.size());
		System.err.println(JsonUtil.dataMapToJson(map));

		System.err.println(JsonUtil.jsonToDataMap(JsonUtil.dataMapToJson(map)));

	}

}
