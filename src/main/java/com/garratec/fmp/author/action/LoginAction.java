/*
 * Checks the posted loginCode and loginPassword with UserValidCheckDel. Only the exact result
 * "success" forwards to the success page. Any other string is shown as the message, and the
 * session is emptied first.
 */
package com.garratec.fmp.author.action;

import com.garratec.fmp.author.delegate.UserValidCheckDel;
import com.garratec.fmp.core.frame.action.FrameAction;

/**
* <p>Title: 类名称：LoginAction</p>
* <p>Description:用户登录验证处理</p>
*
*/
public class LoginAction extends FrameAction {

	
	/**
	 * 方法名称：bizExecute
	 * 功能描述：执行验证用户登录的操作
	 * @return 跳转页 success代表成功 msg 代表失败。
	 */
    public String bizExecute() throws Exception { 
    	//调用用户登录验证的功能委托类进行验证
    	UserValidCheckDel uvc=new UserValidCheckDel(contex);
    	String rtStr=uvc.check((String)getWebData("loginCode"),(String)this.getWebData("loginPassword")); 
    	//校验成功则跳转成功页，否则返回校验信息。
        if("success".equals(rtStr)){
            return "success";
        }else{
            getSessionMap().clear(); //登录失败不保留已写入的会话信息
            this.setMsg(rtStr);
            return "msg";
        }
    }
    

}
