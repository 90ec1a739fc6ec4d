/*
 * Adds the posted userid to the shared FMPContex.LockedUser collection. It checks first so that a
 * user already locked is not added twice, and it returns "success" either way.
 */
package com.garratec.fmp.author.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

/**
 * <p>Title: FMP</p>
 * <p>Description: 功能描述:锁定用户的操作-执行业务操作的方法</p>
 */
public class LockUserAction extends FrameAction {
	
	/**
	 * 方法名称：bizExecute
	 * 功能描述：执行业务操作的实现过程方法
	 * @throws Exception E
	 */
	@Override
	public String bizExecute() throws Exception {
		if (!FMPContex.LockedUser.contains((String)getWebData("userid"))){
			FMPContex.LockedUser.add((String)getWebData("userid"));
			FMPLog.debug("用户已锁定。。。。");
		}
		return "success";
	}

}
