/*
 * Prepares department assignment data for one user. bizExecute loads candidate departments, either
 * straight from the request parameters when isOrgUser is true or for the user's org found through
 * SUser.viewDetail, then loads the user's SDeptUser rows and splits the candidates into assigned
 * and unassigned lists. Each list goes back as "id,name" pairs joined by semicolons.
 */
package com.garratec.fmp.system.user.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSetDeptsAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		String rtStr = "success";// 返回消息状态码
		String isOrgUser = (String) getWebData("isOrgUser");
		List<?> usl=null;

		if(isOrgUser!=null&&"true".equals(isOrgUser)){
			// sDeptData runs with the web data map as received; this branch looks up no ORGID.
			usl = sqlSession.selectList(getTableModelId() + ".sDeptData", getWebDataMap());// 当前机构下所有的部门
		}else{
			//根据传过来的用户ID查询出用户详细信息
			Map detailData = (Map) sqlSession.selectOne("SUser" + "." + "viewDetail", getWebDataMap());
			
			String orgId=(String) detailData.get("ORGID");
			FMPLog.printLog("ORGID======"+orgId);
			//然后把机构查询语句的动态参数重置
			setWebData("ORGID", orgId);
			
			usl = sqlSession.selectList(getTableModelId() + ".deptData", getWebDataMap());// 当前机构下所有的部门
			FMPLog.printLog("usl======"+usl);
		}

		
		String rid = (String) getWebData("RID");
		setWebData("RID", rid);
		//根据传过来的用户ID查询出用户详细信息
		Map detailData = (Map) sqlSession.selectOne("SUser" + "." + "viewDetail", getWebDataMap());
		String userId=(String) detailData.get("USERID");
		String orgId=(String) detailData.get("ORGID");
		String curruserdeptId = (String) detailData.get("DEPTID");//用户默认所属部门
		
		//然后再去查出对应机构下用户为当前用户的所有数据
		setWebData("whereCondition", " USERID='" + escapeLiteral(userId) + "'");
		
		String unsetIdsAndNames="";
		String hasSetIdsAndNames="";

		List<?> deptusl = sqlSession.selectList("SDeptUser.listData", getWebDataMap());
		//将用户已分配的部门数据和所有的部门数据进行对码
		Map<String,Object> deptUserMap=new HashMap<String,Object>();
		// Candidates are matched against every assigned row by DEPTID compared as strings; with
		// candidates D1 Sales and D2 HR and D2 assigned, hasSet becomes "D2,HR;" and unset
		// "D1,Sales;".
		if (deptusl != null && deptusl.size() > 0) {
			for(int i=0;i<usl.size();i++){
				Map<String,Object> userMap=(Map<String, Object>) usl.get(i);
				String deptid=userMap.get("DEPTID")+"";
				
				//和已分配的判断当前部门在不在里面
				boolean b=false;
				for(int j=0;j<deptusl.size();j++){
					deptUserMap = (Map<String, Object>) deptusl.get(j);
					
					if(deptid.equals(deptUserMap.get("DEPTID")+"")){
						b=true;
						break;
					}
				}
				
				if(b){
					//说明这个部门ID在列表中，需要放置到hasSetIdsAndNames这个里面
					hasSetIdsAndNames=hasSetIdsAndNames+ userMap.get("DEPTID")+","+userMap.get("DEPTNAME")+";";
				}else{
					unsetIdsAndNames=unsetIdsAndNames+userMap.get("DEPTID")+","+userMap.get("DEPTNAME")+";";
				}
			}
		}else{
			// With no assigned rows every candidate counts as unassigned.
			for(int j=0;j<usl.size();j++){
				Map<String,Object> userMap=(Map<String, Object>) usl.get(j);
				unsetIdsAndNames=unsetIdsAndNames+userMap.get("DEPTID")+","+userMap.get("DEPTNAME")+";";
			}
		}
		
		// Drops the trailing semicolon, giving "D2,HR"; an empty list stays empty.
		if(hasSetIdsAndNames!=""&&hasSetIdsAndNames.length()>0){
			hasSetIdsAndNames=hasSetIdsAndNames.substring(0, hasSetIdsAndNames.length()-1);
		}
		
		if(unsetIdsAndNames!=""&&unsetIdsAndNames.length()>0){
			unsetIdsAndNames=unsetIdsAndNames.substring(0, unsetIdsAndNames.length()-1);
		}
		
		setWebData("userId", userId);
		setWebData("orgId", orgId);
		setWebData("curruserdeptId", curruserdeptId);
		setWebData("hasSetIdsAndNames", hasSetIdsAndNames);
		setWebData("unsetIdsAndNames", unsetIdsAndNames);
		
		return rtStr;
	}

	/**
	 * Doubles each single quote for the SQL literal; null stays null and is then concatenated as
	 * the text null.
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
