/*
 * Loads usable jobs from the database and registers each one with the shared Quartz scheduler
 * under a cron trigger. run reads the rows and passes them to executeJobs, which builds JobDetail
 * and CronTrigger pairs and then starts the scheduler. stop shuts the scheduler down and clears it
 * in FMPContex, and refresh calls stop then run. Results are strings, with null meaning success.
 */
package com.garratec.fmp.job;

import com.strutsframe.db.DBSqlSession;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.log.FMPLog;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;

public class JobUtil {

	protected DBSqlSession sqlSession = null;
	
	/**
	 * Uses the caller's session when given, otherwise opens one; no method here closes it.
	 */
	public JobUtil(DBSqlSession _sqlSession) {
		if(_sqlSession!=null)
			sqlSession = _sqlSession;
		
		if (sqlSession == null) {
			sqlSession = new DBSqlSession(FMPContex.DBConnection.openSqlSession(null));
		}
	}
	
	/* 加载任务信息 */
	public List getJobsFromDB(){
		Map map = new HashMap();
		// The whereCondition fragment selects rows with JOBSTATE '1', the same usable value that
		// isReady checks.
		map.put("whereCondition", " and JOBSTATE = '1'");
		return sqlSession.selectList("SJobInfo.listData", map);
	}
	
	/* 根据任务 加载实行任务 */
	@SuppressWarnings("unchecked")
	public String executeJobs(List joblist){
		String state = null;
		Map map = null;
		try {
			Scheduler sched = FMPContex.getScheduler();
			for (Iterator iterator = joblist.iterator(); iterator.hasNext();) {
				map = (Map) iterator.next();
				FMPLog.printLog("准备加载任务："+map.get("JOBNAME")+"["+map.get("JOBCODE")+"]..."  );
				//计算时间表达式
				String exps = (String) map.get("TIMEEXPRESSION");
				// d is kept below 0.6 so its first two decimals form 00-59. For example, d=0.4373
				// gives seconds "43" and minute digit "7". d is written out in full (no exponent)
				// and padded with zeros, so a small or short d gives "00" and "0".
				double d ;
				d = Math.random();
				if(d>=0.6){
					d = 1-d;
				}
				String rds = new BigDecimal(d).toPlainString()+"0000";
				String scn = rds.substring(2, 4);
				String mnt = rds.substring(4, 5);
				// The every-minute expression takes the random digit as its minute start; for
				// example, mnt "7" gives "0 7/1 * * * ?".
				if("0 * * * * ?".equals(exps)){
					exps = "0 "+mnt+"/1 * * * ?" ;
					FMPLog.printLog("任务调度时间表达式已改为："+exps); 
				}
				// Replaces the first character, which is taken to be a one-character seconds
				// field, with scn. For example, "0 0/5 * * * ?" with scn "43" becomes "43 0/5 * *
				// * ?".
				exps = scn + exps.substring(1) ;
				
				// Job name and group are both JOBCODE, which BaseJob.execute reads back as the job
				// code. Class.forName throws if JOBCLASS cannot be loaded.
				JobDetail jbd = new JobDetail((String) map.get("JOBCODE"),
					(String) map.get("JOBCODE"),
					Class.forName((String) map.get("JOBCLASS")));
				jbd.setDescription((String) map.get("JOBNAME"));
				// The trigger's name, group, target job name and job group are all JOBCODE, which
				// ties it to the detail above.
				CronTrigger trig = new CronTrigger((String) map.get("JOBCODE"),
					(String) map.get("JOBCODE"),
						(String) map.get("JOBCODE"),
						(String) map.get("JOBCODE"),exps);
				sched.scheduleJob(jbd, trig);
				FMPLog.printLog(map.get("JOBNAME") + "["+map.get("JOBCODE") + "] 加载成功！调度表达式：" + exps);
			}
			// Reached only when every row was scheduled; any exception skips the start and leaves
			// state holding a message.
			sched.start();
			FMPLog.printLog("成功启动调度管理器！");
		} catch (SchedulerException e) {
			state = "启动作业调度管理器时出现错误，所有作业启动失败！";
			FMPLog.printErr(state);
			e.printStackTrace();
		} catch (ParseException e1) {
			state = "作业启动时间表达式解析错误，所有作业启动失败！";
			FMPLog.printErr(state);
			e1.printStackTrace();
		} catch (ClassNotFoundException e2) {
			state = "未找到作业描述Java类，所有作业启动失败！";
			FMPLog.printErr(state);
			e2.printStackTrace();
		} catch (Exception e3) {
			state = "未知异常，所有作业启动失败！";
			FMPLog.printErr(state);
			e3.printStackTrace();
		}
		// null when all jobs were loaded and the scheduler started.
		return state;
	}
	
	// 初始化入口函数
	/* 开始启动定时任务起动 */
	public String run() throws Exception {
		List jobsList = getJobsFromDB();
		FMPLog.printLog("获取到" + jobsList.size() + "个要运行的任务！");
		return executeJobs(jobsList);
	}
	
	// 停止
	public void stop() throws Exception {
		// Shuts down the shared scheduler and clears it in FMPContex, so a later run has to get a
		// scheduler from FMPContex again.
		FMPContex.getScheduler().shutdown();
		FMPContex.setScheduler(null);
	}
	
	// 刷新
	public String refresh() throws Exception {
		String state = "";
		stop();
		// Returns run's result: null on success, otherwise the message that is also printed.
		state = run();
		if (state == null)
			System.out.println("刷新任务成功！");
		else 
			System.out.println(state);
		return state ;
	}
}
