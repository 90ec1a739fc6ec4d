/*
 * Saves an approver's opinion on the history row through WfFlowApvHis.approveUpdate; ApproveAction
 * runs it before moving the flow. Only in "submit" mode are the approve time and approver stamped
 * from the clock and session.
 */
package com.garratec.fmp.workflow.flowEngine.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

public class SaveApproveAction extends FrameAction{

	@Override
	public String bizExecute() throws Exception {
		
		if("submit".equals(this.getWebData("opMode"))){
			//领导审批的审批时间
			setWebData("APPROVETIME",FMPContex.getCurrentTime());
			setWebData("APPROVER", this.getSessionParameter("CURR_USERID"));
		}
		// Each text field is decoded with fmpDecodeURI and then fmpDecodeUrlParam, in that order,
		// before the update reads the web data map.
		this.setWebData("APPROVENOTION", FMPContex.fmpDecodeUrlParam(FMPContex.fmpDecodeURI((String)this.getWebData("APPROVENOTION"))));
		this.setWebData("PASSCONDITION", FMPContex.fmpDecodeUrlParam(FMPContex.fmpDecodeURI((String)this.getWebData("PASSCONDITION"))));
		this.setWebData("CHECKCONDDESC", FMPContex.fmpDecodeUrlParam(FMPContex.fmpDecodeURI((String)this.getWebData("CHECKCONDDESC"))));
		sqlSession.update("WfFlowApvHis.approveUpdate",this.getWebDataMap());
		this.setMsg("保存成功！");
		
		return "msg";
	}

}
