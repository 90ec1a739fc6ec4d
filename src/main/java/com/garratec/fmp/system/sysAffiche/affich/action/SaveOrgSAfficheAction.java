/*
 * Replaces the set of organisations linked to one SAffiche record. It deletes every SAfficheOrg
 * row for the request's afficheId, then inserts one row per comma-separated id in ids, and returns
 * the "msg" result.
 */
package com.garratec.fmp.system.sysAffiche.affich.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.FrameAction;

import org.apache.commons.lang3.StringUtils;

/**
 * 增加操作
 */
public class SaveOrgSAfficheAction extends FrameAction{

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
		String nowTime = FMPContex.getCurrentTime();
		String afficheid=(String)getWebData("afficheId");
		// The delete statement gets the web data map, which must hold the key as AFFICHEID, so the
		// request's afficheId is first copied under that name.
		setWebData("AFFICHEID", afficheid);
		sqlSession.delete("SAfficheOrg.deleteDataByAFFICHEID", this.getWebDataMap());
		String orgids=(String)getWebData("ids");
		// An empty or missing ids value still removes the old links but adds none.
		if(StringUtils.isNotEmpty(orgids)){
			String []orgidArr=orgids.split(",");
			for(int i=0;i<orgidArr.length;i++){
				// The one web data map is reused for each insert, so RID is renewed per row. For
				// example, "A,B" gives two rows with different RIDs but the same CREATTIME.
				setWebData("RID", FMPContex.getNewUUID());
				setWebData("CREATORID", this.getSessionParameter("CURR_USERID"));
				setWebData("CREATTIME", nowTime);

				setWebData("ORGID", orgidArr[i]);
				sqlSession.insert("SAfficheOrg.insertSave", this.getWebDataMap());
			}
		}

		setMsg("新增数据成功。");
		return "msg";
	}



	/**
	 * biz执行后的处理
	 */
	@Override
	public void afterBiz() throws Exception{
		super.afterBiz();
	}

}
