/*
 * Action that does no work except put a fixed success text in mymessage and return the "success"
 * result.
 */
package com.garratec.fmp.core.ajax;

import com.garratec.fmp.core.frame.action.FrameAction;

public class AjaxSubmit extends FrameAction{
	private String mymessage=null;

	public String getMymessage() {
		return mymessage;
	}

	public void setMymessage(String mymessage) {
		this.mymessage = mymessage;
	}
	
	@Override
	public String bizExecute() throws Exception {
		setMymessage("提交成功！");
		return "success";
	}
}
