package com.garratec.fmp.author.action;

import com.garratec.fmp.core.frame.action.FrameAction;

/**
 * <p>类说明：用户注销的Action</p>
 * 完成注销的工作有：用户的退出执行相应记录的清空工作。
 */
public class LogoutAction   extends FrameAction {
	/**
	 * 方法名称：bizExecute
	 * 功能描述：执行业务操作的实现过程方法
	 * @return 执行结果,跳转页面 login 代表 登录页 。
	 */
	@Override
	public String bizExecute() throws Exception{
		String rtStr = "login";
		//清空所有的会话参数
		this.getSessionMap().clear();
		
		//返回注销成功的结果。
		return rtStr;
	}
}
