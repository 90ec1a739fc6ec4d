/*
 * Exercises several system tools through one admin session opened once for the class: the per-org
 * work calendar and working-day arithmetic, auto-code rules copied across orgs with their
 * counters, notice numbering under rule AC_S_GGBM, removal of old log rows before a date, and the
 * run log file. Working days are computed by loading WorkDateDel and its context classes through
 * the class loader of a connection from WebApp.db, so the call runs inside the application rather
 * than over HTTP. Rows the tests add carry a T6 prefix, and the notice rule's counter is left high
 * so later tests do not get a number twice.
 */
package com.garratec.fmp.system;

import static com.garratec.fmp.WebApp.one;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garratec.fmp.WebApp;
import com.garratec.fmp.WebApp.Browser;

import java.io.Closeable;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.time.Year;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** Work calendar and working days, auto-code rules, clean-up, run log. */
public class MiscToolsTest {
	private static final String CAL = "/system/workcalender/";
	/**
	 * Shared by every test; set before any of them runs.
	 */
	private static Browser b;

	@BeforeClass
	public static void signIn() throws Exception {
		b = WebApp.admin();
	}

	// March 2027 of org T6CAL: 1 is a Monday; weekends off, and Monday the 8th too
	private static final String MARCH = "0000011" + "1000011" + "0000011" + "0000011" + "000";

	@Test
	public void aMonthOfAnOrgIsShownAndSaved() throws Exception {
		// Query for org T6CAL, March 2027, reused for the view before and after saving.
		String q = "SWorkcalender.action?ORGID=T6CAL&tbSelYear=2027&tbSelMonth=3";
		// An unsaved month still shows its WORKDATE, together with the not-set message.
		assertTrue(b.get(CAL + q).contains("name=\"WORKDATE\" value=\"2027-3\"") && b.get(CAL + q).contains("本月尚未设置"));
		// The first save differs only in the second week (the 8th as a working day); the count of
		// 1 checked below shows the second save replaced it rather than adding a row.
		assertEquals("保存成功。", b.post(CAL + "SaveSWorkCalender.action", "ORGID", "T6CAL", "WORKDATE", "2027-3", "WORKTYPE", MARCH.replace("1000011", "0000011")));
		assertEquals("保存成功。", b.post(CAL + "SaveSWorkCalender.action", "ORGID", "T6CAL", "WORKDATE", "2027-3", "WORKTYPE", MARCH));
		// The page shows the saved day string back, one character per day.
		assertTrue(b.get(CAL + q).contains("name=\"WORKTYPE\" value=\"" + MARCH + "\""));
		assertEquals("1|" + MARCH, one("SELECT COUNT(*) || '|' || MAX(WORKTYPE) FROM S_WORKCALENDER WHERE ORGID = 'T6CAL' AND WORKDATE = '2027-3'"));
		// the signed-in user's org by default
		assertTrue(b.get(CAL + "SWorkcalender.action").contains("name=\"ORGID\" value=\"000001\""));
	}

	/** WorkDateDel.getRealDate as the workflow calls it, for a user of org T6CAL, inside the running application */
	private static String realDate(String date, int n) throws Exception {
		try (Connection c = WebApp.db()) {
			// This loader is used for every application class the call needs.
			ClassLoader cl = c.getClass().getClassLoader();
			Class<?> ac = cl.loadClass("com.opensymphony.xwork2.ActionContext");
			Object db = cl.loadClass("com.garratec.fmp.core.base.FMPContex").getField("DBConnection").get(null);
			// Opens a SQL session on the application's static DBConnection, passing a null String
			// argument.
			Object session = db.getClass().getMethod("openSqlSession", String.class).invoke(db, (String) null);
			// Context map for the ActionContext: the SQL session, an empty request, and the
			// session map under the key XWork uses for ActionContext's session.
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("sqlSession", session);
			m.put("request", new HashMap<String, Object>());
			m.put("com.opensymphony.xwork2.ActionContext.session", new HashMap<String, Object>(Map.of("CURR_ORGID", "T6CAL")));
			Object del = cl.loadClass("com.garratec.fmp.core.frame.delegate.WorkDateDel").getConstructor(ac)
					.newInstance(ac.getConstructor(Map.class).newInstance(m));
			// The session is closed even when getRealDate throws.
			try {
				return (String) del.getClass().getMethod("getRealDate", String.class, int.class).invoke(del, date, n);
			} finally {
				((Closeable) session).close();
			}
		}
	}

	@Test
	public void workingDaysAreCountedOnTheOrgsCalendar() throws Exception {
		// Saved again so this test does not depend on the calendar test having run first.
		b.post(CAL + "SaveSWorkCalender.action", "ORGID", "T6CAL", "WORKDATE", "2027-3", "WORKTYPE", MARCH);
		assertEquals("2027-03-09", realDate("2027-03-05", 1)); // Friday: the weekend and the Monday off are skipped
		// Monday the 1st plus three working days: the 2nd, 3rd, 4th, so the 4th.
		assertEquals("2027-03-04", realDate("2027-03-01", 3));
		// Zero days gives the date itself.
		assertEquals("2027-03-01", realDate("2027-03-01", 0));
		// April has no calendar of its own: Saturdays and Sundays are off (1 April 2027 is a Thursday)
		assertEquals("2027-04-05", realDate("2027-03-31", 3));
	}

	@Test
	public void autoCodeRulesAreCopiedToEveryOrgAndKeptInStep() throws Exception {
		String list = b.get("/core/frame/CommonList.action?tableModelId=SAutoCode&moduleId=0208");
		assertTrue(list.contains("onclick=\"addAllOrgAutoCode()\"") && list.contains("onclick=\"intelligentMaintenance()\""));
		// ORGID "NULL" is the literal org value of the template row; NUMRESETRULE is left empty.
		String rid = b.post("/core/frame/CommonSave.action", "opMode", "add", "tableModelId", "SAutoCode", "CODETYPE", "T6_BM", "CODEDESC", "测试编码",
				"ORGID", "NULL", "CODERULE", "T6${ORGID}-${CURRNUM}", "NUMLENGTH", "3", "NUMRESETRULE", "").substring(4);
		// A new rule's counter starts at 0.
		assertEquals("0", one("SELECT CURRNUM FROM S_AUTOCODE WHERE RID = '" + rid + "'"));
		// The org is inserted directly, active, under 000001, so it has no T6_BM row yet.
		WebApp.exec("INSERT INTO S_ORG (RID, ORGID, ORGNAME, SUPORGID, RECORDSTATE) VALUES ('T6ORGA', 'T6ORGA', '甲', '000001', '0')");
		// For the template org the rule already exists ("newExist"); T6ORGA has none ("Success").
		assertEquals("newExist", b.post("/system/autocode/IsOnlyAutoCode.action", "CODETYPE", "T6_BM", "ORGID", "NULL"));
		assertEquals("Success", b.post("/system/autocode/IsOnlyAutoCode.action", "CODETYPE", "T6_BM", "ORGID", "T6ORGA"));
		// copied to the orgs that have none, once
		assertEquals("success", b.post("/system/autocode/AddAllOrgAutoCode.action", "RID", rid));
		// A copy starts its counter at 1 and keeps the template's rule and length.
		assertEquals("1|T6${ORGID}-${CURRNUM}|3", one("SELECT CURRNUM || '|' || CODERULE || '|' || NUMLENGTH FROM S_AUTOCODE WHERE CODETYPE = 'T6_BM' AND ORGID = 'T6ORGA'"));
		// Exactly one copy for the signed-in org 000001 as well.
		assertEquals("1", one("SELECT COUNT(*) FROM S_AUTOCODE WHERE CODETYPE = 'T6_BM' AND ORGID = '000001'"));
		// A second copy request reports "hasset".
		assertEquals("hasset", b.post("/system/autocode/AddAllOrgAutoCode.action", "RID", rid));
		String orgRow = one("SELECT RID FROM S_AUTOCODE WHERE CODETYPE = 'T6_BM' AND ORGID = 'T6ORGA'");
		assertEquals("success", b.post("/core/frame/CommonDelete.action", "tableModelId", "SAutoCode", "RID", orgRow));
		// The deleted copy is still found for T6ORGA, now as "oldExist".
		assertEquals("oldExist", b.post("/system/autocode/IsOnlyAutoCode.action", "CODETYPE", "T6_BM", "ORGID", "T6ORGA"));
		// intelligent maintenance: a new org and the deleted one get the rule again, every org's rule follows the changed one
		b.post("/core/frame/CommonSave.action", "opMode", "update", "tableModelId", "SAutoCode", "RID", rid, "CODEDESC", "测试编码",
				"CODERULE", "T6X-${CURRNUM}", "NUMLENGTH", "5", "NUMRESETRULE", "");
		// A new org with no copy, and a non-default counter on 000001, show what maintenance adds
		// and what it keeps.
		WebApp.exec("INSERT INTO S_ORG (RID, ORGID, ORGNAME, SUPORGID, RECORDSTATE) VALUES ('T6ORGB', 'T6ORGB', '乙', '000001', '0')");
		WebApp.exec("UPDATE S_AUTOCODE SET CURRNUM = 7 WHERE CODETYPE = 'T6_BM' AND ORGID = '000001'");
		// After maintenance, each counter stays as it was (7, 0, 1) and the new org starts at 1,
		// while every row takes the template's new rule and length 5.
		assertEquals("success", b.post("/system/autocode/IntelligentMaintenance.action"));
		assertEquals("000001:7:T6X-${CURRNUM}:5,NULL:0:T6X-${CURRNUM}:5,T6ORGA:1:T6X-${CURRNUM}:5,T6ORGB:1:T6X-${CURRNUM}:5",
				one("SELECT LISTAGG(ORGID || ':' || CURRNUM || ':' || CODERULE || ':' || NUMLENGTH, ',') WITHIN GROUP (ORDER BY ORGID) FROM S_AUTOCODE"
						+ " WHERE CODETYPE = 'T6_BM' AND ORGID IN ('NULL', '000001', 'T6ORGA', 'T6ORGB')"));
		// Every T6_BM row is active again, including the deleted copy.
		assertEquals("0", one("SELECT COUNT(*) FROM S_AUTOCODE WHERE CODETYPE = 'T6_BM' AND RECORDSTATE <> '0'"));
	}

	/**
	 * Saves a notice with an empty AFFICHEID so the server assigns its number, and returns that
	 * number.
	 */
	private static String noticeCode() throws Exception {
		String rid = b.post("/system/sysAffiche/affich/SaveSAffiche.action", "opMode", "add", "tableModelId", "SAffiche", "AFFICHEID", "",
				"AFFICHETITLE", "T6编号", "ISHEADQUARTERS", "1", "AFFICHECONTENT", "x").substring(4);
		return one("SELECT AFFICHEID FROM S_AFFICHE WHERE RID = '" + rid + "'");
	}

	@Test
	public void codesFollowTheirSequenceAndRestartWhenTheResetValueChanges() throws Exception {
		// A code is GG, the four-digit year, then a four-digit counter, so substring(6) is the
		// counter; one ending 0012 must be followed by one ending 0013.
		int first = Integer.parseInt(noticeCode().substring(6));
		assertEquals(String.format("GG%s%04d", Year.now(), first + 1), noticeCode());
		// A stored reset value other than the current year restarts the counter: 57 is dropped,
		// the next code ends 0001, and the year replaces the reset value.
		WebApp.exec("UPDATE S_AUTOCODE SET NUMRESETVALUE = '1999', CURRNUM = 57 WHERE RID = 'AC_S_GGBM'");
		assertEquals("GG" + Year.now() + "0001", noticeCode());
		assertEquals(Year.now() + "|1", one("SELECT NUMRESETVALUE || '|' || CURRNUM FROM S_AUTOCODE WHERE RID = 'AC_S_GGBM'"));
		WebApp.exec("UPDATE S_AUTOCODE SET CURRNUM = 900 WHERE RID = 'AC_S_GGBM'"); // no number twice for the other tests
	}

	@Test
	public void cleanUpRemovesTheChosenOldRows() throws Exception {
		assertTrue(b.get("/jsp/misc/dbCleanUp.jsp").contains("value=\"cleanJobLog\""));
		// Two operation-log rows, one a month before the cut-off date and one at 10:00 on it.
		WebApp.exec("INSERT INTO S_OPERATIONLOG (RID, OPERATIONTYPE, OPERATIONTIME) VALUES ('T6OL1', '1', '2001-05-01 10:00:00'), ('T6OL2', '1', '2001-06-01 10:00:00')");
		WebApp.exec("INSERT INTO S_JOBLOG (RID, JOBCODE, BEGINTIME) VALUES ('T6JL1', 'T6', '2001-05-01 10:00:00')");
		// With only the operation log chosen, T6OL1 goes, T6OL2 on the cut-off day stays, and the
		// job log row stays.
		assertEquals("数据清理完成。", b.post("/system/cleanup/SdbCleanUp.action", "tableModelId", "SdbCleanUp", "CLEANUP_LOG", "cleanOperationLog",
				"CLEANUPDATE", "2001-06-01"));
		assertEquals("T6OL2|1", one("SELECT LISTAGG(RID, ',') || '|' || (SELECT COUNT(*) FROM S_JOBLOG WHERE RID = 'T6JL1') FROM S_OPERATIONLOG WHERE RID LIKE 'T6OL%'"));
		// Several choices are sent as one comma-separated value and clean both tables.
		b.post("/system/cleanup/SdbCleanUp.action", "tableModelId", "SdbCleanUp", "CLEANUP_LOG", "cleanOperationLog,cleanJobLog", "CLEANUPDATE", "2001-07-01");
		assertEquals("0|0", one("SELECT COUNT(*) || '|' || (SELECT COUNT(*) FROM S_JOBLOG WHERE RID = 'T6JL1') FROM S_OPERATIONLOG WHERE RID LIKE 'T6OL%'"));
	}

	@Test
	public void theRunLogIsTheFileTheApplicationLogsTo() throws Exception {
		// A request to an unknown action, only to put a known URL into the log.
		b.get("/t6-run-log-marker.action");
		// The log file is named by system property LogFile and read as GBK, the same as the
		// download below.
		String log = new String(Files.readAllBytes(Paths.get(System.getProperty("LogFile"))), Charset.forName("GBK"));
		assertTrue(log.contains("FMPFilter-URL============/fmp/t6-run-log-marker.action") && log.contains("加载表模型[SAffiche]成功！"));
		String page = b.get("/system/runLog/GetSysRunLogData.action");
		assertTrue(page.contains("/fmp/t6-run-log-marker.action") && page.contains("DownLoadLogFile.action"));
		// The downloaded log holds the same marker as the file on disk.
		assertTrue(new String(b.bytes("/system/runLog/DownLoadLogFile.action"), Charset.forName("GBK")).contains("/fmp/t6-run-log-marker.action"));
	}
}
