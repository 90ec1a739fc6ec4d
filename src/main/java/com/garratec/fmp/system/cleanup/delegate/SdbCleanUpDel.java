/*
 * Runs a list of delete statements named by id, each qualified by a namespace, passing the shared
 * web data map as the parameter of every one.
 */
package com.garratec.fmp.system.cleanup.delegate;

import com.opensymphony.xwork2.ActionContext;
import com.garratec.fmp.core.base.delegate.BaseDelegate;
import com.garratec.fmp.log.FMPLog;

public class SdbCleanUpDel extends BaseDelegate {

	public SdbCleanUpDel(ActionContext contex) {
		super(contex);
	}

	public void executeSqlList(String sqlNamespace,String sqlList){
		if(sqlList != null ){
			// For example "a,b" under namespace N runs N.a and then N.b; ids are not trimmed.
			String[] sqlAry = sqlList.split(",");
			for(String sql_id:sqlAry){
				FMPLog.debug("执行清理语句："+sql_id);
				
				sqlSession.delete(sqlNamespace+"."+sql_id, getWebDataMap());
			}
		}
	}
}
