/*
 * Drives sign-in, sign-out, failed logins, screen locking, the rights-filtered module menu and
 * custom modules through the running web app. The app is started once for the class; each test
 * then uses a fresh Browser or one signed in as admin through WebApp.admin, and checks or changes
 * the database with plain SQL through WebApp.one and WebApp.exec. The module-tree URL serves as a
 * session probe, answering with the login form whenever no usable session is present.
 */
package com.garratec.fmp.author;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garratec.fmp.WebApp;
import com.garratec.fmp.WebApp.Browser;

import org.junit.BeforeClass;
import org.junit.Test;

/** Start, sign in and out, lock and unlock, main page and menus. */
public class SignInTest {

	/**
	 * This tree answers with the login form when no one is signed in or the user is locked, so the
	 * tests use it to tell whether a session is live.
	 */
	private static final String TREE = "/author/customModule/GetModuleTree.action";

	@BeforeClass
	public static void start() throws Exception {
		// Runs before every test in the class; the first test relies on it having seeded the admin
		// user.
		WebApp.start();
	}

	@Test
	public void startCreatesDatabaseAndSignsInAndOut() throws Exception {
		// The seeded admin row must exist before any login is tried.
		assertEquals("admin", WebApp.one("SELECT LOGINCODE FROM S_USER WHERE USERID = '00000001'"));
		Browser b = new Browser();
		assertTrue(b.get("/login.jsp").contains("loginForm"));
		b.login("admin", "888888");
		// A good login answers with a 302 redirect, not with a page.
		assertEquals(302, b.status);
		assertTrue(b.get("/main.jsp").contains("系统管理员"));
		b.get("/author/Logout.action");
		// After logout the same cookies no longer reach the tree.
		assertTrue(b.get(TREE).contains("loginForm"));
	}

	@Test
	public void wrongPasswordOrUnknownUserIsRefused() throws Exception {
		Browser b = new Browser();
		// A wrong password and an unknown login code both get the same message.
		assertTrue(b.post("/author/Login.action", "loginCode", "admin", "loginPassword", "x").contains("用户不存在或者密码错误"));
		assertTrue(b.post("/author/Login.action", "loginCode", "nobody", "loginPassword", "888888").contains("用户不存在或者密码错误"));
		// Neither failed attempt leaves a session behind.
		assertTrue("no session: timeout", b.get(TREE).contains("loginForm"));
		// a user whose dept is gone is refused and not left signed in
		WebApp.exec("INSERT INTO S_USER (RID, USERID, LOGINCODE, LOGINPASSWORD, USERNAME, ORGID, DEPTID, RECORDSTATE) VALUES ('UNODEPT',"
				+ " 'UNODEPT', 'nodept', '" + WebApp.md5("nodept*888888") + "', '无部门', '000001', 'GONE', '0')");
		// The stored password is WebApp.md5 of login code, '*' and password, so the password
		// matches and only the missing dept GONE makes the login fail.
		assertTrue(b.post("/author/Login.action", "loginCode", "nodept", "loginPassword", "888888").contains("用户所属部门不存在"));
		assertTrue(b.get(TREE).contains("loginForm"));
	}

	@Test
	public void lockedUserGetsTimeoutUntilUnlocked() throws Exception {
		Browser b = WebApp.admin();
		// Locking admin's own session makes later requests look signed out.
		assertTrue(b.get("/author/LockUser.action?userid=00000001").contains("屏幕已锁定"));
		assertTrue(b.get(TREE).contains("loginForm"));
		// A bad password leaves the lock in place.
		assertFalse("success".equals(b.post("/author/UnLockUser.action", "loginCode", "admin", "loginPassword", "bad")));
		assertTrue(b.get(TREE).contains("loginForm"));
		// The right password answers exactly "success" and brings the same session back without a
		// new login.
		assertEquals("success", b.post("/author/UnLockUser.action", "loginCode", "admin", "loginPassword", "888888"));
		assertTrue(b.get(TREE).contains("数据字典"));
	}

	@Test
	public void menuFollowsRights() throws Exception {
		String xml = WebApp.admin().get(TREE);
		// (?s) lets .* cross lines; the dictionary item must lie inside the system-management
		// item, closed by two end tags in a row.
		assertTrue(xml.matches("(?s).*<item text=\"系统管理\".*<item text=\"数据字典\".*</item></item>.*"));
		// The link carries the /fmp context prefix and is XML-escaped, hence &amp;.
		assertTrue(xml.contains("/fmp/system/dic/ListSDic.action?moduleId=0101&amp;tableModelId=SDic"));
		// Dropping the ACCESS right on module 0101 must hide its item from a fresh admin sign-in.
		WebApp.exec("DELETE FROM S_ROLERIGHT WHERE MODULEID = '0101' AND OPID = 'ACCESS'");
		try {
			assertFalse(WebApp.admin().get(TREE).contains("数据字典"));
		} finally {
			// The right is inserted again with a fixed RID so that later tests still see the menu.
			WebApp.exec("INSERT INTO S_ROLERIGHT (RID, ROLEID, MODULEID, OPID, STATE) VALUES ('RR0101', 'R0001', '0101', 'ACCESS', '1')");
		}
	}

	@Test
	public void customModulesAddRenameDelete() throws Exception {
		Browser b = WebApp.admin();
		// The name is posted already percent-encoded, and the tree below shows it decoded.
		String id = b.post("/author/customModule/SaveSCustomModule.action", "opMode", "add", "PARENTID", "000",
				"DESMODULEID", "0101", "CUSTOMMODULENAME", "%E5%B8%B8%E7%94%A8", "tableModelId", "SCustomModule");
		// New custom module ids are ZDY followed by six digits.
		assertTrue(id, id.matches("ZDY\\d{6}"));
		String tree = b.get("/author/customModule/GetCustomModuleTree.action");
		// The custom item reuses the list link of its target module, DESMODULEID 0101.
		assertTrue(tree, tree.contains("text=\"常用\"") && tree.contains("ListSDic.action?moduleId=0101&amp;tableModelId=SDic"));
		// The update is keyed by CUSTOMMODULEID and sends only the new name.
		b.post("/author/customModule/SaveSCustomModule.action", "opMode", "update", "CUSTOMMODULEID", id,
				"CUSTOMMODULENAME", "%E6%94%B9", "tableModelId", "SCustomModule");
		assertTrue(b.get("/author/customModule/GetCustomModuleTree.action").contains("text=\"改\""));
		assertTrue(b.post("/author/customModule/DeleteSCustomModule.action", "id", id).contains("删除数据成功"));
		// After the delete, the id is gone from the tree altogether.
		assertFalse(b.get("/author/customModule/GetCustomModuleTree.action").contains(id));
		// add, update, and the delete (which sets no opMode: type 9)
		assertEquals("0,2,9", WebApp.one("SELECT LISTAGG(OPERATIONTYPE, ',') WITHIN GROUP (ORDER BY OPERATIONTYPE)"
				+ " FROM S_OPERATIONLOG WHERE TABLEMODELID = 'SCustomModule'"));
	}
}
