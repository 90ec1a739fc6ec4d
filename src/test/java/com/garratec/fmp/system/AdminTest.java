/*
 * Tests the administration screens through the web application. It covers system and business
 * parameters, including the running application's parameter cache; modules with their buttons,
 * renaming and deletion; menu XML files; role rights shown in a user's menu and buttons; module
 * data ranges that filter a role's lists; and org bank accounts with a default card. Each test
 * logs in as admin, changes data through the actions, and checks the replies, the SQL state, or
 * what a freshly logged-in test user sees.
 */
package com.garratec.fmp.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garratec.fmp.WebApp;
import com.garratec.fmp.WebApp.Browser;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

/** Parameters, modules and buttons, menu files, role rights, data ranges, org bank accounts. */
public class AdminTest {
	/**
	 * Action path prefixes for modules, role rights and data ranges.
	 */
	private static final String M = "/system/module/", R = "/system/roleright/", DR = "/author/moduleDataRange/";

	/** FMPContex's cached parameter in the running application */
	private static String cachedParameter(String code) throws Exception {
		// Reads WebApp's private static Jetty context and loads FMPContex through the webapp's
		// class loader, so the application's own static cache is read rather than a copy on the
		// test class path.
		Field f = WebApp.class.getDeclaredField("app");
		f.setAccessible(true);
		Class<?> c = ((WebAppContext) f.get(null)).getClassLoader().loadClass("com.garratec.fmp.core.base.FMPContex");
		return (String) c.getMethod("getSystemParameter", String.class).invoke(null, code);
	}

	@Test
	public void parametersEightActionsAndCacheRefresh() throws Exception {
		Browser b = WebApp.admin();
		for (String t : new String[] { "SSysparams", "SSysBizParams" }) {
			String p = "/system/sysParams/", q = "?tableModelId=" + t + "&RID=";
			// The moduleId comes from the name length: "SSysparams" has 10 characters, giving
			// 0108, and "SSysBizParams" gives 0109.
			assertTrue(b.get(p + "List" + t + ".action?moduleId=010" + (t.length() == 10 ? 8 : 9) + "&tableModelId=" + t).contains("addData()"));
			assertTrue(b.get(p + "Add" + t + ".action" + q).contains("name=\"opMode\" value=\"add\""));
			String rid = b.post(p + "Save" + t + ".action", "tableModelId", t, "opMode", "add", "PARAMCODE", "T15" + t, "PARAMNAME", "测试",
					"PARAMVALUE", "v1").substring(4);
			// The cache holds a new value right after the save, with no refresh call.
			assertEquals("v1", cachedParameter("T15" + t));
			assertTrue(b.get(p + "Update" + t + ".action" + q + rid).contains("value=\"v1\""));
			assertTrue(b.get(p + "View" + t + ".action" + q + rid).contains("（查看）"));
			// A list save names each field FIELD_rid_<rid>, and updateRids lists the rows to
			// change.
			assertEquals("保存成功！", b.post(p + "Save" + t + "DataList.action", "tableModelId", t, "updateRids", rid, "PARAMCODE_rid_" + rid,
					"T15" + t, "PARAMNAME_rid_" + rid, "测试", "PARAMVALUE_rid_" + rid, "v2"));
			b.post(p + "Save" + t + "UniteSubTable.action", "tableModelId", t, "opMode", "add", "PARAMCODE", "T15U" + t, "PARAMNAME", "合",
					"PARAMVALUE", "u");
			b.post(p + "Save" + t + ".action", "tableModelId", t, "opMode", "update", "RID", rid, "PARAMVALUE", "v3");
			assertEquals("v3", cachedParameter("T15" + t));
			assertEquals("success", b.post(p + "Delete" + t + ".action", "tableModelId", t, "RID", rid));
			// The deleted row stays with RECORDSTATE '1', so MAX is 1, and the row added by the
			// combined save keeps the value u.
			assertEquals("1|u", WebApp.one("SELECT MAX(RECORDSTATE) || '|' || MAX(CASE WHEN PARAMCODE = 'T15U" + t + "' THEN PARAMVALUE END)"
					+ " FROM " + (t.equals("SSysparams") ? "S_SYSPARAMS" : "S_SYSBIZPARAMS") + " WHERE PARAMCODE LIKE 'T15%'"));
		}
	}

	@Test
	public void modulesTreeAddEditButtonsMenuAndRecursiveDelete() throws Exception {
		Browser b = WebApp.admin();
		assertTrue(b.get("/core/menu/GetModuleOpperationXML.action").contains("0101_addData__opp"));
		assertTrue(b.get(M + "AddSModule.action?id=01").contains("value=\"01\" name=\"PARENTID\""));
		// "Success" means the code is free; after the save the same check answers "newExist".
		assertEquals("Success", b.post(M + "CheckVO.action", "id", "T16"));
		assertEquals("新增数据成功。", b.post(M + "SaveSModule.action", "opMode", "add", "RID", "T16R", "MODULEID", "T16", "MODULENAME", "测试模块",
				"PARENTID", "01", "ORDERID", "99", "URL", "/fmp/core/frame/CommonList.action", "TABLEMODELID", "SRole"));
		b.post(M + "SaveSModule.action", "opMode", "add", "RID", "T16RC", "MODULEID", "T16C", "MODULENAME", "测试子模块", "PARENTID", "T16", "ORDERID", "");
		assertEquals("newExist", b.post(M + "CheckVO.action", "id", "T16"));
		// the eight standard buttons, once
		assertEquals(8, b.post(M + "AddCommonOperationSave.action", "MODULEID", "T16").split("__opp").length - 1);
		assertEquals("", b.post(M + "AddCommonOperationSave.action", "MODULEID", "T16"));
		assertTrue(b.get(M + "AddSOpperation.action?tableModelId=SModuleOpperation&MODULEID=T16").contains("value=\"T16\" name=\"MODULEID\""));
		// A ninth button, which the rename check below counts.
		b.post(M + "SaveSOpperation.action", "opMode", "add", "RID", "T16OP", "MODULEID", "T16", "OPID", "doToTxt", "OPDESC", "导出", "ORDERID", "9");
		assertTrue(b.get(M + "UpdateOpperation.action?id=T16OP").contains("value=\"导出\""));
		b.post(M + "SaveSOpperation.action", "opMode", "update", "RID", "T16OP", "OPDESC", "导出文本");
		assertTrue(b.get(M + "ViewSModule.action?MODULEID=T16").contains("value=\"测试模块\""));
		assertTrue(b.get(M + "GetModuleDesc.action?moduleId=T16").contains("value=\"测试模块\""));
		// a new code: the children and buttons follow; with a right the module is in the menu
		assertTrue(b.get(M + "UpdateSModule.action?id=T16").contains("name=\"PREMODULEID\" value=\"T16\""));
		assertEquals("修改数据成功。", b.post(M + "SaveSModule.action", "opMode", "update", "RID", "T16R", "PREMODULEID", "T16", "MODULEID", "T16N",
				"MODULENAME", "测试模块", "PARENTID", "01"));
		// m matches the single child row, so COUNT(*) counts the live buttons of T16N: eight
		// standard ones plus doToTxt.
		assertEquals("T16N|9|导出文本", WebApp.one("SELECT MAX(m.PARENTID) || '|' || COUNT(*) || '|' || MAX(CASE WHEN o.RID = 'T16OP' THEN o.OPDESC END)"
				+ " FROM S_MODULE m, S_MODULEOPPERATION o WHERE m.MODULEID = 'T16C' AND o.MODULEID = 'T16N' AND o.RECORDSTATE = '0'"));
		WebApp.exec("INSERT INTO S_ROLERIGHT (RID, ROLEID, MODULEID, OPID, STATE) VALUES ('T16RR', 'R0001', 'T16N', 'ACCESS', '1')");
		assertTrue(b.get("/author/customModule/GetModuleTree.action").contains("CommonList.action?moduleId=T16N&amp;tableModelId=SRole"));
		// Keeps only the text of the element with id "msg".
		assertEquals("删除数据成功", b.post(M + "DeleteSOpperation.action", "id", "T16OP").replaceAll("(?s).*id=\"msg\">([^<]*)<.*", "$1"));
		// The module still has buttons, so the parent check answers "subOppExist". The delete
		// below removes the module together with its child, buttons and rights.
		assertEquals("subOppExist", b.post(M + "CheckSModuleParent.action", "id", "T16N"));
		assertEquals("删除数据成功", b.post(M + "DeleteSModule.action", "MODULEID", "T16N"));
		// The three counts are added up, so 0 means nothing with a T16 code is left in any of the
		// tables.
		assertEquals("0", WebApp.one("SELECT (SELECT COUNT(*) FROM S_MODULE WHERE MODULEID LIKE 'T16%') + (SELECT COUNT(*) FROM S_MODULEOPPERATION"
				+ " WHERE MODULEID LIKE 'T16%') + (SELECT COUNT(*) FROM S_ROLERIGHT WHERE MODULEID LIKE 'T16%') FROM DUAL"));
	}

	@Test
	public void menuFilesBuiltAndReadBack() throws Exception {
		Browser b = WebApp.admin();
		Files.createDirectories(WebApp.dataDir.resolve("author"));
		// Range 5 builds the file for one user, named by the user id, in the author folder created
		// just above.
		assertTrue(b.post("/core/menu/BuildMenuXML.action", "BUILDRANGE", "5", "BUILDOBJ", "00000001").contains("XML生成成功"));
		String file = Files.readString(WebApp.dataDir.resolve("author/00000001.XML"));
		assertTrue(file, file.startsWith("<?xml") && file.contains("<item text=\"数据字典\" id=\"0101\""));
		// The admin session's menu is served as exactly this file.
		assertEquals(file, b.get("/author/GetMenuXml.action"));
		Path f = WebApp.dataDir.resolve("author/00000001.XML");
		Files.delete(f);
		// Range 4 builds files for the users of role R0001, and the reply names the rebuilt file.
		assertTrue(b.post("/core/menu/BuildMenuXML.action", "BUILDRANGE", "4", "BUILDOBJ", "R0001").contains("00000001.XML"));
		assertTrue(Files.exists(f));
		assertTrue(b.post("/core/menu/BuildMenuXML.action", "BUILDRANGE", "1", "BUILDOBJ", "NOORG").contains("无法获取该范围内的用户数据！"));
	}

	@Test
	public void roleRightsDecideMenuAndButtons() throws Exception {
		Browser b = WebApp.admin();
		b.post("/core/frame/CommonSave.action", "tableModelId", "SRole", "opMode", "add", "ROLEID", "RT18", "ROLENAME", "权限测试", "ORGID", "000001");
		String id = UserTest.userId(UserTest.addUser(b, "t18", "测试戊"));
		b.post("/system/user/SaveRoleUser.action", "userid", id, "ids", "RT18");
		assertTrue(b.get(R + "ListRoleRight.action").contains("data-roleid=\"RT18\""));
		assertTrue(b.get(R + "RoleRightGetModuleOpperation.action?roleid=RT18").contains("0105__deleteData"));
		// moduleIds mixes module ids and module__operation ids; an empty COPYROLEID copies no data
		// ranges.
		assertEquals("配置权限成功!", b.post(R + "RoleRightAdd.action", "roleid", "RT18", "moduleIds", "01,0105,0105__viewData,0105__deleteData",
				"COPYROLEID", ""));
		// The reply lists the stored rights followed by commas, in an order other than the input
		// order.
		assertEquals("01,0105,0105__deleteData,0105__viewData,", b.post(R + "GetRoleRightModules.action", "roleid", "RT18"));
		String ops = "/core/frame/SearchOpperation.action?tableModelId=SUser&moduleId=0105";
		Browser u = new Browser().login("t18", "888888");
		assertTrue(u.get("/author/customModule/GetModuleTree.action").contains("用户管理"));
		// The user granted viewData and deleteData sees the delete button but not the add button.
		assertTrue(u.get(ops).contains("deleteData()") && !u.get(ops).contains("addData()"));
		// a right removed: the button, then the menu entry
		b.post(R + "RoleRightAdd.action", "roleid", "RT18", "moduleIds", "01,0105,0105__viewData", "COPYROLEID", "");
		u = new Browser().login("t18", "888888");
		assertFalse(u.get(ops).contains("deleteData()"));
		b.post(R + "RoleRightAdd.action", "roleid", "RT18", "moduleIds", "01", "COPYROLEID", "");
		assertFalse(new Browser().login("t18", "888888").get("/author/customModule/GetModuleTree.action").contains("用户管理"));
		// the data ranges of another role copied
		WebApp.exec("INSERT INTO S_MODLEDATARANGE (RID, ROLEID, MODULEID, ORGFLDNAME, ORGEXTSET, RECORDSTATE) VALUES ('T18DR', 'R0001', 'T18M', 'ORGID', '1', '0')");
		// With COPYROLEID, the data ranges of R0001, here for module T18M, are copied to RT18.
		b.post(R + "RoleRightAdd.action", "roleid", "RT18", "moduleIds", "01", "COPYROLEID", "R0001");
		assertEquals("ORGID|1", WebApp.one("SELECT ORGFLDNAME || '|' || ORGEXTSET FROM S_MODLEDATARANGE WHERE ROLEID = 'RT18' AND MODULEID = 'T18M'"));
		WebApp.exec("DELETE FROM S_MODLEDATARANGE WHERE MODULEID = 'T18M'");
	}

	@Test
	public void dataRangeFiltersTheListOfTheRole() throws Exception {
		Browser b = WebApp.admin();
		b.post("/core/frame/CommonSave.action", "tableModelId", "SRole", "opMode", "add", "ROLEID", "RT19", "ROLENAME", "范围测试", "ORGID", "000001");
		String id = UserTest.userId(UserTest.addUser(b, "t19", "测试己"));
		// A second user in another org and dept, whose row the range must hide.
		String other = b.post("/system/user/SaveUser.action", "opMode", "add", "tableModelId", "SUser", "USERID", "", "LOGINCODE", "t19x",
				"USERNAME", "外机构", "ORGID", "T19ORG", "DEPTID", "T19DEPT").substring(4);
		b.post("/system/user/SaveRoleUser.action", "userid", id, "ids", "RT19");
		b.post(R + "RoleRightAdd.action", "roleid", "RT19", "moduleIds", "01,0105", "COPYROLEID", "");
		String q = "tableModelId=SModleDataRange&roleId=RT19&modelId=0105";
		b.get(DR + "SModleDataRangeInvocate.action?" + q);
		// The first open redirects. b.status holds the status of the last request.
		assertEquals(302, b.status);
		String form = b.get(DR + "AddSModleDataRange.action?" + q);
		assertTrue(form.contains("value=\"RT19\" name=\"ROLEID\"") && form.contains("<option value=\"ORGID\" >所属机构(ORGID)</option>"));
		// ORGEXTSET '1' limits the rows to the user's own org, so the test user sees USER00000001
		// but not the other user, while admin still sees both.
		String rid = b.post(DR + "SaveSModleDataRange.action", "tableModelId", "SModleDataRange", "opMode", "add", "ROLEID", "RT19",
				"MODULEID", "0105", "ORGFLDNAME", "ORGID", "ORGEXTSET", "1").substring(4);
		// the user of the role sees the users of his own org only
		Browser u = new Browser().login("t19", "888888");
		String list = u.post("/core/frame/SearchDataList.action", "tableModelId", "SUser", "moduleId", "0105");
		assertTrue(list.contains("rowid_USER00000001") && !list.contains("rowid_" + other));
		assertTrue(b.post("/core/frame/SearchDataList.action", "tableModelId", "SUser", "moduleId", "0105").contains("rowid_" + other));
		// the orgs named, the own org and those below it are alternatives
		WebApp.exec("UPDATE S_MODLEDATARANGE SET ORGSET = 'T19ORG', ORGEXTSET = '12' WHERE RID = '" + rid + "'");
		list = u.post("/core/frame/SearchDataList.action", "tableModelId", "SUser", "moduleId", "0105");
		assertTrue(list.contains("rowid_USER00000001") && list.contains("rowid_" + other));
		// the superior dept alone: the rows of the dept above the user's own
		WebApp.exec("INSERT INTO S_DEPT (RID, DEPTID, DEPTNAME, SUPDEPTID, ORGID) VALUES ('T19RD', 'T19SUB', '下级部', '00000101', '000001')");
		WebApp.exec("UPDATE S_USER SET DEPTID = 'T19SUB' WHERE USERID = '" + id + "'");
		WebApp.exec("UPDATE S_MODLEDATARANGE SET ORGSET = NULL, ORGEXTSET = NULL, DEPTFLDNAME = 'DEPTID', DEPTEXTSET = '0' WHERE RID = '" + rid + "'");
		list = new Browser().login("t19", "888888").post("/core/frame/SearchDataList.action", "tableModelId", "SUser", "moduleId", "0105");
		assertTrue(list.contains("rowid_USER00000001") && !list.contains("rowid_" + other));
		// open again: the edit form of the saved range; list, view, delete
		b.get(DR + "SModleDataRangeInvocate.action?" + q);
		assertEquals(302, b.status);
		// Opening again now leads to the saved range's edit form, with ORGID selected.
		assertTrue(b.get(DR + "UpdateSModleDataRange.action?tableModelId=SModleDataRange&RID=" + rid).contains("<option value=\"ORGID\" selected"));
		assertTrue(b.post("/core/frame/SearchDataList.action", "tableModelId", "SModleDataRange", "moduleId", "0112").contains("rowid_" + rid));
		assertTrue(b.get(DR + "ViewSModleDataRange.action?tableModelId=SModleDataRange&RID=" + rid).contains("（查看）"));
		assertEquals("success", b.post(DR + "DeleteSModleDataRange.action", "tableModelId", "SModleDataRange", "RID", rid));
		// After the range is deleted, the role's list is unfiltered again.
		assertTrue(u.post("/core/frame/SearchDataList.action", "tableModelId", "SUser", "moduleId", "0105").contains("rowid_" + other));
	}

	@Test
	public void orgBankAccountsAndTheDefaultCard() throws Exception {
		Browser b = WebApp.admin();
		String p = "/system/orgBankAcc/", q = "?tableModelId=SOrgbankacc&RID=";
		assertTrue(b.get(p + "ListSOrgbankacc.action?tableModelId=SOrgbankacc").contains("setDefaultCard()"));
		assertTrue(b.get(p + "AddSOrgbankacc.action?tableModelId=SOrgbankacc").contains("value=\"000001\""));
		String[] rids = new String[2];
		for (int i = 0; i < 2; i++)
			rids[i] = b.post(p + "SaveSOrgbankacc.action", "tableModelId", "SOrgbankacc", "opMode", "add", "ORGID", "T20", "BANKNAME", "银行" + i,
					"ACCNAME", "户名", "ACCNO", "T20-" + i).substring(4);
		assertTrue(b.get(p + "UpdateSOrgbankacc.action" + q + rids[0]).contains("value=\"T20-0\""));
		assertTrue(b.get(p + "ViewSOrgbankacc.action" + q + rids[0]).contains("（查看）"));
		b.post(p + "SetDefaultCard.action", "RID", rids[0]);
		// Setting a second default clears the first, so only T20-1 is marked ISDEFAULT '1'.
		b.post(p + "SetDefaultCard.action", "RID", rids[1]);
		assertEquals("T20-1", WebApp.one("SELECT LISTAGG(ACCNO, ',') FROM S_ORGBANKACC WHERE ORGID = 'T20' AND ISDEFAULT = '1'"));
		// A list save with deleteRids removes rows in the same way as the single delete below.
		assertEquals("保存成功！", b.post(p + "SaveSOrgbankaccDataList.action", "tableModelId", "SOrgbankacc", "deleteRids", rids[0]));
		b.post(p + "SaveSOrgbankaccUniteSubTable.action", "tableModelId", "SOrgbankacc", "opMode", "update", "RID", rids[1], "BANKNAME", "改");
		assertEquals("success", b.post(p + "DeleteSOrgbankacc.action", "tableModelId", "SOrgbankacc", "RID", rids[1]));
		// Both deletes only set RECORDSTATE '1'; the rows, and the BANKNAME changed through the
		// combined save, remain.
		assertEquals("1,1", WebApp.one("SELECT LISTAGG(RECORDSTATE, ',') FROM S_ORGBANKACC WHERE ORGID = 'T20'"));
		assertEquals("改", WebApp.one("SELECT BANKNAME FROM S_ORGBANKACC WHERE RID = '" + rids[1] + "'"));
	}
}
