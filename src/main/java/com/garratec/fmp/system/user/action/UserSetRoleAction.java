/*
 * Works out which roles a user could be given and splits them into roles already assigned and
 * roles not yet assigned, for a role-setting page. It first loads the candidate roles with one of
 * two queries, picked by the isOrgUser flag. It then loads the user's current assignments through
 * SRoleUser.listData and matches the two lists by ROLEID. The results go back into the web data as
 * two "id,name" lists joined by ';'.
 */
package com.garratec.fmp.system.user.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSetRoleAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		String result = "success";
		
		List userRoleList = null;
		String isOrgUser = (String) getWebData("isOrgUser");
		// Only the exact string "true" selects the org-user query. Null or any other value takes
		// the branch that looks up the user's organisation first.
		if (isOrgUser!=null&&"true".equals(isOrgUser))
		{
			 userRoleList = sqlSession.selectList(super.getTableModelId() + ".sRoleData", this.getWebDataMap());
		}
		else
		{
			Map userData = (Map) sqlSession.selectOne("SUser.viewDetail",getWebDataMap());
			String orgId = (String) userData.get("ORGID");
			// ORGID is copied into the shared web-data map so that the roleData query, which
			// receives that same map, can filter by it.
			this.setWebData("ORGID", orgId);
			 userRoleList = sqlSession.selectList(super.getTableModelId() + ".roleData", this.getWebDataMap());
		}
		
		String rid = (String) getWebData("RID");
		this.setWebData("RID", rid);
		
		Map detailData = (Map) sqlSession.selectOne("SUser.viewDetail",super.getWebDataMap());
		String userId = (String) detailData.get("USERID");
		// Single quotes in the user id are doubled before the id is spliced into this SQL
		// fragment, so a'b becomes a''b.
		this.setWebData("whereCondition"," and "+FMPContex.getTableModel("SRoleUserPop").fields.get("USERID").getAliasColName()+"='"+escapeLiteral(userId)+"'");
		
		String unsetIdsAndNames = "";
		String hasSetIdsAndNames = "";
		
		// Loads the roles already assigned to the user, filtered by the whereCondition set just
		// above.
		List<?> roleusl = sqlSession.selectList("SRoleUser.listData", this.getWebDataMap());
		Map unSetRoleSet = new HashMap();
		
		if (roleusl!=null&&roleusl.size()>0){

			// Each candidate role is matched by ROLEID against every assigned role. Both sides are
			// turned into strings, so the number 5 and the text "5" count as equal.
			for (int i = 0; i < userRoleList.size(); i++) {
				Map<String,Object> userMap = (Map<String, Object>) userRoleList.get(i);
				Map<String,Object> roleUserMap = null;
				String roleid = userMap.get("ROLEID")+"";
				boolean found = false;
				for (int j = 0; j < roleusl.size(); j++) {
					roleUserMap = (Map<String, Object>) roleusl.get(j);
					if(roleid.equals(roleUserMap.get("ROLEID")+""))
					{
						found = true;
						break;
					}
				}
				if (found)
				{
					 hasSetIdsAndNames +=userMap.get("ROLEID")+","+userMap.get("ROLENAME")+";";
				}
				else 
				{
					unsetIdsAndNames+=userMap.get("ROLEID")+","+userMap.get("ROLENAME")+";";
				}
			}
		}else{
			for (int j = 0; j < userRoleList.size(); j++) {
				Map<String,Object> userMap = (Map<String, Object>) userRoleList.get(j);
				unsetIdsAndNames+=userMap.get("ROLEID")+","+userMap.get("ROLENAME")+";";
			}
		}
		
		// Drops the trailing separator, so "1,Admin;2,Guest;" becomes "1,Admin;2,Guest".
		if(hasSetIdsAndNames!=""&&hasSetIdsAndNames.length()>0){
			hasSetIdsAndNames = hasSetIdsAndNames.substring(0, hasSetIdsAndNames.length()-1);
		}
		
		if(unsetIdsAndNames!=""&&unsetIdsAndNames.length()>0){
			unsetIdsAndNames = unsetIdsAndNames.substring(0, unsetIdsAndNames.length()-1);
		}
		
		this.setWebData("userId", userId);
		this.setWebData("hasSetIdsAndNames", hasSetIdsAndNames);
		this.setWebData("unsetIdsAndNames", unsetIdsAndNames);
		
		return result;
	}

	/**
	 * Doubles single quotes so the value can sit inside a SQL string literal. A null input returns
	 * null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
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
