/*
 * Replaces a user's department assignments. bizExecute moves the user's own org and main
 * department with SUser.updateDeptByUSERID, deletes every SDeptUser row for the user, then inserts
 * one row per comma-separated ID in ids. All statements share one web data map, so each setWebData
 * overwrites keys that earlier statements read.
 */
package com.garratec.fmp.system.user.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

import org.apache.commons.lang3.StringUtils;

public class SaveDeptUserAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		String rtStr="msg";// 返回消息状态码
		String nowTime = FMPContex.getCurrentTime();
		String userId = (String) getWebData("userid");//用户

		//同步把对应的机构和部门改了
		String orgId = (String) getWebData("orgid");
		String maindeptId = (String) getWebData("maindeptid");

		//修改用户表对应的部门ID
		setWebData("USERID", userId);
		setWebData("ORGID", orgId);
		setWebData("DEPTID", maindeptId);

		// Must run before the loop, which overwrites DEPTID in the shared map with each assigned
		// department.
		sqlSession.update("SUser.updateDeptByUSERID",getWebDataMap());

		//清除原来分配的部门
		sqlSession.delete("SDeptUser.deleteDataByUSERID",getWebDataMap());

		// An empty or missing ids leaves the user with no SDeptUser rows after the delete above.
		String deptids = (String) getWebData("ids");
		
		if(StringUtils.isNotEmpty(deptids)){
			// For ids "d1,d2" two rows are inserted with DEPTID d1 and d2, each with a fresh RID
			// and the same USERID, ORGID and creation time.
			String[] deptidArr = deptids.split(",");
			
			for(int i=0;i<deptidArr.length;i++){
				setWebData("RID", FMPContex.getNewUUID());
				setWebData("CREATORID", getSessionParameter("CURR_USERID"));
				setWebData("CREATTIME", nowTime);
				setWebData("STATE", 1);
				setWebData("ORGID", orgId);
				setWebData("DEPTID", deptidArr[i]);//deptidArr表示每个部门ID，对应一个相同的USERID
				sqlSession.insert("SDeptUser.insertSave", getWebDataMap());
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
