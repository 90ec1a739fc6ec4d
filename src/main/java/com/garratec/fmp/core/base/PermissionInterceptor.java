/*
 * Stops Struts actions for sessions with no CURR_USERID, or whose user is in FMPContex.LockedUser,
 * by returning the timeout result.
 */
package com.garratec.fmp.core.base;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.Interceptor;

public class PermissionInterceptor implements Interceptor {

	public void destroy() {

	}

	public void init() {

	}

	public String intercept(ActionInvocation inv) throws Exception {
		
		Object curr_userid = ActionContext.getContext().getSession().get("CURR_USERID");
		// 如果用户没有登录或者被锁定则提示超时
		if (curr_userid == null || FMPContex.LockedUser.contains(curr_userid)) {
			return "timeout";
		}
		// invokeActionOnly runs the action itself and skips any interceptors later in the stack.
		return inv.invokeActionOnly();
	}
	

}
