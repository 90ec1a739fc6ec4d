/*
 * Tests the SMS flow: messages are queued in S_MOBILESMS by the send page, by the scene trigger or
 * by direct inserts, and the SMS job is then run manually. The job writes sent messages to an
 * outbox file named by the SmsOutboxFile property. The tests read send states back with SQL and
 * read the balance from the account page. Tests change the outbox file, lock it, or turn isSendSms
 * off, and each restores the setting in finally.
 */
package com.garratec.fmp.mobileSms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garratec.fmp.WebApp;
import com.garratec.fmp.WebApp.Browser;

import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** SMS queued by the send page and the scene trigger, sent by the SMS job through the gateway stand-in. */
public class SmsTest {
	private static Browser b;
	/**
	 * Outbox file under the data directory; the account numbers come from it, as
	 * anEmptyBalanceFailsEveryMessage shows with a prefilled file.
	 */
	private static Path outbox;

	@BeforeClass
	public static void smsOn() throws Exception {
		b = WebApp.admin();
		outbox = WebApp.dataDir.resolve("sms-outbox.txt");
		System.setProperty("SmsOutboxFile", outbox.toString());
		// "1" turns sending on for the whole class; smsOff clears it after the last test.
		System.setProperty("isSendSms", "1");
	}

	@AfterClass
	public static void smsOff() {
		System.clearProperty("isSendSms");
	}

	/** the SMS job, run now from the job screen */
	private static void sendQueue() throws Exception {
		// Starts job JOB_SENDSMS at once and checks the started reply. The asserts that follow
		// rely on the job having finished when the reply arrives.
		assertEquals("任务已经调启。", b.post("/system/jobInfo/ManualExecuteJob.action", "tableModelId", "SJobInfo", "RID", "JOB_SENDSMS"));
	}

	private static void queue(String mobile, String content) throws Exception {
		// Inserts a pending row (SENDSTATE '2'). The RID is the mobile number plus the content's
		// hashCode, so one number can hold several contents. The content goes into the SQL
		// unescaped and must contain no quote.
		WebApp.exec("INSERT INTO S_MOBILESMS (RID, MOBILENUM, SMSCONTENT, SENDSTATE, CREATTIME) VALUES ('" + mobile + content.hashCode()
				+ "', '" + mobile + "', '" + content + "', '2', '2026-01-01 00:00:00')");
	}

	private static String state(String mobile) throws Exception {
		// Send states of one number joined in content order, e.g. "3,3" for two failed rows, or
		// "1" for one sent row.
		return WebApp.one("SELECT LISTAGG(SENDSTATE, ',') WITHIN GROUP (ORDER BY SMSCONTENT) FROM S_MOBILESMS WHERE MOBILENUM = '" + mobile + "'");
	}

	private static String account() throws Exception {
		// Takes the value attributes that come just before the ACCOUNTBALANCE, SMSNUMBER and
		// UNITPRICE inputs and joins them as balance|count|price, e.g. "0.00|10000|0.10".
		return b.get("/mobileSms/GetMmAccountInfo.action?tableModelId=SSmsAccount").replaceAll("(?s).*value=\"([^\"]*)\"[^>]*name=\"ACCOUNTBALANCE\""
				+ ".*value=\"([^\"]*)\"[^>]*name=\"SMSNUMBER\".*value=\"([^\"]*)\"[^>]*name=\"UNITPRICE\".*", "$1|$2|$3");
	}

	@Test
	public void queuedBySendPageAndTriggerThenSentByTheJob() throws Exception {
		WebApp.exec("INSERT INTO S_USER (RID, USERID, LOGINCODE, USERNAME, TELNUM, RECORDSTATE) VALUES ('SMSU1', 'SMS00001', 'smsu1', '短信用户', '13911110001', '0')");
		assertTrue(b.get("/jsp/msg/sendSms.jsp").contains("SMobileSms.userSmsParams"));
		assertTrue(b.get("/core/frame/GetJsonDataList.action?sqlId=SMobileSms.smsUserList").contains("\"RID\":\"SMSU1\""));
		// The template is URL-encoded so that "%" and "$" survive. User SMSU1 gets ${USERNAME}
		// filled from SMobileSms.userSmsParams, and the typed number 13911110002, which has no
		// user, gets the placeholder emptied.
		assertEquals("success", b.post("/mobileSms/SentSmsMessage.action", "MSGTEMP", URLEncoder.encode("${USERNAME}您好，费率100%", StandardCharsets.UTF_8),
				"tempParamSqlId", "SMobileSms.userSmsParams", "ridStr", "SMSU1", "textTelePhone", "13911110002"));
		assertEquals("短信用户您好，费率100%|2", WebApp.one("SELECT SMSCONTENT || '|' || SENDSTATE FROM S_MOBILESMS WHERE MOBILENUM = '13911110001'"));
		assertEquals("您好，费率100%|2", WebApp.one("SELECT SMSCONTENT || '|' || SENDSTATE FROM S_MOBILESMS WHERE MOBILENUM = '13911110002'"));
		// the timed scene 0900 fires the seed template with the trigger's values
		assertEquals("success", b.get("/mobileSms/TrigSmsMessage.action"));
		// The trigger queues the seeded scene-0900 template as one pending message to 13000000000.
		assertEquals("定时提醒：value", WebApp.one("SELECT SMSCONTENT FROM S_MOBILESMS WHERE MOBILENUM = '13000000000' AND SENDSTATE = '2'"));
		// Sent count before the job, taken from the second account field.
		int sent = Integer.parseInt(account().split("\\|")[1]);
		sendQueue();
		assertEquals("1", state("13911110001"));
		assertEquals("1", state("13911110002"));
		assertEquals("0", WebApp.one("SELECT COUNT(*) FROM S_MOBILESMS WHERE MOBILENUM = '13000000000' AND SENDSTATE <> '1'"));
		// Outbox lines are tab-separated, with the number and then the content, and end in a
		// newline.
		assertTrue(Files.readString(outbox).contains("\t13911110001\t短信用户您好，费率100%\n"));
		// 1000.00 less 0.10 a message
		assertEquals(String.format("%.2f|%d|0.10", 1000 - 0.1 * (sent + 3), sent + 3), account());
	}

	@Test
	public void quarterAndHalfYearTemplatesFireAcrossAYearEnd() throws Exception {
		// Today's day of month with a leading zero, e.g. 7 gives "-07".
		String day = String.format("-%02d", LocalDate.now().getDayOfMonth());
		// Base times 15 and 18 months back fall on today's day of month. That is five quarters
		// (period 05) and three half-years (period 06), so both templates are due today, and each
		// base lies in an earlier year.
		WebApp.exec("INSERT INTO S_SMSTEMPLET (RID, TEMPLETCODE, FIRESCENE, FIREPERIOD, FIREBASETIME, MSGTEMP, RECORDSTATE) VALUES"
				+ " ('T55Q', 'T55Q', '0900', '05', '" + YearMonth.now().minusMonths(15) + day + "', 'T55Q', '0'),"
				+ " ('T55H', 'T55H', '0900', '06', '" + YearMonth.now().minusMonths(18) + day + "', 'T55H', '0')");
		try {
			assertEquals("success", b.get("/mobileSms/TrigSmsMessage.action"));
			assertEquals("T55H,T55Q", WebApp.one("SELECT LISTAGG(SMSCONTENT, ',') WITHIN GROUP (ORDER BY SMSCONTENT) FROM S_MOBILESMS WHERE SMSCONTENT LIKE 'T55%'"));
		} finally {
			// Templates are marked RECORDSTATE '1' and their pending messages are deleted, so
			// later trigger runs in other tests do not queue T55 rows.
			WebApp.exec("UPDATE S_SMSTEMPLET SET RECORDSTATE = '1' WHERE RID LIKE 'T55%'");
			WebApp.exec("DELETE FROM S_MOBILESMS WHERE MOBILENUM = '13000000000' AND SENDSTATE = '2'");
		}
	}

	@Test
	public void aBadNumberFailsItsWholeContentGroup() throws Exception {
		queue("13922220001", "分组A");
		// The short number 1392222 shares the content 分组A with a valid number. Both rows of that
		// content end in state 3, while the other content is sent.
		queue("1392222", "分组A");
		queue("13922220003", "分组B");
		sendQueue();
		assertEquals("3", state("13922220001"));
		assertEquals("3", state("1392222"));
		assertEquals("1", state("13922220003"));
	}

	@Test
	public void anEmptyBalanceFailsEveryMessage() throws Exception {
		Path full = Files.createTempFile("outbox", ".txt");
		// Ten thousand outbox lines at 0.10 each use up the 1000.00 balance, as the account line
		// then shows.
		Files.write(full, Collections.nCopies(10000, "-"));
		System.setProperty("SmsOutboxFile", full.toString());
		try {
			queue("13933330001", "余额");
			queue("13933330002", "余额不足");
			assertEquals("0.00|10000|0.10", account());
			sendQueue();
			assertEquals("3,3", state("13933330001") + "," + state("13933330002"));
		} finally {
			// Points back at the class outbox, whatever the test's outcome.
			System.setProperty("SmsOutboxFile", outbox.toString());
		}
	}

	@Test
	public void aBusyGatewayLeavesMessagesPending() throws Exception {
		queue("13944440001", "忙");
		// An exclusive lock on the outbox while the job runs leaves the message pending ('2').
		// Once the lock is released by try-with-resources, the next run sends it.
		try (FileChannel ch = FileChannel.open(outbox, StandardOpenOption.CREATE, StandardOpenOption.WRITE); FileLock lock = ch.lock()) {
			sendQueue();
			assertEquals("2", state("13944440001"));
		}
		sendQueue();
		assertEquals("1", state("13944440001"));
	}

	@Test
	public void switchedOffNothingIsSent() throws Exception {
		System.setProperty("isSendSms", "0");
		try {
			queue("13955550001", "关闭");
			assertTrue(b.get("/mobileSms/GetMmAccountInfo.action?tableModelId=SSmsAccount").contains("短信功能未开启"));
			String off = "SELECT COUNT(*) FROM S_JOBLOG WHERE JOBCODE = 'SENDSMS' AND EXECUTEDESC LIKE '%短信功能未开启%'";
			// Job-log rows already holding the switched-off text. The run below must add exactly
			// one.
			int logged = Integer.parseInt(WebApp.one(off));
			sendQueue();
			assertEquals("2", state("13955550001"));
			assertEquals(logged + 1, Integer.parseInt(WebApp.one(off)));
		} finally {
			System.setProperty("isSendSms", "1");
			// The leftover pending row is marked RECORDSTATE '1' after sending is switched back
			// on.
			WebApp.exec("UPDATE S_MOBILESMS SET RECORDSTATE = '1' WHERE MOBILENUM = '13955550001'");
		}
	}
}
