/*
 * Drives the user pages through an admin session and checks users, passwords and assignments in
 * the page replies, in the S_USER and S_DEPTUSER rows, and by signing in. addUser creates a user
 * in the seed org and dept and returns its RID; userId maps that RID to the server-assigned
 * USERID. signsIn tells a successful login by the redirect it returns. The tests cover the life of
 * a user (add, edit, delete) and the password rule, in which the stored hash is md5 of
 * "logincode*password" and 888888 is the default. They also cover the dept, post and role pickers,
 * and how those assignments show at sign-in.
 */
package com.garratec.fmp.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garratec.fmp.WebApp;
import com.garratec.fmp.WebApp.Browser;


import org.junit.Test;

/** Users and passwords; a user's depts, posts and roles. */
public class UserTest {
	private static final String U = "/system/user/";

	/** a new user of the seed org and dept; its RID */
	static String addUser(Browser b, String code, String name) throws Exception {
		return b.post(U + "SaveUser.action", "opMode", "add", "tableModelId", "SUser", "USERID", "", "LOGINCODE", code, "USERNAME", name,
				"ORGID", "000001", "DEPTID", "00000101", "IDCARDNO", code + "-ID").substring(4);
	}

	static String userId(String rid) throws Exception {
		return WebApp.one("SELECT USERID FROM S_USER WHERE RID = '" + rid + "'");
	}

	/**
	 * A successful login answers with a 302 redirect, and any other status counts as a failure.
	 */
	private static boolean signsIn(String code, String pwd) throws Exception {
		Browser u = new Browser().login(code, pwd);
		return u.status == 302;
	}

	@Test
	public void usersAddSignInUpdateDelete() throws Exception {
		Browser b = WebApp.admin();
		assertTrue(b.get("/system/user/ListUser.action?tableModelId=SUser&moduleId=0105").contains("onclick=\"userSetRole()\""));
		assertTrue(b.get(U + "AddUser.action?tableModelId=SUser").contains("name=\"USERID\" value=\"\""));
		// ValidateLoginCode answers "success" for a free code and "exist" once it is taken. When
		// the row's own RID is passed, the user's own code is not counted, so it answers
		// "success".
		assertEquals("success", b.post(U + "ValidateLoginCode.action", "tableModelId", "SUser", "LOGINCODE", "t13a"));
		String rid = addUser(b, "t13a", "测试甲");
		String id = userId(rid);
		assertTrue(id, id.matches("\\d{8}"));
		assertEquals("exist", b.post(U + "ValidateLoginCode.action", "tableModelId", "SUser", "LOGINCODE", "t13a"));
		assertEquals("success", b.post(U + "ValidateLoginCode.action", "tableModelId", "SUser", "LOGINCODE", "t13a", "RID", rid));
		assertEquals("exist", b.post(U + "ValidateIdCardNo.action", "tableModelId", "SUser", "IDCARDNO", "t13a-ID"));
		// Adding a user also links it to its dept in S_DEPTUSER.
		assertEquals("00000101", WebApp.one("SELECT DEPTID FROM S_DEPTUSER WHERE USERID = '" + id + "'"));
		assertTrue(signsIn("t13a", "888888"));
		// edit: a new login code with the password reset
		assertTrue(b.get(U + "UpdateUser.action?tableModelId=SUser&RID=" + rid).contains("name=\"cbx_ISMODIFYLOGINCODE\""));
		b.post(U + "SaveUser.action", "opMode", "update", "tableModelId", "SUser", "RID", rid, "USERID", id, "LOGINCODE", "t13b",
				"USERNAME", "测试乙", "ORGID", "000001", "DEPTID", "00000101", "ISMODIFYLOGINCODE", "true");
		assertTrue(b.get(U + "ViewUser.action?tableModelId=SUser&RID=" + rid).contains("value=\"测试乙\""));
		// The update keeps a single dept link rather than adding a second one.
		assertEquals("1", WebApp.one("SELECT COUNT(*) FROM S_DEPTUSER WHERE USERID = '" + id + "'"));
		assertTrue(signsIn("t13b", "888888"));
		assertEquals("success", b.post(U + "DeleteUser.action", "tableModelId", "SUser", "RID", rid));
		// After deletion the user can no longer sign in.
		assertFalse(signsIn("t13b", "888888"));
		assertTrue(b.get(U + "Invocake.action?tableModelId=SUser").contains("name=\"tableModelID\" value=\"SUser\""));
	}

	@Test
	public void passwordIsMd5OfCodeAndPasswordAndOnlyItsOwnerChangesIt() throws Exception {
		Browser b = WebApp.admin();
		String id = userId(addUser(b, "t13c", "测试丙"));
		assertEquals(WebApp.md5("t13c*888888"), WebApp.one("SELECT LOGINPASSWORD FROM S_USER WHERE USERID = '" + id + "'"));
		Browser u = new Browser().login("t13c", "888888");
		// A wrong old password is rejected, and so is a change to another user's password even
		// with the right old one. Only the owner's own change succeeds.
		assertEquals("原密码不正确。", u.post(U + "SavePassword.action", "pwdMode", "save", "USERID", id, "OLDPWD", "x", "NEWPWD", "abc"));
		assertEquals("您不是本人，不能修改此用户的密码。",
				u.post(U + "SavePassword.action", "pwdMode", "save", "USERID", "00000001", "OLDPWD", "888888", "NEWPWD", "abc"));
		assertEquals("success", u.post(U + "SavePassword.action", "pwdMode", "save", "USERID", id, "OLDPWD", "888888", "NEWPWD", "abc"));
		assertEquals(WebApp.md5("t13c*abc"), WebApp.one("SELECT LOGINPASSWORD FROM S_USER WHERE USERID = '" + id + "'"));
		assertTrue(signsIn("t13c", "abc") && !signsIn("t13c", "888888"));
		// reset to the default
		assertEquals("success", b.post(U + "SavePassword.action", "pwdMode", "reset", "USERID", id));
		assertTrue(signsIn("t13c", "888888"));
	}

	@Test
	public void deptsPostsAndRolesOfAUserShownSavedAndUsedAtSignIn() throws Exception {
		Browser b = WebApp.admin();
		b.post("/core/frame/CommonSave.action", "tableModelId", "SRole", "opMode", "add", "ROLEID", "RT14", "ROLENAME", "测试角色", "ORGID", "000001");
		String post = b.post("/core/frame/CommonSave.action", "tableModelId", "SPost", "opMode", "add", "POSTID", "PT14", "POSTNAME", "测试岗位",
				"ORGID", "000001").substring(4);
		b.post("/system/org/SaveSDept.action", "opMode", "add", "RID", "T14D", "DEPTNAME", "测试科", "ORGID", "000001", "SUPDEPTID", "NULL");
		String dept = WebApp.one("SELECT DEPTID FROM S_DEPT WHERE RID = 'T14D'");
		WebApp.exec("INSERT INTO S_ROLERIGHT (RID, ROLEID, MODULEID, OPID, STATE) VALUES ('T14R1', 'RT14', '01', 'ACCESS', '1'), "
				+ "('T14R2', 'RT14', '0107', 'ACCESS', '1')");
		String rid = addUser(b, "t14", "测试丁");
		String id = userId(rid);
		// the pickers show what is assigned and what is not
		String depts = b.get(U + "UserSetDepts.action?tableModelId=SDept&RID=" + rid);
		// Each picker lists the assigned items under "hasSet" before the unassigned items under
		// "unset".
		assertTrue(depts, depts.matches("(?s).*id=\"hasSet\".*value=\"00000101\".*id=\"unset\".*value=\"" + dept + "\".*"));
		assertTrue(b.get(U + "UserSetPost.action?tableModelId=SPost&RID=" + rid).matches("(?s).*id=\"unset\".*value=\"PT14\".*"));
		assertTrue(b.get(U + "UserSetRole.action?tableModelId=SRole&RID=" + rid).matches("(?s).*id=\"unset\".*value=\"RT14\".*"));
		// maindeptid becomes S_USER.DEPTID, and ids lists every dept the user is linked to, which
		// is two here.
		assertTrue(b.post(U + "SaveDeptUser.action", "userid", id, "orgid", "000001", "maindeptid", dept, "ids", "00000101," + dept)
				.contains("新增数据成功。"));
		b.post(U + "SavePostUser.action", "userid", id, "ids", "PT14");
		b.post(U + "SaveRoleUser.action", "userid", id, "ids", "RT14");
		assertEquals(dept, WebApp.one("SELECT DEPTID FROM S_USER WHERE USERID = '" + id + "'"));
		assertEquals("2", WebApp.one("SELECT COUNT(*) FROM S_DEPTUSER WHERE USERID = '" + id + "'"));
		assertTrue(b.get(U + "UserSetRole.action?tableModelId=SRole&RID=" + rid).matches("(?s).*id=\"hasSet\".*value=\"RT14\".*id=\"unset\".*"));
		// signed in: the menu of the role, the post in the session
		Browser u = new Browser().login("t14", "888888");
		String menu = u.get("/author/customModule/GetModuleTree.action");
		assertTrue(menu.contains("岗位管理") && !menu.contains("用户管理"));
		// ${CURR_POSTID} is filled from the signed-in session, so the search returns the user's
		// post.
		assertTrue(u.post("/core/frame/SearchDataList.action", "tableModelId", "SPost", "freezeCondition", " and t.POSTID = '${CURR_POSTID}'")
				.contains("rowid_" + post));
		assertTrue(u.get("/main.jsp").contains("测试科"));
	}
}
