/*
 * Reports which modules and operations a role already holds as one comma-separated string,
 * returned through the message with the empty result rather than through a view.
 */
package com.garratec.fmp.system.roleright;

import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("serial")
public class GetRoleRightModulesAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		String roleid = (String)getWebData("roleid");
		// 单引号转义，防止拼接进条件后改变SQL语义
		setWebData("whereCondition","ROLEID='"+String.valueOf(roleid).replace("'", "''")+"'");

		//根据条件查询角色权限对应的内容
		List<?> roleRightList = sqlSession.selectList("SRoleRight.listData", getWebDataMap());
		String moduleIds = "";
		// Each row adds one token and a comma, so an ACCESS row and an EDIT row for M01 give
		// "M01,M01__EDIT,"; no rows leave an empty string.
		for(Iterator<?> it = roleRightList.iterator();it.hasNext();){
			Map<String,Object> rrl = (Map<String, Object>) it.next();
			if(!"ACCESS".equals(rrl.get("OPID"))){
				//获得模块ID_模块操作ID（为了拼接成key和node的id）
				moduleIds = moduleIds + rrl.get("MODULEID") + "__" + rrl.get("OPID") + ",";
			}
			else{
				moduleIds = moduleIds + rrl.get("MODULEID") + ",";
			}
		}

		setMsg(moduleIds);
		return "empty";
	}

}
