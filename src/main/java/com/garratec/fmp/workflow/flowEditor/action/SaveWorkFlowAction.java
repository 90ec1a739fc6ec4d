/*
 * Saves a flow diagram posted by the editor: the JSON in the workFlow web value is parsed into a
 * map, and its nodes and lines lists are written to the node and node-link tables. For each list,
 * the first entry is passed to a delete statement before any insert. Then every entry has null or
 * "null" values blanked and gets a fresh RID, the shared creation time and the current user before
 * it is inserted. An empty list skips its delete, so existing rows for that list stay.
 */
package com.garratec.fmp.workflow.flowEditor.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.utils.JsonUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SaveWorkFlowAction extends FrameAction{

	@Override
	public String bizExecute() throws Exception {
		String rtStr="empty";
		/*
		 * 从web端获得从流程编辑器生成的JSON串，并且保存到指定的节点表和节点关系表中
		 */
		String jsonStr = ((String)this.getWebData("workFlow")); // 获得JSON串
		if(jsonStr != null){
			System.err.println("jsonStr=="+jsonStr);
			Map<String,Object> jsonMap = JsonUtil.jsonToDataMap(jsonStr); // 转换成Map对象
			Boolean isDelNode=true;
			Boolean isDelLine=true;
			// Taken once, so all nodes and lines saved in this call share the same CREATTIME.
			String currTime=FMPContex.getCurrentTime();
			// 解析nodes节点
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> nodeList = (List<Map<String, Object>>)jsonMap.get("nodes");
			Iterator<?> nodeit = nodeList.iterator();
			while (nodeit.hasNext()) {
				Map<String, Object> nodeMap = (Map<String, Object>) nodeit.next();
				// The delete runs once, with the first node's map as its parameter, clearing the
				// previous nodes before the new set is inserted.
				if(isDelNode){
					sqlSession.delete("WfFlowNode.deleteData",nodeMap);
					isDelNode=false;
				}
				for (String key : nodeMap.keySet()) {
					System.out.println("key= "+ key + " and value= " + nodeMap.get(key));
					// Only values are replaced, never keys, so changing them while iterating the
					// key set is allowed.
					if(nodeMap.get(key) == null || "null".equals(nodeMap.get(key))){
						nodeMap.put(key,"");
						System.out.println("key= "+ key + " and value= " + nodeMap.get(key));
					}
				}
				System.out.println("--------------------------------------");
				nodeMap.put("RID",FMPContex.getNewUUID());
				nodeMap.put("CREATTIME",currTime);
				nodeMap.put("CREATORID",this.getSessionParameter("CURR_USERID"));
				sqlSession.insert("WfFlowNode.insertSave",nodeMap);
			}

			// 解析lines节点
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> lineList = (List<Map<String, Object>>)jsonMap.get("lines");
			Iterator<?> lineit = lineList.iterator();
			while (lineit.hasNext()) {
				Map<String, Object> lineMap = (Map<String, Object>) lineit.next();
				if(isDelLine){
					sqlSession.delete("WfNodeLink.deleteData",lineMap);
					isDelLine=false;
				}
				for (String key : lineMap.keySet()) {
					System.out.println("key= "+ key + " and value= " + lineMap.get(key));
					if(lineMap.get(key) == null || "null".equals(lineMap.get(key))){
						lineMap.put(key,"");
						System.out.println("key= "+ key + " and value= " + lineMap.get(key));
					}
				}
				lineMap.put("RID",FMPContex.getNewUUID());
				lineMap.put("CREATTIME",currTime);
				lineMap.put("CREATORID",this.getSessionParameter("CURR_USERID"));
				sqlSession.insert("WfNodeLink.insertSave",lineMap);
			}
		}
		// The success message is set even when no workFlow value was sent.
		this.setMsg("保存成功。");
		return rtStr;
	}

}
