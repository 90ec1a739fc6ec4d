/*
 * Drives the job screens as an admin and observes runs only through S_JOBLOG counts. A manual run
 * of the seeded SENDSMS job must add one finished, successful log row and leave its EXECUTESTATE
 * at 1. A job saved with a per-second expression must log runs after a scheduler refresh, and must
 * stop logging once it is deleted and the scheduler refreshed again.
 */
package com.garratec.fmp.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garratec.fmp.WebApp;
import com.garratec.fmp.WebApp.Browser;

import org.junit.Test;

/** Job definitions, a job run now, and the scheduler reloaded with the saved jobs. */
public class JobInfoTest {

	@Test
	public void aJobRunNowFreesItsStateAndWritesItsLog() throws Exception {
		Browser b = WebApp.admin();
		String list = b.get("/system/jobInfo/ListSJobInfo.action?tableModelId=SJobInfo&moduleId=0520");
		assertTrue(list.contains("onclick=\"manualExecuteJob()\"") && list.contains("onclick=\"refreshJobs()\""));
		// Only finished, successful manual runs are counted, so one run raises the count by
		// exactly one.
		String logs = "SELECT COUNT(*) FROM S_JOBLOG WHERE JOBCODE = 'SENDSMS' AND EXECUTERESULT = '0' AND ENDTIME IS NOT NULL"
				+ " AND EXECUTEDESC LIKE '手工任务调度！%'";
		int before = Integer.parseInt(WebApp.one(logs));
		assertEquals("任务已经调启。", b.post("/system/jobInfo/ManualExecuteJob.action", "tableModelId", "SJobInfo", "RID", "JOB_SENDSMS"));
		// Checked at once, so the run's log row is already written when the reply arrives.
		assertEquals(before + 1, Integer.parseInt(WebApp.one(logs)));
		assertEquals("1", WebApp.one("SELECT EXECUTESTATE FROM S_JOBINFO WHERE JOBCODE = 'SENDSMS'"));
	}

	@Test
	public void aSavedJobRunsOnScheduleAfterRefreshUntilDeleted() throws Exception {
		Browser b = WebApp.admin();
		// JobUtil puts a random second in place of the first character: "0,0-59" still fires every second
		String rid = b.post("/system/jobInfo/SaveSJobInfo.action", "opMode", "add", "tableModelId", "SJobInfo", "JOBCODE", "EVERYSEC",
				"JOBNAME", "每秒任务", "JOBCLASS", "com.garratec.fmp.job.SendSmsJob", "TIMEEXPRESSION", "0,0-59 * * * * ?", "JOBSTATE", "1").substring(4);
		String runs = "SELECT COUNT(*) FROM S_JOBLOG WHERE JOBCODE = 'EVERYSEC' AND JOBNAME = '每秒任务' AND EXECUTEDESC LIKE '自动任务调度！%'";
		try {
			assertEquals("任务调度器刷新成功！", b.get("/system/jobInfo/RefreshJobs.action"));
			// Polls up to 50 times at 100 ms, about five seconds, until the first automatic run is
			// logged.
			for (int i = 0; i < 50 && "0".equals(WebApp.one(runs)); i++)
				Thread.sleep(100);
			assertTrue(Integer.parseInt(WebApp.one(runs)) > 0);
		} finally {
			// Delete and refresh run even when the wait fails, so the per-second job does not keep
			// firing into later tests.
			assertEquals("success", b.post("/system/jobInfo/DeleteSJobInfo.action", "tableModelId", "SJobInfo", "RID", rid));
			assertEquals("任务调度器刷新成功！", b.get("/system/jobInfo/RefreshJobs.action"));
		}
		// a deleted job is not scheduled again
		Thread.sleep(1200);
		// After 1.2 s, any run begun before the refresh has logged; the count must then not grow
		// over 1.5 s.
		String n = WebApp.one(runs);
		Thread.sleep(1500);
		assertEquals(n, WebApp.one(runs));
	}
}
