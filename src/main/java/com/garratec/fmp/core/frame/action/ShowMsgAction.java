/*
 * Sets a fixed connection-test text as msg and returns MESSAGE.
 */
package com.garratec.fmp.core.frame.action;

/** 
 * @Title: ShowMsgAction.java 
 */
public class ShowMsgAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		String rtStr = MESSAGE;

		this.setMsg("测试连接");

		return rtStr;
	}

}
