/*
 * Checks whether a login code is already taken and logs the row that was found. The message is
 * "exist" when a row with RECORDSTATE "0" is found and "success" when no row is found.
 */
package com.garratec.fmp.system.user.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.util.Map;

public class ValidateLoginCodeAction extends FrameAction {
	@Override
	public String bizExecute() throws Exception {

		Map detailData = (Map) sqlSession.selectOne(this.getTableModelId()+ ".isExistLoginCode",this.getWebDataMap());
		FMPLog.printLog(">>>>>>>>>>>detailData>>>>>>"+detailData);
		if(detailData != null)
		{
			String existState = (String) detailData.get("RECORDSTATE");
			// For a row whose state is not "0", no message is set here.
			if(existState.equals("0"))
			{
				this.setMsg("exist");
			}
		}
		else
		{
			this.setMsg("success");
		}
		return "empty";  
	}
	
	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}
}
