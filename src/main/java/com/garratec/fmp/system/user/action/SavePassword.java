/*
 * Changes or resets a login password, hashing the login code, an asterisk and the plain password
 * with Md5Del.MD5Create. With pwdMode save, only the session user may change their own password,
 * and only after the old hash matches LOGINPASSWORD; any other pwdMode resets to a fixed default
 * without those checks.
 */
package com.garratec.fmp.system.user.action;

import com.garratec.fmp.core.frame.action.CommonSaveAction;
import com.garratec.fmp.core.frame.delegate.Md5Del;

import java.util.Map;

/**
 * 修改密码
 */
public class SavePassword extends CommonSaveAction {

	@Override
	public String bizExecute() throws Exception {

		/*
		 * pwdMode = save时表示修改密码，需校验原密码
		 * 
		 * 其他值表示重设为默认密码，不需要输入旧密码
		 */

		if (getWebData("pwdMode").equals("save")) {

			if (!getWebData("USERID").equals(getSessionParameter("CURR_USERID"))) {
				setMsg("您不是本人，不能修改此用户的密码。");
				return "empty";
			}

			Map<String, Object> mp = (Map) sqlSession.selectOne("SUser.GetUserInfoByUserId", getWebData("USERID"));

			// For login code u01 and old password abc the hashed string is u01*abc, with the login
			// code taken from the session.
			String oldPassword = getSessionParameter("LOGINCODE") + "*" + getWebData("OLDPWD");

			oldPassword = Md5Del.MD5Create(oldPassword);

			if (!mp.get("LOGINPASSWORD").equals(oldPassword)) {
				setMsg("原密码不正确。");
				return "empty";
			}
			
			String newPassword = getSessionParameter("LOGINCODE") + "*" + getWebData("NEWPWD");

			newPassword = Md5Del.MD5Create(newPassword);

			setWebData("OLDPWD", oldPassword);
			setWebData("NEWPWD", newPassword);

			// Success is reported only when exactly one row changed; both outcomes still return
			// empty.
			int i = sqlSession.update("SUser.SavePassword", getWebDataMap());

			if (i == 1) {
				setMsg("success");
			} else {
				setMsg("fail");
			}

		} else {
			
			
			Map<String, Object> mp = (Map) sqlSession.selectOne("SUser.GetUserInfoByUserId", getWebData("USERID"));

			// The login code comes from the stored row, so the hash fits whichever user USERID
			// names rather than the session user.
			String newPassword = mp.get("LOGINCODE") + "*" + "888888";

			newPassword = Md5Del.MD5Create(newPassword);

			setWebData("LOGINPASSWORD", newPassword);

			int i = sqlSession.update("SUser.ReSavePassword", getWebDataMap());

			if (i == 1) {
				setMsg("success");
			} else {
				setMsg("fail");
			}

		}

		return "empty";
	}

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
	}

}
