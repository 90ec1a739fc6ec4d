/*
 * Prepares the page for entering a devolve record. It limits flow instances to approve states 100,
 * 700 and 701, loads the matching instance with getFlowInstanceByCase, and passes that row and the
 * table model to the page in add mode.
 */
package com.garratec.fmp.workflow.flowEngine.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.Map;

/**
 * 录入转办对象业务的业务类
 */
public class AddDevolveBizAction extends FrameAction{

	@Override
	public String bizExecute() throws Exception {
		// This SQL fragment goes into the web data map before the query below reads that map.
		setWebData("APPROVESTATES", " (fi.APPROVESTATE = '100' or fi.APPROVESTATE = '700' or fi.APPROVESTATE = '701') ");
		
		//获取流程实例，和表单数据的编辑权限
		Map<String,Object> detailData = (Map<String, Object>) sqlSession.selectOne("WfFlowInstance.getFlowInstanceByCase",this.getWebDataMap());

		this.setWebData("tableModel", FMPContex.getTableModel(this.getTableModelId()));
		this.setWebData("detailData", detailData);
		this.setWebData("opMode", "add");
		return "success";
	}
}
