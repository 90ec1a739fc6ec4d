/*
 * Runs one configured timer job on demand, using the job class and code held in the record loaded
 * through the inherited view logic.
 */
package com.garratec.fmp.system.jobInfo.action;

import com.garratec.fmp.core.frame.action.CommonViewAction;
import com.garratec.fmp.job.JobThread;

/**
 * 
 * 功能描述 ：设置的定时任务手动执行
 *
 */
public class ManualExecuteJobAction extends CommonViewAction {

	public String bizExecute() throws Exception{
		super.bizExecute();
		// detailData is read only after super.bizExecute() returns, and this line relies on that
		// call order.
		JobThread thread = new JobThread((String) detailData.get("JOBCLASS"),(String) detailData.get("JOBCODE"));
		// run() is called in this thread, so the message below is set only after the job's run()
		// returns.
		thread.run();
		setMsg("任务已经调启。");
		return "empty";
	}
	
	/**
	 * An empty override, so the CommonViewAction afterBiz step is skipped here.
	 */
	public void afterBiz() throws Exception {
	}
	
}
