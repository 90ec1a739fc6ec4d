/*
 * Reloads the job scheduler from its stored configuration: a JobUtil built on this request's
 * SqlSession does the refresh, then a success message is returned.
 */
package com.garratec.fmp.system.jobInfo.action;

import com.garratec.fmp.core.frame.action.FrameAction;
import com.garratec.fmp.job.JobUtil;

/**
 * 功能描述 :定时器基础配置信息刷新动作。
 *
 */
public class RefreshJobsAction extends FrameAction {
	
	public RefreshJobsAction(){
		super();
	}

	public String bizExecute() throws Exception{
		super.bizExecute();
		//创建JobUtil对象
		JobUtil ju = new JobUtil(sqlSession);
		//刷新定时器
		ju.refresh();
		setMsg("任务调度器刷新成功！");
		return "empty";
	}

}
