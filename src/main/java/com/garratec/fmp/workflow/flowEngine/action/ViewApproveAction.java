/*
 * Prepares the approval window for a business record. It loads the flow instance for the RID that
 * is in approval state 100, 700 or 701, and copies that instance's node settings into web data.
 * From the countersign node's org and post settings it builds a SQL condition to list candidate
 * approver IDs. It then adjusts the condition-confirm flag from the history count and loads the
 * stored approval result. Values set into web data before each query reach that query through
 * getWebDataMap().
 */
package com.garratec.fmp.workflow.flowEngine.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 显示审批信息窗口
 */
public class ViewApproveAction extends FrameAction {
	@Override
	public String bizExecute() throws Exception {
		setWebData("BIZRID", getWebData("RID"));
		//查询审批任务
		setWebData("APPROVESTATES", " (fi.APPROVESTATE = '100' or fi.APPROVESTATE = '700' or fi.APPROVESTATE = '701') ");
		//获取任务明细
		Map<String,Object> flowInstData = (Map<String,Object>)sqlSession.selectOne("WfFlowInstance.getFlowInstanceByCase", getWebDataMap());
		// The instance query must return a row, because flowInstData is read here without a null
		// check.
		String flowinstanceId = (String)flowInstData.get("FLOWINSTANCEID");//流程实例id
		System.err.println("flowinstanceId====0======="+flowinstanceId);
		String flowtempId   = (String)flowInstData.get("FLOWTEMPID");//流程模板id
		String nodeId       = (String)flowInstData.get("CURRNODEID");//节点id
		String nodeBizType  = (String)flowInstData.get("NODEBIZTYPE");//节点类别
		String isLastReject = (String)flowInstData.get("ISLASTREJECT");//是否允许直接回退到上级节点
		String smssendCond = (String)flowInstData.get("SMSSENDCOND");//短信发送条件
		String smstempCode = (String)flowInstData.get("SMSTEMPCODE");//短信模板编号
		String condiconfirm    = (String)flowInstData.get("ISCONDICONFIRM");//是否条件确认
		String ischeckcondition    = (String)flowInstData.get("ISCHECKCONDITION");//是否审核条件
		String rediscussMan  = (String)flowInstData.get("TRANS_REDISCUSSMAN");//合议候选人
		String rediscussTime  = (String)flowInstData.get("REDISCUSSTIME");//合议未到达时限
		String rediscussReason  = (String)flowInstData.get("REDISCUSSREASON");//合议退回原因
		String rediscussRemark  = (String)flowInstData.get("REDISCUSSREMARK");//合议退回意见

		//动态获取审批人员（节点静态数据部分）
		String meetingpostdefine = (String)flowInstData.get("MEETINGPOSTDEFINE");//会签节点角色配置
		if(meetingpostdefine != null || meetingpostdefine != ""){
			String orgStr = "";
			String postStr = "";
			String orgdefine = (String)flowInstData.get("ORGDEFINE");//会签节点部门配置
			if(orgdefine != null){
				String[] orgArr = orgdefine.split(",");
				for(int i = 0;i < orgArr.length;i++){
					// Each configured org ID becomes an OR-ed equality. For example, "A,B" yields
					// usr.ORGID ='A' or usr.ORGID ='B' once the trailing "or" is cut off on the
					// next step.
					orgStr = orgStr+"usr.ORGID ='"+orgArr[i]+"' or ";
				}
				
				orgStr = orgStr.substring(0, orgStr.lastIndexOf("or"));
				
			}
			
			String orgextset = (String)flowInstData.get("ORGEXTSET");//会签节点部门扩展设置
			if(orgextset != null){
				// ORGEXTSET is tested by substring: a "1" anywhere adds the business org and a "2"
				// adds the starting org, so "1,2" adds both. The empty check on orgStr decides
				// whether an "or" joiner is needed.
				if(orgextset.indexOf("1")>-1){
					String orgId = (String)flowInstData.get("BIZORGID");//业务处理部门
					if(orgId!=null){
						if(!"".equals(orgStr))
							orgStr=orgStr+" or usr.ORGID ='"+orgId+"' ";
						else
							orgStr=orgStr+" usr.ORGID ='"+orgId+"' ";
					}
				}
				
				if(orgextset.indexOf("2")>-1){
					String startOrgId = (String)flowInstData.get("STARTORGID");//发起部门
					if(startOrgId!=null){
						if(!"".equals(orgStr))
							orgStr=orgStr+" or usr.ORGID ='"+startOrgId+"' ";
						else
							orgStr=orgStr+" usr.ORGID ='"+startOrgId+"' ";
					}
				}
			}
			
			if(meetingpostdefine != null){
				String[] postArr = meetingpostdefine.split(",");
				for(int i = 0;i < postArr.length;i++){
					// Post IDs are OR-ed the same way as org IDs, with the trailing "or" removed
					// afterwards.
					postStr = postStr+"posusr.POSTID='"+postArr[i]+"' or ";
				}
				postStr = postStr.substring(0, postStr.lastIndexOf("or"));
			}

			// The USERID join is always present. The org and post groups are each ANDed on only
			// when non-empty, and if both are empty the condition is cleared so no user query
			// runs.
			String userCondition = " usr.USERID = posusr.USERID ";
			if(!"".equals(orgStr)){
				userCondition+=" and ("+orgStr+")";
			}
			
			if(!"".equals(postStr)){
				userCondition+=" and ("+postStr+")";
			}
			
			if("".equals(orgStr)&&"".equals(postStr)){
				userCondition="";
			}

			FMPLog.debug("获取的会签节点审批人条件：========"+userCondition);

			//查询审批人员列表
			if(!"".equals(userCondition)){
				setWebData("userCondition", userCondition);
				List<?> useridlist = sqlSession.selectList("SUser.getUserID", getWebDataMap());
				FMPLog.debug("获取的会签节点审批人：========"+useridlist);
				// Matching user IDs are joined with a trailing semicolon, e.g. "u1;u2;".
				// APPROVERCONDI stays unset when no user is found.
				if(useridlist.size()>0 && useridlist.get(0)!= null){
					String useridStr = "";
					for(Iterator<?> it = useridlist.iterator(); it.hasNext();){
						@SuppressWarnings("unchecked")
						Map<String,Object> vo = (Map<String,Object>)it.next();
						useridStr = useridStr + (String)vo.get("USERID")+";";
					}

					setWebData("APPROVERCONDI", useridStr);
				}
			}
		}

		String condiconfirmNum = (String)sqlSession.selectOne("WfFlowApvHis.getCondiconfirmNum", flowinstanceId);
		// A node that requires condition confirmation ("1") but has no confirmation history (count
		// null or "0") is reported to the view as "2".
		if("1".equals(condiconfirm) && ( condiconfirmNum == null || "0".equals(condiconfirmNum))){
			condiconfirm = "2";//尚无条件确认记录
		}

		//获取流程实例基本信息
		BigDecimal passrate = new BigDecimal(1);//默认通过率为1
		// A PASSRATE value that is not a BigDecimal throws a ClassCastException, which is caught
		// so the default of 1 is kept. An absent PASSRATE yields null instead.
		try{
			passrate = (BigDecimal)flowInstData.get("PASSRATE");		
		}catch (Exception e) {
			e.printStackTrace();
		}
		setWebData("FLOWINSTANCEID", flowinstanceId);
		setWebData("FLOWTEMPID", flowtempId);
		setWebData("NODEID", nodeId);
		setWebData("NODEBIZTYPE", nodeBizType);
		setWebData("PASSRATE", passrate);
		setWebData("ISLASTREJECT", isLastReject);
		setWebData("SMSSENDCOND", smssendCond);
		setWebData("SMSTEMPCODE", smstempCode);
		setWebData("CONDICONFIRM", condiconfirm);
		setWebData("ISCHECKCONDITION", ischeckcondition);
		setWebData("REDISCUSSMAN", rediscussMan);
		setWebData("REDISCUSSTIME", rediscussTime);
		setWebData("REDISCUSSREASON", rediscussReason);
		setWebData("REDISCUSSREMARK", rediscussRemark);
		setWebData("STATE", "1");//审批状态

		//获取审批历史数据
		Map<String,Object> flowApvHisData = (Map<String,Object>)sqlSession.selectOne("WfFlowApvHis.approveView", getWebDataMap());
		setWebData("APPROVERESULT", (String)flowApvHisData.get("APPROVERESULT"));
		setWebData("APPROVENOTION", (String)flowApvHisData.get("APPROVENOTION"));
		setWebData("PASSCONDITION", (String)flowApvHisData.get("PASSCONDITION"));
		setWebData("CHECKCONDDESC", (String)flowApvHisData.get("CHECKCONDDESC"));
		setWebData("CHECKCONDRESULT", (String)flowApvHisData.get("CHECKCONDRESULT"));
		return "success";
	}
}
