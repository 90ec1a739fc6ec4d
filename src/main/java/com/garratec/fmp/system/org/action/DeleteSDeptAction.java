/*
 * Deactivates a department instead of deleting its row. SDept.updatestate sets STATE to "1", an
 * operation log entry is written for S_DEPT, and the "empty" result carries a confirmation
 * message.
 */
package com.garratec.fmp.system.org.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.core.frame.delegate.OperationLogDel;

public class DeleteSDeptAction extends FrameAction
{

	@Override
	public String bizExecute() throws Exception {
		this.setWebData("DEPTID", this.getWebData("id"));
		this.setWebData("STATE", "1");//停用
		sqlSession.update("SDept.updatestate",
				 (this.getWebDataMap()));	
		this.setMsg("停用部门成功");
		// A caller-supplied opMode is kept; only a missing one becomes "delete".
		if(this.getWebData("opMode") == null)
     	{
     		this.setWebData("opMode", "delete");
     	}
 		OperationLogDel operationLog = new OperationLogDel(this.contex);
 		operationLog.AddLog("S_DEPT" );
		return "empty";
	
	}
	@Override
	public void afterBiz() throws Exception
	{
		super.afterBiz();
	}
	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
	
}
