/*
 * Drives the organisation pages of the running web app through an admin session and checks each
 * effect in the returned pages and in the S_ORG and S_DEPT rows. saveOrg posts the org form and
 * org reads one org row back as a pipe-joined string, so one assertion covers several columns. The
 * first test builds a branch under the seed org 000001, a child org and two nested depts, then
 * checks the trees, search, and disabling and enabling again. The second test moves an org and
 * checks the paths below it, and the third reads the seed org's transaction hall.
 */
package com.garratec.fmp.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garratec.fmp.WebApp;
import com.garratec.fmp.WebApp.Browser;

import org.junit.Test;

/** Organisations and departments; an org's transaction halls. */
public class OrgTest {
	private static final String ORG = "/system/org/";

	/**
	 * mode is "add" or "update", rid is the row id and id the ORGID. An empty parent makes a top
	 * org. The result is the response body, which is a message text after a save.
	 */
	private static String saveOrg(Browser b, String mode, String rid, String id, String name, String parent) throws Exception {
		return b.post(ORG + "SaveSOrg.action", "opMode", mode, "tableModelId", "SOrg", "RID", rid, "ORGID", id, "ORGNAME", name, "SUPORGID", parent,
				"DISTNO", "310101");
	}

	/**
	 * Gives LOCATE|ORGANLEVEL|STATE|LIABORG for one org. LOCATE is "NULL" followed by each
	 * ancestor and the org itself, so T12B under T12A under 000001 gives "NULL,000001,T12A,T12B".
	 */
	private static String org(String id) throws Exception {
		return WebApp.one("SELECT LOCATE || '|' || ORGANLEVEL || '|' || STATE || '|' || LIABORG FROM S_ORG WHERE ORGID = '" + id + "'");
	}

	@Test
	public void orgsAndDeptsAddViewDisableAndTree() throws Exception {
		Browser b = WebApp.admin();
		// The add form for a child of 000001 comes pre-filled with the parent's name.
		assertTrue(b.get(ORG + "AddSOrg.action?id=000001").contains("value=\"总公司\""));
		// CheckOrgVO answers "Success" for an id not yet used and "newExist" once it is saved.
		assertEquals("Success", b.post(ORG + "CheckOrgVO.action", "id", "T12A"));
		assertEquals("新增数据成功。", saveOrg(b, "add", "T12RA", "T12A", "测试分公司", "000001"));
		saveOrg(b, "add", "T12RB", "T12B", "测试支公司", "T12A");
		assertEquals("NULL,000001,T12A,T12B|3|0|000001", org("T12B"));
		assertEquals("newExist", b.post(ORG + "CheckOrgVO.action", "id", "T12A"));
		assertEquals("exist", b.post(ORG + "ValidateOrgId.action", "ORGID", "T12A"));
		assertEquals("310101", b.post(ORG + "GetDistNoMsg.action", "ORGID", "T12A"));
		// a dept directly under the org, one under that dept: codes by the auto-code rule
		assertTrue(b.get(ORG + "AddSDept.action?id=T12A&sourceComeFrom=org").contains("value=\"测试分公司\""));
		// SUPDEPTID is the text "NULL" for a dept directly under the org. The response is the new
		// DEPTID, which is 000001 followed by two digits.
		String d1 = b.post(ORG + "SaveSDept.action", "opMode", "add", "RID", "T12D1", "DEPTNAME", "测试部", "ORGID", "T12A", "SUPDEPTID", "NULL");
		assertTrue(d1, d1.matches("000001\\d{2}"));
		assertTrue(b.get(ORG + "AddSDept.action?id=" + d1 + "&orgValue=T12A").contains("value=\"测试部\""));
		String d2 = b.post(ORG + "SaveSDept.action", "opMode", "add", "RID", "T12D2", "DEPTNAME", "测试组", "ORGID", "T12A", "SUPDEPTID", d1);
		assertEquals("newExist", b.post(ORG + "CheckSDeptVO.action", "id", d2));
		// the tree: the child org and the depts nested in the org, for all orgs and from the user's org
		String tree = b.get(ORG + "GetOrgTreeXML.action").replace("&quot;", "\"");
		assertTrue(tree, tree.matches("(?s).*id=\"T12A\".*id=\"T12B\".*id=\"" + d1 + "__Dept\".*id=\"" + d2 + "__Dept\".*"));
		assertTrue(b.get(ORG + "GetCurrentUserOrgTreeXML.action").contains("T12B"));
		// a user of the branch: the branch at the top of his tree
		UserTest.addUser(b, "t12", "分公司用户");
		// addUser puts the user in the seed org, so the row is moved to T12A to root that user's
		// tree at the branch.
		WebApp.exec("UPDATE S_USER SET ORGID = 'T12A' WHERE LOGINCODE = 't12'");
		String mine = new Browser().login("t12", "888888").get(ORG + "GetCurrentUserOrgTreeXML.action").replace("&quot;", "\"");
		assertTrue(mine, mine.matches("(?s).*&lt;tree id=\"0\"&gt;&lt;item text=\"测试分公司\" id=\"T12A\".*id=\"T12B\".*") && !mine.contains("id=\"000001\""));
		assertTrue(b.get(ORG + "ViewSOrg.action?id=T12A").contains("value=\"测试分公司\""));
		assertTrue(b.get(ORG + "ViewSDept.action?id=" + d2).contains("部门（查看）"));
		assertTrue(b.post("/core/frame/SearchDataList.action", "tableModelId", "SOrg", "search_hiddenfld_id_ORGNAME", "测试").contains("rowid_T12RB"));
		assertTrue(b.post("/core/frame/SearchDataList.action", "tableModelId", "SDept", "search_hiddenfld_id_ORGID", "T12A").contains("rowid_T12D2"));
		// disable and enable again
		assertEquals("停用机构成功", b.post(ORG + "DeleteSOrg.action", "id", "T12B"));
		assertEquals("停用部门成功", b.post(ORG + "DeleteSDept.action", "id", d2));
		assertEquals("1", WebApp.one("SELECT STATE FROM S_DEPT WHERE DEPTID = '" + d2 + "'"));
		assertTrue(org("T12B").contains("|1|"));
		// SetState, given the RID, turns the disabled org back to STATE 0.
		b.post(ORG + "SetState.action", "tableModelId", "SOrg", "RID", "T12RB");
		assertTrue(org("T12B").contains("|0|"));
	}

	@Test
	public void movingAnOrgMovesThePathsBelowIt() throws Exception {
		Browser b = WebApp.admin();
		saveOrg(b, "add", "T12RC", "T12C", "上", "000001");
		saveOrg(b, "add", "T12RD", "T12D", "中", "T12C");
		saveOrg(b, "add", "T12RE", "T12E", "下", "T12D");
		// T12D to the top: it and T12E lose the prefix; the level is kept
		assertEquals("修改数据成功。", saveOrg(b, "update", "T12RD", "T12D", "中", ""));
		assertEquals("NULL,T12D|3", WebApp.one("SELECT LOCATE || '|' || ORGANLEVEL FROM S_ORG WHERE ORGID = 'T12D'"));
		assertEquals("NULL,T12D,T12E", WebApp.one("SELECT LOCATE FROM S_ORG WHERE ORGID = 'T12E'"));
		// Moving T12D back under 000001 rewrites T12E's path too, and leaves the former parent
		// T12C unchanged.
		saveOrg(b, "update", "T12RD", "T12D", "中", "000001");
		assertEquals("NULL,000001,T12D,T12E", WebApp.one("SELECT LOCATE FROM S_ORG WHERE ORGID = 'T12E'"));
		assertEquals("NULL,000001,T12C", WebApp.one("SELECT LOCATE FROM S_ORG WHERE ORGID = 'T12C'"));
		// a new org without a parent: a top org of the tree, as one moved there
		saveOrg(b, "add", "T12RF", "T12F", "另一总部", "");
		assertTrue(b.get(ORG + "GetOrgTreeXML.action").replace("&quot;", "\"").contains("id=\"T12F\""));
	}

	@Test
	public void transactionHallsOfAnOrg() throws Exception {
		Browser b = WebApp.admin();
		// Each hall comes back as id#=#name#;#.
		assertEquals("A01#=#总部大厅#;#", b.post("/system/orgTransactArea/GetOrgTransactAreaInfo.action", "ORGID", "000001"));
		assertTrue(b.post("/core/frame/SearchDataList.action", "tableModelId", "SOrgTransactArea").contains(">总部大厅<"));
	}
}
