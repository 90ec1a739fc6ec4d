/*
 * Copies a flow template together with its nodes and node links. The template row gets a new RID,
 * a generated template number, a "_复件" name suffix and the current user and time. Each node gets a
 * fresh 20-character ID, except start "000" and end "999". nodesHisMap records each old→new ID so
 * the links copied afterwards can point at the new nodes, so nodes must be copied before links.
 */
package com.garratec.fmp.workflow.flowEngine.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 复制工作流程模板的业务类
 */
public class CopyWorkFlowBizAction extends FrameAction{

	@Override
	public String bizExecute() throws Exception {
		//获取要复制的工作流程模版
		Map<String,Object> flowTempletObj = (Map<String, Object>) sqlSession.selectOne("WfFlowTemplet.getFlowTempletByRID",this.getWebDataMap());
		if(flowTempletObj!=null){
			String rid = FMPContex.getNewUUID();
			//流程模板编号需要重新生成
			String flowTempId = FMPContex.getAutoCode(this.contex, "CRD_FLOWTEMPID", null);
			
			//原流程模板编号，用于查询要复制的节点和节点连线
			String sourceFlowTempId = (String) flowTempletObj.get("FLOWTEMPID");
			
			flowTempletObj.put("RID",rid);
			flowTempletObj.put("FLOWTEMPID",flowTempId);
			flowTempletObj.put("FLOWTEMPNAME",flowTempletObj.get("FLOWTEMPNAME")+"_复件");
			flowTempletObj.put("CREATTIME", FMPContex.getCurrentTime());
			flowTempletObj.put("CREATORID", this.getSessionParameter("CURR_USERID"));
			
			//保存新的流程模板对象
			this.sqlSession.insert("WfFlowTemplet.insertSave",flowTempletObj);
			
			//为了保存节点更新后的节点编号与原始节点编号的对应关系。方便更新时对节点连线表进行更新
			Map<String,Object> nodesHisMap = new HashMap<String,Object>();
			
			//获取复制的流程模板节点
			List<?> nodeslist = sqlSession.selectList("WfFlowNode.getNodes", sourceFlowTempId);
			// An empty list, or one whose first element is null, is treated as having no nodes.
			if(nodeslist.size()>0&&nodeslist.get(0)!=null){
				for(Iterator it = nodeslist.iterator();it.hasNext();){
					Map<String,Object> nodeMap = (Map<String, Object>) it.next();
					
					String oldNodeId = (String) nodeMap.get("NODEID");
					//NODEID需要重新生成，取UUID的前20位
					String newNodeId = FMPContex.getNewUUID().substring(0, 20);
					nodeMap.put("RID",FMPContex.getNewUUID());
					nodeMap.put("FLOWTEMPID",flowTempId);
					nodeMap.put("CREATTIME", FMPContex.getCurrentTime());
					
					// The fixed IDs are kept because code elsewhere relies on them, e.g.
					// SaveFlowReDiscussAction deletes end-node history by NODEID "999"; the map
					// then records 000→000 and 999→999.
					if (oldNodeId.equals("000") || oldNodeId.equals("999")) {
						// 开始节点和结束节点的ID不做改变
						newNodeId = oldNodeId;
					} else {
						nodeMap.put("NODEID", newNodeId);
					}
					nodesHisMap.put(oldNodeId, newNodeId);
					
					nodeMap.put("CREATORID", this.getSessionParameter("CURR_USERID"));
					
					//保存节点记录
					sqlSession.insert("WfFlowNode.insertSave", nodeMap);
				}
			}
			
			//获取并复制节点连线
			List<?> linksList = sqlSession.selectList("WfNodeLink.getNodeLinksByFTID", sourceFlowTempId);
			if(linksList.size()>0&&linksList.get(0)!=null){
				for(Iterator it = linksList.iterator();it.hasNext();){
					Map<String,Object> linkMap = (Map<String, Object>) it.next();
					linkMap.put("RID",FMPContex.getNewUUID());
					linkMap.put("FLOWTEMPID", flowTempId);
					// An endpoint missing from nodesHisMap becomes null, since Map.get returns
					// null for unknown keys.
					linkMap.put("FROMNODE", nodesHisMap.get(linkMap.get("FROMNODE")));
					linkMap.put("TONODE", nodesHisMap.get(linkMap.get("TONODE")));
					
					linkMap.put("CREATTIME",FMPContex.getCurrentTime());
					// LINKID is newly generated like NODEID, so copied links never share IDs with
					// the source.
					linkMap.put("LINKID",FMPContex.getNewUUID().substring(0, 20));
					linkMap.put("CREATORID", this.getSessionParameter("CURR_USERID"));
					//保存节点连线
					sqlSession.insert("WfNodeLink.insertSave", linkMap);
				}
			}
			this.setMsg("复制成功。");
		}else{
			this.setMsg("复制失败，数据异常，所选模板为空。");
		}
		return "empty";
	}
}
