/*
 * Checks the data-check rules end to end through the running web application: each test seeds rows
 * or saves a rule, triggers one rule or all rules over HTTP, and then reads the recorded error
 * rows back with SQL. The first test runs the seeded rules CHK001 and CHK002 and removes its seed
 * rows before a final run. The other two tests save their own rules, which select a fixed S_ORG
 * row and so always report one error.
 */
package com.garratec.fmp.dataCheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garratec.fmp.WebApp;
import com.garratec.fmp.WebApp.Browser;

import org.junit.Test;

/** Data-check rules (by SQL and by class) and the errors they record. */
public class DataCheckTest {
	/**
	 * Count of recorded errors for one rule; callers append the rule code in single quotes, so the
	 * query returns "0" or "1" as text.
	 */
	private static final String ERRS = "SELECT COUNT(*) FROM S_ERRDETAIL WHERE RULE_CODE = ";

	@Test
	public void runOneRuleAndAllRules() throws Exception {
		Browser b = WebApp.admin();
		// Seeds a user whose DEPTID points at no department, so rule CHK001 has exactly one row to
		// report.
		WebApp.exec("INSERT INTO S_USER (RID, USERID, LOGINCODE, USERNAME, ORGID, DEPTID, RECORDSTATE) VALUES"
				+ " ('CHKU1', 'CHKU1', 'chku1', '校验', '000001', 'NODEPT', '0')");
		// Seeds a dictionary entry whose DATATYPE is not a known dictionary type, which rule
		// CHK002 reports.
		WebApp.exec("INSERT INTO S_DICMAPINFO (RID, DATATYPE, DATAKEY, DATAVALUE, RECORDSTATE) VALUES ('CHKD1', 'CHKNOTYPE', 'K', 'V', '0')");
		try {
			// Running the single rule CR_USERDEPT records CHK001 errors only, so the next
			// assertion finds no CHK002 rows yet.
			assertEquals("执行成功", b.post("/dataCheck/SCheckRule/ExecuteRule.action", "RID", "CR_USERDEPT"));
			assertEquals("表S_USER字段DEPTID的值[chku1:NODEPT]：用户所属部门不存在或已删除|00000001",
					WebApp.one("SELECT ERR_DESC || '|' || LIABMAN FROM S_ERRDETAIL WHERE RULE_CODE = 'CHK001'"));
			assertEquals("0", WebApp.one(ERRS + "'CHK002'"));
			// Running all rules leaves the CHK001 count at 1, so a repeated run does not add a
			// second copy of the same error.
			assertEquals("执行成功", b.get("/dataCheck/SCheckRule/ExecuteAllRule.action"));
			assertEquals("1", WebApp.one(ERRS + "'CHK001'"));
			assertEquals("S_DICMAPINFO|DATATYPE|CHKNOTYPE:K", WebApp.one("SELECT ERR_TBLNAME || '|' || ERR_FLDNAME || '|' || ERR_VALUE"
					+ " FROM S_ERRDETAIL WHERE RULE_CODE = 'CHK002'"));
			String list = b.post("/core/frame/SearchDataList.action", "tableModelId", "SErrDetail", "keyLimit", "RULE_CODE:CHK002");
			assertTrue(list, list.contains("字典类型不存在或已删除"));
		} finally {
			// The seed rows are removed in finally so that the run after this block finds nothing
			// wrong and the CHK001 count drops to 0.
			WebApp.exec("DELETE FROM S_USER WHERE RID = 'CHKU1'");
			WebApp.exec("DELETE FROM S_DICMAPINFO WHERE RID = 'CHKD1'");
		}
		// a rule run again replaces its errors
		b.get("/dataCheck/SCheckRule/ExecuteAllRule.action");
		assertEquals("0", WebApp.one(ERRS + "'CHK001'"));
	}

	@Test
	public void onlyActiveRulesRun() throws Exception {
		Browser b = WebApp.admin();
		// RULE_STATE "0" saves the rule inactive, and substring(4) drops the "RID=" prefix of the
		// save reply to keep the new row id.
		String rid = b.post("/dataCheck/SCheckRule/SaveSCheckRule.action", "opMode", "add", "tableModelId", "SCheckRule", "RULE_CODE", "CHK9",
				"RULE_NAME", "总有错", "CHECK_WAY", "1", "RULE_STATE", "0", "ERR_DESC_MDL", "${ERR_VALUE}",
				"RULE_CONTENT", "SELECT 'S_ORG' AS ERR_TBLNAME, 'ORGID' AS ERR_FLDNAME, ORGID AS ERR_VALUE FROM S_ORG WHERE ORGID = '000001'").substring(4);
		b.get("/dataCheck/SCheckRule/ExecuteAllRule.action");
		b.post("/dataCheck/SCheckRule/ExecuteRule.action", "RID", rid);
		assertEquals("0", WebApp.one(ERRS + "'CHK9'"));
		// Switching RULE_STATE to "1" lets the same rule run, and its ERR_DESC_MDL "${ERR_VALUE}"
		// becomes the selected ORGID, 000001.
		b.post("/dataCheck/SCheckRule/SaveSCheckRule.action", "opMode", "update", "tableModelId", "SCheckRule", "RID", rid, "RULE_STATE", "1");
		b.post("/dataCheck/SCheckRule/ExecuteRule.action", "RID", rid);
		assertEquals("000001", WebApp.one("SELECT ERR_DESC FROM S_ERRDETAIL WHERE RULE_CODE = 'CHK9'"));
	}

	@Test
	public void errorValueWithADollarSign() throws Exception {
		Browser b = WebApp.admin();
		// The selected value "US$5" must reach the description unchanged, giving "金额US$5有误"; the
		// "$" must not be read as part of a placeholder.
		String rid = b.post("/dataCheck/SCheckRule/SaveSCheckRule.action", "opMode", "add", "tableModelId", "SCheckRule", "RULE_CODE", "CHK8",
				"RULE_NAME", "金额", "CHECK_WAY", "1", "RULE_STATE", "1", "ERR_DESC_MDL", "金额${ERR_VALUE}有误",
				"RULE_CONTENT", "SELECT 'S_ORG' AS ERR_TBLNAME, 'ORGID' AS ERR_FLDNAME, 'US$5' AS ERR_VALUE FROM S_ORG WHERE ORGID = '000001'").substring(4);
		b.post("/dataCheck/SCheckRule/ExecuteRule.action", "RID", rid);
		assertEquals("金额US$5有误", WebApp.one("SELECT ERR_DESC FROM S_ERRDETAIL WHERE RULE_CODE = 'CHK8'"));
	}
}
