/*
 * Checks through SAutoCode.isOnly whether an auto-code entry matching the submitted form already
 * exists. The message is "Success" when none exists, otherwise newExist or oldExist according to
 * the found row's record state.
 */
package com.garratec.fmp.system.autocode.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.util.Map;

/**
 * IsOnlyAutoCodeAction
 */
public class IsOnlyAutoCodeAction extends FrameAction {
	@Override
	public String bizExecute() throws Exception
	{
		Map<String,Object> detailData = (Map<String,Object>)this.sqlSession.selectOne("SAutoCode.isOnly", this.getWebDataMap());
		FMPLog.debug(">>>>>>>>>>>detailData>>>>>>"+detailData);
		if(detailData != null){
			String existState = (String)detailData.get("RECORDSTATE");
			// RECORDSTATE "0" gives newExist and any other value gives oldExist; a row without
			// RECORDSTATE throws a NullPointerException here.
			if(existState.equals("0")){
				this.setMsg("newExist");
			}else{
				this.setMsg("oldExist");
			}
		}else{
			this.setMsg("Success");
		}
		return "empty";
	}
	@Override
	public void afterBiz() throws Exception
	{
		super.afterBiz();
	}
	@Override
	public void beforeBiz() throws Exception
	{
		super.beforeBiz();
	}
}
