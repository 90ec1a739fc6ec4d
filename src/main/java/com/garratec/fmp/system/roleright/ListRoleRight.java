/*
 * Lists roles from the SRole table model, ordered by roleid, and exposes them to the view as
 * userlist.
 */
package com.garratec.fmp.system.roleright;

import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.List;

/**
 * 获取所有角色信息。
 *
 */
@SuppressWarnings("serial")
public class ListRoleRight extends FrameAction{

	@Override
	public String bizExecute() throws Exception {
		setTableModelId("SRole");
		setWebData("order", "roleid");

		String orgId = (String)getWebData("ORGID");
		List<?> roleList = null;
		// Without an ORGID parameter the listData query runs; any ORGID value, even an empty one,
		// selects filterData instead.
		if(orgId == null){
			roleList = sqlSession.selectList(getTableModelId()+".listData", getWebDataMap());
		}
		else{
			roleList = sqlSession.selectList(getTableModelId()+".filterData", getWebDataMap());
		}
		setWebData("userlist",roleList);
		return "success";
	}

}
