/*
 * Abstract Quartz job that wraps a subclass's jobExcute with run-state bookkeeping and a log row.
 * execute (the scheduler entry) and manualExcute (reached from JobThread) follow the same order:
 * mark the job running, record the start time and description, run jobExcute, then commit or roll
 * back the shared sqlSession. After that they mark the job free and insert a log row through a
 * session of their own. Subclasses get that shared sqlSession, plus request and session maps,
 * through getContex. isReady reads the job's state flags from the database.
 */
package com.garratec.fmp.job;

import com.opensymphony.xwork2.ActionContext;
import com.strutsframe.db.DBSqlSession;
import com.garratec.fmp.core.base.FMPContex;
import com.garratec.fmp.log.FMPLog;

import java.util.HashMap;
import java.util.Map;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Job基类
 *
 */
public abstract class BaseJob implements Job {

	/**
	 * Opened lazily by getContex. execute and manualExcute commit it on success and roll it back
	 * on failure, then close it and set it to null in their finally blocks, so a later run starts
	 * without a leftover session.
	 */
	protected DBSqlSession sqlSession = null;
    /**
     * Request map taken from the ActionContext by getContex, or created and put into it when
     * absent.
     */
    private Map<String, Object> webDataMap = null;
    /**
     * Session map from the ActionContext; getContex fills it with a system-task identity when the
     * context has none.
     */
    protected Map<String, Object> sessionMap = null; 
    private boolean manualFlag = true;//是否是手工调度
    
    private String jobCode;//任务代码
    private String jobName;//任务名称
    private String beginTime;//开始时间
    private String endTime;//结束时间
    /**
     * Written into the log row as is; only setErrType changes it from "000".
     */
    private String errType = "000";//异常类型
    /**
     * execute and manualExcute set this to "1" when jobExcute or the commit throws; otherwise it
     * keeps its initial "0" or whatever a subclass set.
     */
    private String executeResult = "0";//执行结果(0-成功,1-失败)
    private String executeDesc;//执行描述
    
    public String getJobCode() {
		return jobCode;
	}

	public void setJobCode(String jobCode) {
		this.jobCode = jobCode;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getErrType() {
		return errType;
	}

	public void setErrType(String errType) {
		this.errType = errType;
	}
	
	public String getExecuteResult() {
		return executeResult;
	}

	public void setExecuteResult(String executeResult) {
		this.executeResult = executeResult;
	}

	public String getExecuteDesc() {
		return executeDesc;
	}

	public void setExecuteDesc(String executeDesc) {
		this.executeDesc = executeDesc;
	}
	
	public boolean isManualFlag() {
		return manualFlag;
	}

	public void setManualFlag(boolean manualFlag) {
		this.manualFlag = manualFlag;
	}
	
	//JOB执行过程中记录信息
	public void addJobExecuteDesc(String desc){
		// Appends after a newline. For example, "自动任务调度！" plus desc gives two lines. execute and
		// manualExcute set the description before jobExcute, so appends start from that text.
		setExecuteDesc(this.getExecuteDesc() + "\n" + desc);
	}
	
    /**
     * Any exception thrown here is caught by execute or manualExcute, which record the run as
     * failed instead of propagating it.
     */
    public abstract void jobExcute(String jobCode) throws JobExecutionException;

	public void execute(JobExecutionContext jobContext) throws JobExecutionException {
		// Only the exact string "false" disables runs; a missing property or any other value lets
		// the job run. The early return skips the state updates and the log row.
		if("false".equals(FMPContex.getSystemProperty("QUARZE_ENABLE"))){
			FMPLog.printLog("任务调度不可用");
			return;
		}
		
		FMPLog.printLog("任务调度入口...");
		
		//调用任务
    	String jobCode = jobContext.getJobDetail().getName();
    	setJobName(jobContext.getJobDetail().getDescription());
    	try {
        	//更新任务运行状态为： 启动
    		setStatusRunning(jobCode);
    		setJobCode(jobCode);
    		setBeginTime(FMPContex.getCurrentTime());
    		setExecuteDesc("自动任务调度！");
    		jobExcute(jobCode);
    		setEndTime(FMPContex.getCurrentTime());	
			// Only non-null if jobExcute called getContex; jobs that never open the shared session
			// skip the commit.
			if (sqlSession != null)
				sqlSession.commit();
		} catch (Exception e) {
			if (sqlSession != null)
				sqlSession.rollback();
			e.printStackTrace();
			// Failure path: the end time is left unset, the result becomes "1", and a note is
			// appended to the description.
			setExecuteResult("1");
			addJobExecuteDesc("执行任务出现异常，请联系管理员分析系统日志");
		} finally {
			//更新任务运行状态为： 停止
	    	setStatusFree(jobCode);
			if (sqlSession != null) {
				sqlSession.close();
				sqlSession = null;
			}
			// The log goes through a fresh session, so it is committed even when the job's own
			// work was rolled back.
			DBSqlSession session = null;
			try {
				session = new DBSqlSession(FMPContex.DBConnection.openSqlSession(null));
				writeJobLog(session);
				session.commit();
			}  catch (Exception e) {
				session.rollback();
				e.printStackTrace();
			} finally {
				session.close();
			}
		}
	}
    
   	/**
   	 * Same sequence as execute, for runs started outside Quartz, such as JobThread calling it by
   	 * reflection. The code arrives as an argument and jobName is not set here, so the log row
   	 * carries whatever name the instance already held.
   	 */
   	public void manualExcute(String jobCode) throws JobExecutionException {
		if("false".equals(FMPContex.getSystemProperty("QUARZE_ENABLE"))){
			FMPLog.printLog("任务调度不可用");
			return;
		}
		
    	try {
        	//更新任务运行状态为： 启动
    		setStatusRunning(jobCode);
    		setJobCode(jobCode);
    		setBeginTime(FMPContex.getCurrentTime());
    		setExecuteDesc("手工任务调度！");
    		jobExcute(jobCode);
    		setEndTime(FMPContex.getCurrentTime());	
			if (sqlSession != null)
				sqlSession.commit();
		} catch (Exception e) {
			if (sqlSession != null)
				sqlSession.rollback();
			e.printStackTrace();
			setExecuteResult("1");
			addJobExecuteDesc("执行任务出现异常，请联系管理员分析系统日志");
		} finally {
			//更新任务运行状态为： 停止
	    	setStatusFree(jobCode);
			if (sqlSession != null) {
				sqlSession.close();
				sqlSession = null;
			}
			DBSqlSession session = null;
			try {
				session = new DBSqlSession(FMPContex.DBConnection.openSqlSession(null));
				writeJobLog(session);
				session.commit();
			}  catch (Exception e) {
				session.rollback();
				e.printStackTrace();
			} finally {
				session.close();
			}
		}
	}
    
    /**
	 * 检验任务是否准备完毕，是否可以执行
	 * 
	 * @param jobCode
	 *            任务代码
	 * @return 检验结果(true：可以运行/false：不可以运行)
	 */
    @SuppressWarnings("rawtypes")
   	protected boolean isReady(String jobCode) {
    	DBSqlSession session = null;
    	Map jobData = null;
    	try {
    		session = new DBSqlSession(FMPContex.DBConnection.openSqlSession(null));
    		Map<String, String> params = new HashMap<String, String>();
			params.put("JOBCODE", jobCode);
			// Looks up the job row by code; if the query throws, jobData stays null and the method
			// returns false.
			jobData = (Map) session.selectOne("SJobInfo.selectJobMsg", params);
			session.commit();
    	} catch (Exception e) {
			session.rollback();
			e.printStackTrace();
		} finally {
			session.close();
		}
		if(jobData!=null && jobData.size()>0){
			String usabled = jobData.get("JOBSTATE").toString();
			String state = jobData.get("EXECUTESTATE").toString();
			// Ready only when both JOBSTATE and EXECUTESTATE are "1". For example, a row that
			// setStatusRunning marked "2" is reported not ready until setStatusFree resets it.
			if(usabled.equals("1") && state.equals("1")){
				FMPLog.printLog("可以运行......" + jobData);
				return true;
			}
			FMPLog.printLog("不可以运行......");
			return false;
		}else{
			FMPLog.printLog("不可以运行......");
			return false;
		}
	}
    
  //更新任务运行状态为： 停止
    protected void setStatusFree(String jobCode){
    	DBSqlSession session = null;
		try {
			session = new DBSqlSession(
					   FMPContex.DBConnection.openSqlSession(null));
			Map<String, Object> params =new HashMap<String, Object>();
			// 1 is the idle value that isReady requires.
			params.put("EXECUTESTATE", 1);
			params.put("JOBCODE", jobCode);
			session.update("SJobInfo.updateExecuteStateMsg", params);
			FMPLog.printLog("停止......" + params);
			session.commit();
		} catch (Exception e) {
			session.rollback();
			e.printStackTrace();
		} finally {
			session.close();
		}
    }
  //更新任务运行状态为： 运行中
    protected void setStatusRunning(String jobCode){
    	DBSqlSession session = null;
		try {
			session = new DBSqlSession(
					   FMPContex.DBConnection.openSqlSession(null));
			Map<String, Object> params =new HashMap<String, Object>();
			// 2 marks the job as running; isReady rejects any value other than 1.
			params.put("EXECUTESTATE", 2);
			params.put("JOBCODE", jobCode);
			session.update("SJobInfo.updateExecuteStateMsg", params);
			FMPLog.printLog("运行中......" + params);
			session.commit();
		} catch (Exception e) {
			session.rollback();
			e.printStackTrace();
		} finally {
			session.close();
		}
    }
    
    @SuppressWarnings("unchecked")
    public ActionContext getContex() {
		// ActionContext is held per thread, and a scheduler thread may have none. In that case an
		// empty one is built, and it is only returned, not installed for the thread.
		ActionContext ac = ActionContext.getContext();
		if (ac == null) {
			ac = new ActionContext(new HashMap<String, Object>());
		}
		if (sqlSession == null) {
			// Reused across calls within one run, so every getContex caller shares one transaction
			// that execute or manualExcute commits or rolls back.
			sqlSession = new DBSqlSession(
					FMPContex.DBConnection.openSqlSession(null));
		}
		// Puts the underlying session under "sqlSession" so code reading the context works in the
		// same transaction.
		ac.put("sqlSession", sqlSession.getSqlSession());
		webDataMap = (Map<String, Object>) ac.get("request");
		if (webDataMap == null) {
			webDataMap = new HashMap<String, Object>();
			ac.put("request", webDataMap);
		}
		sessionMap = ac.getSession();
		// With no session map, a fixed system-task identity is set: both name fields read 系统任务,
		// the org is FMPContex.MAINORGID, and the other IDs are null.
		if (sessionMap == null) {
			sessionMap = new HashMap<String, Object>();
			sessionMap.put("LOGINCODE", null);
			sessionMap.put("CURR_USERID", null);
			sessionMap.put("CURR_USERNAME", "系统任务");
			sessionMap.put("CURR_DEPTNAME", "系统任务");			
			sessionMap.put("CURR_ORGID", FMPContex.MAINORGID);						
			sessionMap.put("CURR_DEPTID", null);
			sessionMap.put("CURR_POSTID", null);
			ac.setSession(sessionMap);
		}
		return ac;
	}
    
    /**
	 * 写任务执行的日志信息
	 * 
	 * @param dbSqlSession
	 *            数据库连接实例
	 */
    public void writeJobLog(DBSqlSession dbSqlSession){
    	// Each call generates a new RID, so every run adds a row. The caller commits, as execute
    	// and manualExcute do with their separate session.
    	Map savaMap = new HashMap();
    	savaMap.put("RID", FMPContex.getNewUUID());
    	savaMap.put("JOBCODE", getJobCode());
    	savaMap.put("JOBNAME", getJobName());
    	savaMap.put("BEGINTIME", getBeginTime());
    	savaMap.put("ENDTIME", getEndTime());
    	savaMap.put("ERRTYPE", getErrType());
    	savaMap.put("EXECUTERESULT", getExecuteResult());
    	savaMap.put("EXECUTEDESC", getExecuteDesc());
    	dbSqlSession.insert("SJobLog.insertSave", savaMap);
    }
    
}
