/*
 * Abstract base delegate in which subclasses register flow parameters as name-to-description
 * pairs, kept in the order they were added; getFlowParamInfo returns that same map.
 */
package com.garratec.fmp.workflow.flowEngine.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.workflow.flowEngine.itf.FlowParamInterface;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 流程推进参数及辅助类
 *
 */
public abstract class FlowParamBaseDel extends BaseDelegate implements FlowParamInterface {

	/**
	 * Keyed by parameter name; adding a name again replaces its description but keeps its original
	 * position.
	 */
	private LinkedHashMap flowParamInfo = new LinkedHashMap();//流程参数map<英文名， 中文描述>

	public FlowParamBaseDel(ActionContext contex) {
		super(contex);
	}
	
	/**
	 * 子类添加自定义的流程参数，使用
	 */
	public void addFlowParamInfo(String paramName, String paramDesc){
		flowParamInfo.put(paramName, paramDesc);
	}
	
	/**
	 * 获得流程参数信息
	 */
	public Map getFlowParamInfo(){
		return flowParamInfo;
	}
}
