/*
 * Prepares post assignment data for one user. bizExecute first fetches candidate posts: when
 * isOrgUser is true through sOrgData filtered by a whereCondition built from the table model,
 * otherwise through orgData for the user's org read from SUser.viewDetail. It then fetches the
 * user's SPostUser rows with a USERID filter and splits the candidates into assigned and
 * unassigned lists, each encoded as "id,name" pairs joined by semicolons. Both queries share the
 * whereCondition key, so the candidate query must run first.
 */
package com.garratec.fmp.system.user.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.core.frame.delegate.SearchDataListDel;
import com.garratec.fmp.core.frame.tablemodel.TableModel;
import com.garratec.fmp.log.FMPLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSetPostAction extends FrameAction {

	@Override
	public String bizExecute() throws Exception {
		String rtStr = "success";// 返回消息状态码
		String isOrgUser = (String) getWebData("isOrgUser");
		List<?> usl=null;
		
		if(isOrgUser!=null&&"true".equals(isOrgUser)){
			
			// ------------- 共通处理，处理权限范围，组装查询条件 begin-------------
			// 根据表模型id生成表模型对象;
			TableModel currTblMdl = FMPContex.getTableModel(getTableModelId());

			// The filter is the key limit condition, the table model's query conditions and
			// getFreezeCondition, concatenated in that order with no separator added here.
			SearchDataListDel sdlDel = new SearchDataListDel(this.contex);

			// 关健字查询
			String keyLimitCondition = sdlDel.getKeyLimitCondition(currTblMdl, (String)getWebData("keyLimit"));

			String queryCondition = sdlDel.getQueryCondition(currTblMdl);

			String freezeCondition = getFreezeCondition();

			// 组装查询条件
			setWebData("whereCondition", keyLimitCondition + queryCondition + freezeCondition);
			
			FMPLog.printLog("whereCondition========="+keyLimitCondition + queryCondition + freezeCondition);
			// ------------- 共通处理，处理权限范围，组装查询条件 end----------------
			
			usl = sqlSession.selectList(getTableModelId() + ".sOrgData", getWebDataMap());// 当前机构下所有的工作岗位
		}else{
			//根据传过来的用户ID查询出用户详细信息
			Map detailData = (Map) sqlSession.selectOne("SUser" + "." + "viewDetail", getWebDataMap());
			String orgId=(String) detailData.get("ORGID");
			FMPLog.printLog("ORGID======"+orgId);
			//然后把岗位查询语句的动态参数重置
			setWebData("ORGID", orgId);
			// orgData runs with the ORGID taken from the user's detail row.
			usl = sqlSession.selectList(getTableModelId() + ".orgData", getWebDataMap());// 当前机构下所有的工作岗位
			FMPLog.printLog("usl======"+usl);
		}
		
		
		
		// RID is written back unchanged before the viewDetail lookup, which supplies the USERID
		// used as the filter below.
		String rid = (String) getWebData("RID");
		setWebData("RID", rid);
		//根据传过来的用户ID查询出用户详细信息
		Map detailData = (Map) sqlSession.selectOne("SUser" + "." + "viewDetail", getWebDataMap());
		String userId=(String) detailData.get("USERID");
		
		//然后再去查出对应机构下用户为当前用户的所有数据
		setWebData("whereCondition", " USERID='" + escapeLiteral(userId) + "'");
		
		String unsetIdsAndNames="";
		String hasSetIdsAndNames="";

		// Reads the USERID filter just set, which replaced the org branch's condition; moving this
		// query before the candidate query would change what both return.
		List<?> postusl = sqlSession.selectList("SPostUser.listData", getWebDataMap());
		Map<String,Object> postUserMap=new HashMap<String,Object>();
		// POSTID values are compared as strings; candidates P1 Clerk and P2 Driver with P1
		// assigned give hasSet "P1,Clerk;" and unset "P2,Driver;".
		if (postusl != null && postusl.size() > 0) {
			for(int i=0;i<usl.size();i++){
				Map<String,Object> userMap=(Map<String, Object>) usl.get(i);
				postUserMap = null;
				String postid=userMap.get("POSTID")+"";
				
				//和已分配的判断当前岗位在不在里面
				boolean b=false;
				for(int j=0;j<postusl.size();j++){
					postUserMap = (Map<String, Object>) postusl.get(j);
					
					if(postid.equals(postUserMap.get("POSTID")+"")){
						b=true;
						break;
					}
				}
				
				if(b){
					//说明这个岗位在列表中，需要放置到hasSetIdsAndNames这个里面
					hasSetIdsAndNames=hasSetIdsAndNames+ userMap.get("POSTID")+","+userMap.get("POSTNAME")+";";
				}else{
					unsetIdsAndNames=unsetIdsAndNames+userMap.get("POSTID")+","+userMap.get("POSTNAME")+";";
				}
			}
		}else{
			// No assigned posts: every candidate goes to the unassigned list.
			for(int j=0;j<usl.size();j++){
				Map<String,Object> userMap=(Map<String, Object>) usl.get(j);
				unsetIdsAndNames=unsetIdsAndNames+userMap.get("POSTID")+","+userMap.get("POSTNAME")+";";
			}
		}
		
		// Removes the final semicolon so a list reads like "P1,Clerk;P3,Cook".
		if(hasSetIdsAndNames!=""&&hasSetIdsAndNames.length()>0){
			hasSetIdsAndNames=hasSetIdsAndNames.substring(0, hasSetIdsAndNames.length()-1);
		}
		
		if(unsetIdsAndNames!=""&&unsetIdsAndNames.length()>0){
			unsetIdsAndNames=unsetIdsAndNames.substring(0, unsetIdsAndNames.length()-1);
		}
		
		// Unlike the department screen, no orgId or default department is returned here.
		setWebData("userId", userId);
		setWebData("hasSetIdsAndNames", hasSetIdsAndNames);
		setWebData("unsetIdsAndNames", unsetIdsAndNames);
		
		return rtStr;
	}

	/**
	 * Doubles single quotes for the USERID literal; a'b becomes a''b, and null passes through,
	 * giving USERID='null'.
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
