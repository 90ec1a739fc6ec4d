/*
 * Saves a user through CommonSaveAction with two added steps. beforeBiz sets LOGINPASSWORD to the
 * hash of login code, an asterisk and a fixed default password when adding, or when updating with
 * ISMODIFYLOGINCODE true. afterBiz then links the user to its org and department in SDeptUser
 * unless SDeptUser.isExistDeptUser returns a row.
 */
package com.garratec.fmp.system.user.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.CommonSaveAction;
import com.garratec.fmp.core.frame.delegate.Md5Del;
import com.garratec.fmp.log.FMPLog;

public class SaveUserAction extends CommonSaveAction {

	@Override
	public void afterBiz() throws Exception {
		super.afterBiz();
		//同时要更新用户与部门之间的关系表
		FMPLog.printLog("得到的机构ID======="+getWebData("ORGID"));
		FMPLog.printLog("得到的部门ID======="+getWebData("DEPTID"));
		//主部门
		String nowTime = FMPContex.getCurrentTime();
		// A fresh RID is generated on every save but is only stored when the existence query
		// returns null.
		setWebData("RID", FMPContex.getNewUUID());
		setWebData("USERID", getWebData("USERID"));
		setWebData("ORGID", getWebData("ORGID"));
		setWebData("DEPTID", getWebData("DEPTID"));
		setWebData("CREATORID", getSessionParameter("CURR_USERID"));
		setWebData("CREATTIME", nowTime);
		if (sqlSession.selectOne("SDeptUser.isExistDeptUser", getWebDataMap()) == null) {// 已有此关系时不再新增
			sqlSession.insert("SDeptUser.insertSave", getWebDataMap());
		}
 
	}

	@Override
	public void beforeBiz() throws Exception {
		super.beforeBiz();
		//在保存的时候，需要增加默认密码888888
		String opMode = getWebData("opMode").toString();
		FMPLog.printLog("opMode=="+opMode);
 		// String.valueOf turns a missing flag into "null", so only the exact string true triggers
 		// the reset below.
 		String isModifyLoginCode=String.valueOf(getWebData("ISMODIFYLOGINCODE"));
 		if(opMode.equals("add")){
 			FMPLog.printLog("设置默认密码：888888");
 			//登录密码加密
			String newPassword = getWebData("LOGINCODE") + "*" + "888888";
			newPassword = Md5Del.MD5Create(newPassword);
			setWebData("LOGINPASSWORD", newPassword);
	 	}else if(opMode.equals("update")&&"true".equals(isModifyLoginCode)){
 			// The hash includes the login code, so once the code changes the old hash can no
 			// longer match; the password is reset with it.
 			FMPLog.printLog("重置默认密码：888888");
 			//登录密码加密
			String newPassword = getWebData("LOGINCODE") + "*" + "888888";
			newPassword = Md5Del.MD5Create(newPassword);
			setWebData("LOGINPASSWORD", newPassword);
	 	}
	}
	
	
	

}
