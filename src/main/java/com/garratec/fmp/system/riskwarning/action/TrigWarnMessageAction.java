/*
 * Fires warning messages for scene "0900" through a delegate built on this action's context,
 * passing the request data, then reports "success"; any delegate exception propagates uncaught.
 */
package com.garratec.fmp.system.riskwarning.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.system.riskwarning.delegate.TrigWarnMessageDel;

public class TrigWarnMessageAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		
		TrigWarnMessageDel twmb = new TrigWarnMessageDel(this.contex);
        twmb.trigWarnMessageBySceneId("0900",this.getWebDataMap());
        this.setMsg("success");
        return "empty";
	}

	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

}
