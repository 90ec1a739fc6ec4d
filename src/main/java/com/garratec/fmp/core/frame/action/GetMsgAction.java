/*
 * Looks up a system message from the msgId and msgArgs request values and returns it in msg with
 * result EMPTY.
 */
package com.garratec.fmp.core.frame.action;

/**
 * 获取系统提示信息Action，返回信息文本，调用方应根据调用返回值来判断界面处理<br>
 * 
 */
public class GetMsgAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {

		String msgId = (String) getWebData("msgId");
		String msgArgs = (String) getWebData("msgArgs");
		// 消息参数可省略，showMessage会按空参数处理
		this.showMessage(msgId, msgArgs);

		return FrameAction.EMPTY;
	}

}
