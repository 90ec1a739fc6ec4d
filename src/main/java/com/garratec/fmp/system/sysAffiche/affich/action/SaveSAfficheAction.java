/*
 * Saves a SAffiche record through CommonSaveAction. After that save, when a new record is added
 * with ISHEADQUARTERS "2", it also links the record to the current user's organisation in
 * SAfficheOrg.
 */
package com.garratec.fmp.system.sysAffiche.affich.action;

import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.core.frame.action.CommonSaveAction;

/**
 * 保存操作
 */
public class SaveSAfficheAction extends CommonSaveAction{


	/**
	 * biz执行后的处理
	 */
	@Override
	public void afterBiz() throws Exception{
		super.afterBiz();
		String nowTime = FMPContex.getCurrentTime();
		String opMode = this.getWebData("opMode").toString();
		String isHeadquarters = this.getWebData("ISHEADQUARTERS").toString();
		// Only an add with ISHEADQUARTERS "2" inserts the link, while edits and other values skip
		// it. Both web data values must be non-null, since toString is called on them.
		if(isHeadquarters.equals("2") && opMode.equals("add")){
			String afficheid=(String)getWebData("AFFICHEID");
			setWebData("RID", FMPContex.getNewUUID());
			setWebData("CREATORID", this.getSessionParameter("CURR_USERID"));
			setWebData("CREATTIME", nowTime);
			
			setWebData("ORGID", this.getSessionParameter("CURR_ORGID"));
			sqlSession.insert("SAfficheOrg.insertSave", this.getWebDataMap());
		}
	}

	/**
	 * biz执行前的处理
	 */
	@Override
	public void beforeBiz() throws Exception{
		super.beforeBiz();
	}	
}
