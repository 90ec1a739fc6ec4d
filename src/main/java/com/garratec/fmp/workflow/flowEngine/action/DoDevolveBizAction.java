/*
 * Records a devolve and applies it to the flow. beforeBiz puts the current user as DEVOLVEMAN and
 * the time into the web data, and the inherited save stores the record. The node's existing
 * approvers are then checked against ASSIGNEE. If the assignee already approves there, the save is
 * rolled back. Otherwise the approvers are updated and the displayed approver names are rebuilt,
 * with the devolving user replaced by the assignee.
 */
package com.garratec.fmp.workflow.flowEngine.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.CommonSaveAction;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 处理录入的转办对象业务的业务类
 */
public class DoDevolveBizAction extends CommonSaveAction{

	@Override
	public String bizExecute() throws Exception {
		//检测受托人是否在现有节点中。
		//现有的审批人ID
		String reStr = super.bizExecute();
		List<?> existApprovers = sqlSession.selectList("WfNodeApprover.existApprovers", this.getWebDataMap());
		if(existApprovers.size()>0&&existApprovers.get(0)!=null){
			
			String approveIds = "";
			//记录在节点里面的审批人名称
			String approveNames = "";
			
			//被授权人的登录名
			String assignee = (String) this.getWebData("ASSIGNEE");
			
			for(Iterator it = existApprovers.iterator();it.hasNext();){
				Map<String,Object> approveMap = (Map<String, Object>) it.next();
				String approveId = (String) approveMap.get("APPROVER");
				String approveName = (String) approveMap.get("USERNAME");
				if(approveId!=null&&!"".equals(approveId)){
					if(approveId.equals(assignee)){
						this.setMsg("该受托人已经拥有审批权限，不允许转办，请确认后再提交。");
						sqlSession.rollback();
						return "empty";
					}else if(approveId.equals(this.getWebData("DEVOLVEMAN"))){
						//如果是当前用户转办。那么就改为被授权人的名字
						
						Map assigneeInfo = (Map) sqlSession.selectOne("SUser.GetUserInfoByUserId", assignee);
						
						if(assigneeInfo!=null){
							//在界面上显示的审批人，改成了被授权人的名字
							approveNames+= assigneeInfo.get("USERNAME")+",";
						}
					}else{
						//在界面上显示的审批人
						approveNames+=approveName+",";
					}
				}
			}
			
			//更新节点审批人
			sqlSession.update("WfNodeApprover.updateApprover", this.getWebDataMap());

			// Names stay empty when every approver ID is blank or the assignee lookup finds no
			// user.
			if("".equals(approveNames)){
				//如果该节点实际上面就没有审批人，则没有必要走这一步了
			}else{
				// Drops the trailing comma, e.g. "A,B," becomes "A,B".
				approveNames = approveNames.substring(0, approveNames.lastIndexOf(","));
				//更新流程实例的节点审批人
				this.setWebData("APPROVERSET", approveNames);
				//更新流程实例上的审批人，用来实现流程跟踪
				sqlSession.update("WfFlowInstance.updateNodeAndState",this.getWebDataMap());
			}
		}else{
			this.setMsg("数据异常。获取的节点审批人为空，请联系管理员。");
			sqlSession.rollback();
			reStr = "empty";
		}
		return reStr;
	}

	@Override
	public void beforeBiz() throws Exception {
		//把转办人和转办时间放到webdata里面
		this.setWebData("DEVOLVEMAN", this.getSessionParameter("CURR_USERID"));
		
		this.setWebData("DEVOLVETIME", FMPContex.getCurrentTime());
	}


}
