/*
 * Handles an approval button. It first saves the opinion through SaveApproveAction, then loads the
 * flow template and builds the template's FLOWCLASS by reflection. Depending on APPROVERESULT it
 * calls that class's agree, reject or untread method. The returned code decides the outcome: "000"
 * stamps the instance's last approve time and may send an SMS, "999" reports a missing template,
 * and any other code shows the matching flow error message and rolls back the session.
 * getFlowClassObj needs the class to have a public constructor taking an ActionContext.
 */
package com.garratec.fmp.workflow.flowEngine.action;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.log.FMPLog;
import com.garratec.fmp.mobileSms.delegate.TrigSmsMessageDel;
import com.garratec.fmp.workflow.flowEngine.itf.WorkFlowInterface;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApproveAction extends SaveApproveAction{

	@Override
	public String bizExecute() throws Exception {
		//执行保存意见的方法
		super.bizExecute();
		// errCode starts empty, so a result outside 1–5 leaves it empty and ends in the failure
		// branch with a rollback.
		String errCode = "";

		//获取流程模板，其中配置了流程实现类
		Map flowTempletMap = (Map) sqlSession.selectOne("WfFlowTemplet.getFlowTempletDetail",(String)getWebData("FLOWTEMPID"));
		Map<String,Object> flowParamsMap = null;


		//获取点击按钮的操作 1、3：同意  2：驳回  4、5：退回
		String approveResult = (String) this.getWebData("APPROVERESULT");

		//需要发送短信的审批操作
		String smssendCond = (String) this.getWebData("SMSSENDCOND");

		//要使用的短信模板
		String smstempCode = (String) this.getWebData("SMSTEMPCODE");

		String currTime = FMPContex.getCurrentTime();


		if(flowTempletMap!=null&&!"".equals(flowTempletMap)){
			String flowClassName = (String) flowTempletMap
					.get("FLOWCLASS");
			WorkFlowInterface flowClassObj = getFlowClassObj(flowClassName); 
			//获取当前流程实例的参数
			List<?> currFlowParams = flowClassObj.getCurrFlowParams((String)getWebData("FLOWINSTANCEID"));
			// The instance parameters become a name→value map, which is used only for the SMS step
			// after a success.
			flowParamsMap = FMPContex.listToMap(currFlowParams, "PARAMETERNAME", "PARAMETERVALUE");

			if(approveResult.equals("1")||approveResult.equals("3")){
				//由于对是否有下一节点；如何设置下一节点等的处理均继承到了flowObj类。所以执行该类的如下方法
				errCode = flowClassObj.final_agree();
			}else if(approveResult.equals("2")){
				//执行驳回的方法
				errCode = flowClassObj.final_reject();
			}else if(approveResult.equals("4")||approveResult.equals("5")){
				//执行退回的方法
				//拿到要退回的节点ID
				String toNodeId = (String) this.getWebData("toNodeId");
				// A missing or empty target node gives code "081" without calling the flow class.
				if(toNodeId!=null&&!"".equals(toNodeId)){
					errCode = flowClassObj.final_untread(toNodeId);
				}else{
					//没有要退回的节点
					errCode = "081";
				}
			}
		}else{
			//提示用户获取不到流程模板
			errCode = "999";
		}

		FMPLog.debug("获得的错误代码errCode===="+errCode);

		if(errCode.equals("000")){

			this.setMsg("提交成功！");
			//更新流程实例的最后审批时间
			Map<String,Object> updateLastAppTimeMap = new HashMap<String,Object>();
			updateLastAppTimeMap.put("FLOWINSTANCEID", getWebData("FLOWINSTANCEID"));
			updateLastAppTimeMap.put("LASTAPPROVETIME", currTime);
			// LASTAPPROVETIME is the time captured before the flow method ran, not the time of
			// this update.
			sqlSession.update("WfFlowInstance.updateNodeAndState",updateLastAppTimeMap);
			
			//判断当前操作是否需要发送短信
			if(!"".equals(smssendCond)&&(smssendCond!=null)&&smssendCond.indexOf(approveResult)!=-1){
				//根据配置的短信模板，发送短信
				Map<String, Object> smsTempletMap = (Map<String, Object>) sqlSession.selectOne("SSmsTemplet.getSSmsTempletByCode", smstempCode);
				// An SMS template code with no matching row just skips sending.
				if(smsTempletMap!=null){
					TrigSmsMessageDel tsmd = new TrigSmsMessageDel(this.contex);
					tsmd.trigEvents(smsTempletMap,flowParamsMap);
				}
			}
			
		}else if(errCode.equals("999")){
			this.setMsg("获取不到流程模板，请确认后操作。");
		}else{
			this.setMsg("<font color='#FF0000'>提交失败！</font><br>"); 
			// The error text is looked up by code and appended after the red failure header.
			this.addMsg(FMPContex.getFlowErrMessage(errCode));
			//把事务回滚
			this.sqlSession.rollback();
		}
		return "msg";
	}

	/**
	 * 获得 流程编辑类的对象
	 * @param className
	 * @return
	 */
	public WorkFlowInterface getFlowClassObj(String className){
		// Each reflective failure is only printed, so the method returns null instead of throwing.
		// An exception thrown inside the flow class's constructor arrives here wrapped as
		// InvocationTargetException.
		Class flowClass = null;
		Object flowClassObj = null;

		try {
			flowClass = Class.forName(className);

			//流程编辑类的构造方法，需要的参数，上下文
			Class[] param = {ActionContext.class};


			Constructor cst = flowClass.getConstructor(param);
			//执行构造方法，并实例化对象
			flowClassObj = cst.newInstance(contex);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		// A loaded class that does not implement WorkFlowInterface fails at this cast with
		// ClassCastException.
		return (WorkFlowInterface)flowClassObj;
	}
}
