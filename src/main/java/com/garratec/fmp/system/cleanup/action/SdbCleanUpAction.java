/*
 * Runs a database cleanup request: when the CLEANUP_LOG request value is present, its
 * comma-separated statement ids run as deletes under this action's SQL map namespace. Then message
 * MSG0069 is shown and "empty" is returned.
 */
package com.garratec.fmp.system.cleanup.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.log.FMPLog;
import com.garratec.fmp.system.cleanup.delegate.SdbCleanUpDel;

public class SdbCleanUpAction extends FrameAction {

	@Override
	public void beforeBiz() throws Exception {
		FMPLog.printLog("数据库清理操作结开始");
		super.beforeBiz();
	}

	@Override
	public String bizExecute() throws Exception {
		

		SdbCleanUpDel scud = new SdbCleanUpDel(contex);
		//先执行日志清理
		
		String cleanUpLog = (String)getWebData("CLEANUP_LOG") ;
		
		if(cleanUpLog != null){
			FMPLog.printLog("执行日志清理");
			scud.executeSqlList(getSqlMapNamespace(), cleanUpLog);
		}
		
		
		// The message is shown whether or not any cleanup statement ran.
		showMessage("MSG0069");
		
		
		return "empty";
	}

	@Override
	public void afterBiz() throws Exception {
		
		FMPLog.printLog("数据库清理操作结束");
		super.afterBiz();

	}

}
