/*
 * Starts a workflow instance from a template. The template row chosen by the flowTempId request
 * value supplies parameter settings, which are copied into web data, and the name of a handler
 * class. getFlowClassObj creates that class by reflection, passing the action context, and its
 * final_startFlow returns a result code. bizExecute turns that code into a user message and
 * returns the "msg" result.
 */
package com.garratec.fmp.workflow.flowEngine.action;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;
import com.garratec.fmp.workflow.flowEngine.itf.WorkFlowInterface;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * 启动匹配工作流程,开始解析流程，生成实例
 */
public class StartWorkFlowAction extends FrameAction {
	@Override
	public String bizExecute() throws Exception {
		FMPLog.debug("启动正在流程。。。");
		String errCode = "";//错误代码

		//从流程模板表中获取参数
		Map flowTempletMap = (Map)sqlSession.selectOne("WfFlowTemplet.getFlowTempletDetail", (String)getWebData("flowTempId"));
		if(flowTempletMap != null && !"".equals(flowTempletMap)){
			//流程参数
			setWebData("PARAMETERSQL", (String)flowTempletMap.get("PARAMETERSQL"));
			setWebData("PARAMETERCLASS", (String)flowTempletMap.get("PARAMETERCLASS"));
			setWebData("BIZDESC", (String)flowTempletMap.get("BIZDESC"));
			
			// FLOWCLASS must hold a fully qualified class name that has a public constructor
			// taking a single ActionContext.
			String flowClassName = (String)flowTempletMap.get("FLOWCLASS");
			WorkFlowInterface flowClassObj = getFlowClassObj(flowClassName);
			if(flowClassObj == null){
				errCode = "999";
				setMsg("实例化流程处理类失败--"+flowClassName);
			}else{
				errCode = flowClassObj.final_startFlow();
			}
		}else{//获取流程模板失败
			errCode = "999";
		}
		FMPLog.debug("获取的错误码为：======="+errCode);

		//获取返回信息
		if(errCode.equals("000")){//启动流程成功
			setMsg("流程启动成功！");
		}
		else if(errCode.equals("999")){//获取不到流程模板
			setMsg("获取不到流程模板，请确认后操作。");
		}else{	
			setMsg("<font color='#FF0000'>流程启动失败！</font><br>");
			addMsg(FMPContex.getFlowErrMessage(errCode));
			// Rolling back the session undoes database writes made during the failed start before
			// the message page is shown.
			sqlSession.rollback();//回滚数据
		}
		
		return "msg";
	}

	/**
	 * 根据类名创建对象
	 * @param className 类名（含包名的类全称名）
	 * @return WorkFlowInterface类对象
	 */
	public WorkFlowInterface getFlowClassObj(String className){
		Class      flowClass    = null;
		Object     flowClassObj = null;
		try{
			// Each reflective failure below is printed and leaves flowClassObj null, which
			// bizExecute reports with code "999".
			flowClass = Class.forName(className);
			Class[] param = {ActionContext.class};
			Constructor cst;
			cst = flowClass.getConstructor(param);
			// contex from FrameAction is passed as the constructor's ActionContext argument, so
			// the handler works against this request's context.
			flowClassObj =  cst.newInstance(contex);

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
		return (WorkFlowInterface)flowClassObj;
	}
}
