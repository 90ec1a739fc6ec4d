/*
 * Prepares the organisation assignment view for one SAffiche record. It lists organisations with
 * the table model's listData query and loads the record by RID to get its AFFICHEID. It then lists
 * the SAfficheOrg links for that id. Each organisation goes into either an assigned or an
 * unassigned string of "ORGID,ORGNAME" pairs joined by ";". Both strings and afficheId are put in
 * web data for the "success" result.
 */
package com.garratec.fmp.system.sysAffiche.affich.action;

import com.garratec.fmp.core.frame.action.FrameAction;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询操作
 */
public class SetOrgSAfficheAction extends FrameAction{

	/*
	 * 业务执行前的操作
	 * */
	@Override
	public void beforeBiz()throws Exception{

		super.beforeBiz();


	}
	/*
	 * 业务执行
	 * */
	@Override
	public String bizExecute() throws Exception{
		String rtStr="success";
		//查询部门数据
		List usl=sqlSession.selectList(this.getTableModelId()+".listData", this.getWebDataMap());
		String rid=(String)getWebData("RID");
		setWebData("RID", rid);
		//查询放入map中
		Map detailData=(Map)sqlSession.selectOne("SAffiche.viewDetail", this.getWebDataMap());
		String afficheId=(String)detailData.get("AFFICHEID");
		// The id is embedded as a SQL literal in the whereCondition filter, so single quotes are
		// doubled. For example, a'b becomes 'a''b'.
		setWebData("whereCondition", " AFFICHEID='"+StringUtils.replace(afficheId, "'", "''")+"'");
		String unsetIdsAndNames="";
		String hasSetIdsAndNames="";
		List afficheorgusl=sqlSession.selectList("SAfficheOrg.listData", this.getWebDataMap());
		Map<String,Object> orgMap=null;
		Map afficheOrgMap=new HashMap();
		String orgId="";
		boolean b=false;
		// With no links, every organisation is unassigned. Otherwise each one is matched by
		// comparing ORGID values as strings. For example, orgs 1 and 2 with a link to 2 give
		// assigned "2,Name2" and unassigned "1,Name1".
		if(afficheorgusl!=null&&afficheorgusl.size()>0){
			for(int i=0;i<usl.size();i++){
				orgMap=(Map)usl.get(i);
				afficheOrgMap=null;
				orgId=orgMap.get("ORGID")+"";
				b=false;
				for(int j=0;j<afficheorgusl.size();j++){
					afficheOrgMap=(Map)afficheorgusl.get(j);
					if(orgId.equals(afficheOrgMap.get("ORGID")+"")){
						b=true;
						break;
					}
				}
				if(b){
					hasSetIdsAndNames=hasSetIdsAndNames+orgMap.get("ORGID")+","+orgMap.get("ORGNAME")+";";
				}else{
					unsetIdsAndNames=unsetIdsAndNames+orgMap.get("ORGID")+","+orgMap.get("ORGNAME")+";";
				}
			}
		}else{
			for(int j=0;j<usl.size();j++){
				Map<String,Object> afficheMap=(Map)usl.get(j);
				unsetIdsAndNames=unsetIdsAndNames+afficheMap.get("ORGID")+","+afficheMap.get("ORGNAME")+";";
			}
		}
		// Drops the trailing ';' that the loops leave after the last pair.
		if(hasSetIdsAndNames!=""&&hasSetIdsAndNames.length()>0){
			hasSetIdsAndNames=hasSetIdsAndNames.substring(0, hasSetIdsAndNames.length()-1);
		}
		if(unsetIdsAndNames!=""&&unsetIdsAndNames.length()>0){
			unsetIdsAndNames=unsetIdsAndNames.substring(0, unsetIdsAndNames.length()-1);
		}
		setWebData("afficheId", afficheId);
		setWebData("hasSetIdsAndNames", hasSetIdsAndNames);
		setWebData("unsetIdsAndNames", unsetIdsAndNames);
		return rtStr;
	}


	/**
	 * biz执行后的处理
	 */
	@Override
	public void afterBiz() throws Exception{
		super.afterBiz();
	}
}
