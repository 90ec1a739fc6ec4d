package com.garratec.fmp.workflow.flowEngine.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.core.frame.tablemodel.TableModel;

import java.util.Map;

/**
 * 录入转办对象业务的业务类
 */
public class AddDevolveBizAction extends FrameAction{

	@Override
	public String bizExecute() throws Exception {
		String approveStates = " (fi.APPROVESTATE = '100' or fi.APPROVESTATE = '700' or fi.APPROVESTATE = '701') ";
		setWebData("APPROVESTATES", approveStates);
		
		//获取流程实例，和表单数据的编辑权限
		Map<String,Object> detailData = (Map<String, Object>) sqlSession.selectOne("WfFlowInstance.getFlowInstanceByCase",this.getWebDataMap());

		TableModel currTblMdl = FMPContex.getTableModel(this.getTableModelId());
		this.setWebData("tableModel", currTblMdl);
		this.setWebData("detailData", detailData);
		this.setWebData("opMode", "add");
		return "success";
	}
}
