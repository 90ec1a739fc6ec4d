/*
 * Checks whether an ID card number is already on record and reports the outcome through the
 * message: "exist" for a live record, "success" when no row is found.
 */
package com.garratec.fmp.system.user.action;

import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.Map;

public class ValidateIdCardNoAction extends FrameAction {
	@Override
	public String bizExecute() throws Exception {

		Map detailData = (Map) sqlSession.selectOne(this.getTableModelId()+ ".isExistIdCardNo",this.getWebDataMap());
		//已存在且数据未被删除
		if(detailData != null)
		{
			String existState = (String) detailData.get("RECORDSTATE");
			// A row with any other RECORDSTATE leaves the message unset, so such a number is
			// reported as neither existing nor free.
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
