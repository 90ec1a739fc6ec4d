/*
 * Replaces a user's role assignments: all SRoleUser rows for the given userid are deleted, then
 * one row is inserted per comma-separated role ID in ids, each with its own RID but the same
 * creator and time.
 */
package com.garratec.fmp.system.user.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

import org.apache.commons.lang3.StringUtils;

public class SaveRoleUserAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		String rtStr="msg";// 返回消息状态码
		String nowTime = FMPContex.getCurrentTime();
		String userId = (String) getWebData("userid");//用户
		
		//设置用户ID
		setWebData("USERID", userId);

		//清除原来分配的角色
		sqlSession.delete("SRoleUser.deleteDataByUSERID",getWebDataMap());

		String roleids = (String) getWebData("ids");
		
		if(StringUtils.isNotEmpty(roleids)){
			// For "r1,r2" the loop inserts two rows with ROLEID r1 and r2; "r1,,r2" would give
			// three, the middle ROLEID empty.
			String[] roleidArr = roleids.split(",");
			
			for(int i=0;i<roleidArr.length;i++){
				setWebData("RID", FMPContex.getNewUUID());
				setWebData("CREATORID", getSessionParameter("CURR_USERID"));
				setWebData("CREATTIME", nowTime);
				setWebData("STATE", 1);
				setWebData("ROLEID", roleidArr[i]);//roleidArr表示每个角色ID，对应一个相同的USERID
				sqlSession.insert("SRoleUser.insertSave", getWebDataMap());
			}
		}
		
		setMsg("新增数据成功。");
		return rtStr;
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
