/*
 * Returns the DISTNO from SOrg.getDistNoMsg as the message text with the "empty" result, or an
 * empty message when no row comes back.
 */
package com.garratec.fmp.system.org.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.util.Map;

public class GetDistNoMsgAction extends FrameAction
{
	

	@Override
	public String bizExecute() throws Exception {	
		String distNoStr="";	
		Map<String, Object> detailData=(Map<String, Object>)this.sqlSession.selectOne("SOrg.getDistNoMsg",
												this.getWebDataMap());	
		if(detailData!=null&&detailData.size()>0){
			// String.valueOf gives the text "null" when the row exists but its DISTNO is null.
			distNoStr=String.valueOf(detailData.get("DISTNO"));
		}
		setMsg(distNoStr);
		FMPLog.debug("distNoStr==="+distNoStr);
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
