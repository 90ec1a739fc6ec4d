/*
 * Runs a job class by name outside the Quartz scheduler. run loads the class, creates an instance
 * with its no-argument constructor, and calls its public manualExcute(String) with the job code by
 * reflection. Failures are printed and swallowed, so the thread ends normally.
 */
package com.garratec.fmp.job;

import com.garratec.fmp.log.FMPLog;

import java.lang.reflect.Method;
import java.sql.Time;
import java.util.Calendar;

/*
 * @description 任务调度线程类，
 * 通过反射创建任务类实例并调用其manualExcute方法
 */
public class JobThread extends Thread {
	private String jobClassStr = "";
	private String jobCode = "";

	public JobThread(String _jobClassStr, String _jobCode) {
		jobClassStr = _jobClassStr;
		jobCode = _jobCode;
	}

	// 线程调度总入口
	public void run() {
		Time beginTime = null;
		Time endTime = null;
		try {
			beginTime = new Time(Calendar.getInstance().getTimeInMillis());
			Class taskClass = Class.forName(jobClassStr);
			Object jobInstance = taskClass.newInstance();
			// Looks up manualExcute taking a String, as BaseJob declares it, so the named class
			// must expose that public method.
			Method method = taskClass.getMethod("manualExcute",
					new Class[] { jobCode.getClass() });
			method.invoke(jobInstance, new Object[] { jobCode });
			endTime = new Time(Calendar.getInstance().getTimeInMillis());
		} catch (ClassNotFoundException e) {
			endTime = new Time(Calendar.getInstance().getTimeInMillis());
			FMPLog.printErr("任务运行失败，请检查任务执行类是否正确！");
			e.printStackTrace();
		} catch (Exception e) {
			endTime = new Time(Calendar.getInstance().getTimeInMillis());
			System.err.println("任务运行失败，调用类方法错！");
			e.printStackTrace();
		}
	}

}
