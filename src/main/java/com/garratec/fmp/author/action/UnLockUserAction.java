/*
 * Runs the same login-code and password check as the login action. The check's result string is
 * returned as msg, and the action always forwards to "empty" so the caller reads the raw text.
 */
package com.garratec.fmp.author.action;

import com.garratec.fmp.author.delegate.UserValidCheckDel;
import com.garratec.fmp.core.frame.action.FrameAction;

/**
 * <p>Title: FMP</p>
 * <p>Description: 功能描述:解锁用户的操作-校验登录账号和口令并返回校验结果</p>
 */
public class UnLockUserAction extends FrameAction {
	
	/**
	 * 方法名称：bizExecute
	 * 功能描述：执行业务操作的实现过程方法
	 * @throws Exception E
	 */
	@Override
	public String bizExecute() throws Exception {
		UserValidCheckDel uvc = new UserValidCheckDel(contex);
    	String rtStr=uvc.check((String)getWebData("loginCode"),(String)this.getWebData("loginPassword")); 
        setMsg(rtStr);
		return "empty";
	}

}
