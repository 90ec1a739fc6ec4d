/*
 * Looks up the record's owner from the request data and sets the message "allow" when none is
 * recorded or it equals the session user id; otherwise it sets "refuse".
 */
package com.garratec.fmp.system.riskwarning.action;

import com.garratec.fmp.core.frame.action.FrameAction;

public class IsDealAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		Object owner = sqlSession.selectOne("SRiskDeal.getOwnerByRid",this.getWebDataMap());
	    if (this.getSessionParameter("CURR_USERID").equals(owner)||owner==null) {    	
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
