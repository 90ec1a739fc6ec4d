/*
 * Looks up the record's superintend from the request data and sets the message "allow" when none
 * is recorded or it equals the session user id; otherwise it sets "refuse".
 */
package com.garratec.fmp.system.riskwarning.action;

import com.garratec.fmp.core.frame.action.FrameAction;

public class IsAuditingAction extends FrameAction {
	@Override
	public String bizExecute() throws Exception {
		Object superintend = sqlSession.selectOne("SRiskDeal.getSuperintendByRid",this.getWebDataMap());
	    if (this.getSessionParameter("CURR_USERID").equals(superintend)||superintend==null) {    	
	      this.setMsg("allow");
	    }else{    	
	      this.setMsg("refuse");
	    }
	    
	    return "empty";
	}

	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

}
