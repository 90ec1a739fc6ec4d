/*
 * Runs risk-warning schemes through the action that fires the timed scene, then follows the
 * messages they produce through readers, mail, lists, dealing, auditing and reading. users() seeds
 * a dept and two readers once, and the shared admin session creates schemes and triggers them.
 * Each test turns its schemes or source rows off again, so a later trigger does not fire them a
 * second time. The mail test points the SMTP system properties at a local GreenMail server only
 * for the duration of its try block. The period test inserts schemes with varied periods and base
 * dates, and checks exactly which of them produce a message.
 */
package com.garratec.fmp.system;

import static com.garratec.fmp.WebApp.one;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garratec.fmp.WebApp;
import com.garratec.fmp.WebApp.Browser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.time.LocalDate;

import javax.mail.internet.MimeMessage;

import org.junit.BeforeClass;
import org.junit.Test;

/** Risk warnings: schemes fired by the timed scene, their readers, mail, lists, dealing and audit; the fire periods. */
public class RiskWarningTest {
	/**
	 * The action returns "success" after it has run every active scheme of the timed scene.
	 */
	private static final String TRIG = "/system/riskwarning/TrigWarnMessage.action";
	private static Browser admin;

	/**
	 * Creates dept T6DEPT under 000001 with two readers: T6R1 has a mail address and T6R2 has
	 * none. Each stored password is md5 of "logincode*888888", the rule UserTest checks. A null
	 * address is written as a NULL literal.
	 */
	@BeforeClass
	public static void users() throws Exception {
		admin = WebApp.admin();
		WebApp.exec("INSERT INTO S_DEPT (RID, DEPTID, DEPTNAME, SUPDEPTID, ORGID, RECORDSTATE) VALUES ('T6DEPT', 'T6DEPT', '风控部', 'NULL', '000001', '0')");
		for (String[] u : new String[][] { { "T6R1", "t6r1@mail.test" }, { "T6R2", null } })
			WebApp.exec("INSERT INTO S_USER (RID, USERID, LOGINCODE, LOGINPASSWORD, USERNAME, ORGID, DEPTID, EMAIL, RECORDSTATE) VALUES ('" + u[0]
					+ "', '" + u[0] + "', '" + u[0].toLowerCase() + "', '" + WebApp.md5(u[0].toLowerCase() + "*888888") + "', '读者" + u[0]
					+ "', '000001', 'T6DEPT', " + (u[1] == null ? "NULL" : "'" + u[1] + "'") + ", '0')");
	}

	/**
	 * Readers sign in with the lowercased code, because that is the form in which users() stores
	 * LOGINCODE.
	 */
	private static Browser reader(String code) throws Exception {
		return new Browser().login(code, "888888");
	}

	@Test
	public void aWarningReachesItsReadersByMailAndIsDealtWithAndAudited() throws Exception {
		// A dynamic port avoids clashes between runs. The host and port properties are set before
		// the trigger, and they are cleared in finally even when an assertion fails.
		GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
		try {
			// a daily scheme for the risk dept, on the notices that end soon
			assertTrue(admin.post("/core/frame/CommonSave.action", "opMode", "add", "tableModelId", "SRiskWarnScheme", "SCHEMEID", "T6W",
					"SCHEMENAME", "到期公告须处理", "FIRESCENE", "0900", "FIREPERIOD", "00", "FIREBASETIME", LocalDate.now().minusDays(1).toString(),
					"SCHEMEPARAMSQLID", "SAffiche.getExpiringData", "MSGTEMP", "T6预警：${AFFICHETITLE}于${ENDDATE}到期", "WARNTERM", "2",
					"RWLEVEL", "3", "ISFEEDBACK", "1", "INCEPTDEPTID", "T6DEPT", "STATE", "1").startsWith("RID="));
			// This notice ends today, so the scheme's statement picks it up.
			admin.post("/system/sysAffiche/affich/SaveSAffiche.action", "opMode", "add", "tableModelId", "SAffiche", "AFFICHEID", "",
					"AFFICHETITLE", "T6将到期", "ISHEADQUARTERS", "2", "ENDDATE", LocalDate.now().toString(), "AFFICHECONTENT", "x");
			assertEquals("success", admin.get(TRIG));
			String rid = one("SELECT RID FROM S_RISKWARNMSG WHERE SCHEMEID = 'T6W'");
			// The message is the template with the notice's title and end date filled in. Its
			// MSGID starts with "XX", and MSGENDDATE is today plus the WARNTERM of 2 days.
			assertEquals("T6预警：T6将到期于" + LocalDate.now() + "到期|XX|" + LocalDate.now().plusDays(2),
					one("SELECT MSGCONTENT || '|' || SUBSTR(MSGID, 1, 2) || '|' || MSGENDDATE FROM S_RISKWARNMSG WHERE RID = '" + rid + "'"));
			// Each member of the addressed dept gets a reader row with ISREAD 2. Later, marking
			// the message read sets it to 1.
			assertEquals("T6R1:2,T6R2:2", one("SELECT LISTAGG(READERID || ':' || ISREAD, ',') WITHIN GROUP (ORDER BY READERID) FROM S_RWREADLIST WHERE MSGRID = '" + rid + "'"));
			// the reader with an address got the mail
			assertEquals(1, mail.getReceivedMessages().length);
			MimeMessage m = mail.getReceivedMessages()[0];
			assertEquals("t6r1@mail.test|风险预警通知", m.getAllRecipients()[0] + "|" + m.getSubject());
			assertTrue(String.valueOf(m.getContent()).contains("T6预警：T6将到期"));
		} finally {
			mail.stop();
			System.clearProperty("mail.smtp.host");
			System.clearProperty("mail.smtp.port");
			// The scheme is turned off so that the next test's trigger does not fire it again.
			WebApp.exec("UPDATE S_RISKWARNSCHEME SET STATE = '0' WHERE SCHEMEID = 'T6W'");
		}
		// The message RID is read again, since the earlier variable belonged to the try block.
		String rid = one("SELECT RID FROM S_RISKWARNMSG WHERE SCHEMEID = 'T6W'");
		Browser r1 = reader("t6r1");
		assertTrue(r1.get("/system/notice/ShowNotice.action").contains("WRiskDetail.action?tableModelId=SRiskWarnMsg&RID=" + rid));
		assertTrue(r1.get("/system/notice/WRiskList.action?tableModelId=SRiskWarnMsg&search_hiddenfld_id_MSGCONTENT=T6").contains("rowid_" + rid));
		assertTrue(r1.get("/system/notice/WRiskDetail.action?tableModelId=SRiskWarnMsg&RID=" + rid).contains("尚未处理"));
		// the first to deal with it owns it
		assertEquals("allow", r1.post("/system/riskwarning/IsDeal.action", "RID", rid));
		String form = r1.get("/system/riskwarning/SRiskDeal.action?tableModelId=SRiskDeal&RID=" + rid);
		assertTrue(form.contains("value=\"T6R1\" name=\"OWNER\"") && form.contains("value=\"读者T6R1\""));
		assertEquals("00", one("SELECT RESULTTYPE FROM S_MSGFEEDBACK WHERE RID = '" + rid + "'"));
		r1.post("/core/frame/CommonSave.action", "tableModelId", "SRiskDeal", "opMode", "update", "RID", rid, "RESULTTYPE", "01",
				"OWNER", "T6R1", "DEALRESULT", "已续期");
		// Once the dealing is saved, other users are refused dealing but are allowed to audit. The
		// audit form pre-fills SUPERINTEND with the admin's user id.
		assertEquals("refuse", admin.post("/system/riskwarning/IsDeal.action", "RID", rid));
		assertEquals("allow", admin.post("/system/riskwarning/IsAuditing.action", "RID", rid));
		assertTrue(admin.get("/system/riskwarning/SResultAuditing.action?tableModelId=SResultAuditing&RID=" + rid).contains("value=\"00000001\" name=\"SUPERINTEND\""));
		admin.post("/core/frame/CommonSave.action", "tableModelId", "SResultAuditing", "opMode", "update", "RID", rid, "RESULTTYPE", "02",
				"OWNER", "T6R1", "SUPERINTEND", "00000001", "AUDITOPINION", "同意");
		// After the audit is saved with RESULTTYPE 02, the dealer is refused auditing.
		assertEquals("refuse", r1.post("/system/riskwarning/IsAuditing.action", "RID", rid));
		assertEquals("02|T6R1|已续期|00000001|同意", one("SELECT RESULTTYPE || '|' || OWNER || '|' || DEALRESULT || '|' || SUPERINTEND || '|' || AUDITOPINION"
				+ " FROM S_MSGFEEDBACK WHERE RID = '" + rid + "'"));
		assertTrue(r1.get("/system/notice/WRiskDetail.action?tableModelId=SRiskWarnMsg&RID=" + rid).contains("<td>审核通过</td>"));
		// read: off the board
		assertEquals("success", r1.post("/system/riskwarning/IsReadMark.action", "RID", rid));
		assertEquals("1", one("SELECT ISREAD FROM S_RWREADLIST WHERE MSGRID = '" + rid + "' AND READERID = 'T6R1'"));
		assertFalse(r1.get("/system/notice/ShowNotice.action").contains(rid));
	}

	@Test
	public void aValueWithADollarSignFillsTheMessageAsItIs() throws Exception {
		// the seeded scheme: the notices that end within three days
		WebApp.exec("INSERT INTO S_AFFICHE (RID, AFFICHEID, AFFICHETITLE, ENDDATE, RECORDSTATE) VALUES ('T6A', 'T6A', '会费US$20', '" + LocalDate.now() + "', '0')");
		try {
			assertEquals("success", admin.get(TRIG));
		} finally {
			WebApp.exec("UPDATE S_AFFICHE SET RECORDSTATE = '1' WHERE RID = 'T6A'");
		}
		assertEquals("公告《会费US$20》（T6A）将于" + LocalDate.now() + "到期。", one("SELECT MSGCONTENT FROM S_RISKWARNMSG WHERE MSGCONTENT LIKE '%T6A%'"));
	}

	/** base dates: the day k months before today, with today's day of month (yyyy-MM-dd as text) */
	private static String monthsAgo(int k) {
		LocalDate t = LocalDate.now();
		int total = t.getYear() * 12 + t.getMonthValue() - 1 - k;
		return String.format("%04d-%02d-%02d", total / 12, total % 12 + 1, t.getDayOfMonth());
	}

	@Test
	public void timedSchemesFireOnTheirPeriods() throws Exception {
		LocalDate t = LocalDate.now();
		String[][] schemes = { { "T6P00", "00", t.minusDays(3).toString() }, { "T6P01", "01", t.minusDays(14).toString() },
				{ "T6P01N", "01", t.minusDays(10).toString() }, { "T6P04N", "04", t.minusDays(7).toString() }, { "T6P02", "02", monthsAgo(13) },
				{ "T6P05", "05", monthsAgo(15) }, { "T6P05N", "05", monthsAgo(2) }, { "T6P06", "06", monthsAgo(18) }, { "T6P06N", "06", monthsAgo(3) },
				{ "T6P07", "07", monthsAgo(24) }, { "T6PFUT", "00", t.plusDays(5).toString() } };
		// Every scheme uses SUser.getUserContactWay, asks for no feedback and goes to T6R2 alone.
		// Its template is the scheme id followed by ${USERID}.
		for (String[] s : schemes)
			WebApp.exec("INSERT INTO S_RISKWARNSCHEME (RID, SCHEMEID, SCHEMENAME, FIRESCENE, FIREPERIOD, FIREBASETIME, SCHEMEPARAMSQLID, MSGTEMP, ISFEEDBACK,"
					+ " INCEPTUSERID, STATE, RECORDSTATE) VALUES ('" + s[0] + "', '" + s[0] + "', '周期', '0900', '" + s[1] + "', '" + s[2]
					+ "', 'SUser.getUserContactWay', '" + s[0] + "提醒${USERID}', '0', 'T6R2', '1', '0')");
		// the request's parameters are the parameters of each scheme's statement
		assertEquals("success", admin.post(TRIG, "USERID", "T6R2"));
		WebApp.exec("UPDATE S_RISKWARNSCHEME SET STATE = '0' WHERE SCHEMEID LIKE 'T6P%'");
		assertEquals("T6P00,T6P01,T6P02,T6P05,T6P06,T6P07", one("SELECT LISTAGG(SCHEMEID, ',') WITHIN GROUP (ORDER BY SCHEMEID) FROM S_RISKWARNMSG WHERE SCHEMEID LIKE 'T6P%'"));
		// reminders (no feedback asked) are listed apart from warnings
		Browser r2 = reader("t6r2");
		// Schemes without feedback are listed on the M lists as reminders. Exactly the six fired
		// messages match "T6P".
		String list = r2.get("/system/notice/MRiskList.action?tableModelId=SRiskWarnMsg&search_hiddenfld_id_MSGCONTENT=T6P");
		assertTrue(list, list.contains("id=\"pq_recordCount\">6<") && list.contains("T6P05提醒T6R2"));
		String rid = one("SELECT RID FROM S_RISKWARNMSG WHERE SCHEMEID = 'T6P07'");
		assertTrue(r2.get("/system/notice/MRiskDetail.action?tableModelId=SRiskWarnMsg&RID=" + rid).contains("<td>未读</td>"));
		// Reminders never appear on the warning list.
		assertFalse(r2.get("/system/notice/WRiskList.action?tableModelId=SRiskWarnMsg").contains("T6P"));
	}
}
