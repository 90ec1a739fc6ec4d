package com.garratec.fmp.workflow.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.delegate.BaseDelegate;

/**
 * 拼写JSON对象
 *
 */
public class FlowJsonDel extends BaseDelegate {
	public FlowJsonDel(ActionContext contex) {
		super(contex);
	}
	/**
	 * 根据流程模板ID获得JSON串，当前返回空串
	 * @param flowTempId 流程模板ID
	 * @return JSON串
	 */
	public String getWorkFlowJson(String flowTempId){
		// Arguments are not used yet. Callers receive "" rather than a JSON object.
		return "";
	}
	/**
	 * 根据业务类别ID和业务ID获得JSON串，当前返回空串
	 * @param bizTypeId 业务类别ID
	 * @param bizRid 业务ID
	 * @return JSON串
	 */
	public String getWorkFlowJson(String bizTypeId,String bizRid){
		// bizTypeId and bizRid are ignored as well.
		return "";
	}
}
