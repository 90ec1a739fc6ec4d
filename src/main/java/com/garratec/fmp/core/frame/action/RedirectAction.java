/*
 * Does no processing and always returns the result name success.
 */
package com.garratec.fmp.core.frame.action;

/** 
 * @Title: RedirectAction.java 
 * @Description: 重定向Action
 */
public class RedirectAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		return "success";
	}

}
