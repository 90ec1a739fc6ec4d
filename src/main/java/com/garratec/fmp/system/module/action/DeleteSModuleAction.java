/*
 * Deletes a module and its whole subtree, including each module's operations and role rights, then
 * writes an operation log entry for SModule.
 */
package com.garratec.fmp.system.module.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.core.frame.delegate.OperationLogDel;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 功能描述 :删除模块
 */
public class DeleteSModuleAction extends FrameAction {

	public String bizExecute() throws Exception {
		String modlId=(String) getWebData("MODULEID");
		// The cascade runs before opMode is set and the log is written.
		findChildNode(modlId);
		if (getWebData("opMode") == null) {
			setWebData("opMode", "delete");
		}
		OperationLogDel operationLog = new OperationLogDel(contex);
		operationLog.AddLog("SModule");
		setMsg("删除数据成功");
		return "empty";
	}

	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
	
	/**
	 * 递归删除
	 * @param fNodeId
	 * 		删除的id
	 */
	public void findChildNode(String fNodeId){		
		//删除操作库中的数据
		sqlSession.delete("SModule.deleteDataByModlid", fNodeId);	
		sqlSession.delete("SModuleOpperation.deleteDataByModlid", fNodeId);
		sqlSession.delete("SRoleRight.deleteDataByModlid", fNodeId);
		// Children are found by PARENTID after the parent's own rows are deleted, so this lookup
		// needs only the children's rows.
		List<?> subsList=sqlSession.selectList("SModule.getSubByParentId",fNodeId);
		// An empty list, or a list whose first element is null, ends the recursion at this node.
		if(subsList.size()>0&&subsList.get(0)!=null){
			Iterator<?> subsit=subsList.iterator();
			while(subsit.hasNext()){
				Map<String,Object> subData=(Map<String,Object>)subsit.next();
				if(subData!=null){
					String subModuleId=(String)subData.get("MODULEID");
					// Recursion goes one level per tree level, and a subtree is fully deleted
					// before the next sibling is handled.
					findChildNode(subModuleId);
				}
			}
		}else{
			return;
		}
	}
}
