package com.garratec.fmp.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garratec.fmp.WebApp;
import com.garratec.fmp.WebApp.Browser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** A flow run on dictionary types (records of SDic), and the routing, send-back and error rules it rests on. */
public class FlowRunTest {
	static final String FLOWCLASS = "com.garratec.fmp.workflow.flowEngine.delegate.WorkFlowDel";
	private static final String FE = "/workflow/flowEngine/";
	private static Browser admin, approver;

	@BeforeClass
	public static void signIn() throws Exception {
		admin = WebApp.admin();
		approver = new Browser().login("approver", "888888");
	}

	@Test
	public void startApproveToTheEndThenReDiscussAndDevolve() throws Exception {
		String rid = type("WFRUN", 0);
		assertEquals("流程启动成功！", start("LC0001", rid));
		assertEquals("100|LC0001N1", state(rid));
		assertEquals("00000001,00000901", approvers(rid));
		String todo = approver.post("/core/frame/SearchDataList.action", "tableModelId", "WfDicApply", "popDataType", "Todo");
		assertTrue(todo.contains("rowid_" + rid));
		// the approver saves an opinion, then submits it: a type without entries goes on by "otherwise" to the end
		String form = approver.get(FE + "ViewApprove.action?RID=" + rid);
		assertTrue(form.contains("name=\"NODEID\" value=\"LC0001N1\""));
		// the page sends the opinion as encodeURI(encodeURIComponent(text))
		String sent = URLEncoder.encode("初步 a+b=c%", StandardCharsets.UTF_8).replace("+", "%20").replace("%", "%25");
		assertEquals("保存成功！", msg(approver.post(FE + "SaveApprove.action", WebApp.form(form, "APPROVERESULT", "1", "APPROVENOTION", sent))));
		assertEquals("初步 a+b=c%|", WebApp.one("SELECT APPROVENOTION || '|' || APPROVETIME FROM WF_FLOWAPVHIS h JOIN WF_FLOWINSTANCE fi"
				+ " ON fi.FLOWINSTANCEID = h.FLOWINSTANCEID WHERE fi.BIZRID = '" + rid + "' AND h.NODEID = 'LC0001N1'"));
		assertEquals("提交成功！", approve(approver, rid, "1", ""));
		assertEquals("900|999", state(rid));
		String his = admin.get(FE + "ListApprove.action?tableModelId=WfFlowApvHis&RID=" + rid);
		assertTrue(his, his.indexOf(">开始<") < his.indexOf(">部门审核<") && his.indexOf(">部门审核<") < his.indexOf(">结束<")
				&& his.contains(">审批员<") && his.contains(">同意<"));
		// re-discussed: open again at the last approved node, with the approver who closed it
		String irid = value(admin.get(FE + "ViewFlowReDiscuss.action?RID=" + rid), "RID");
		assertEquals("操作成功。", admin.post(FE + "SaveFlowReDiscuss.action", "RID", irid, "REDISCUSSREASON", "再议"));
		assertEquals("100|LC0001N1", state(rid));
		assertEquals("00000901", approvers(rid));
		// hand-over: refused to a current approver (no record kept), done to another user
		String dv = approver.get(FE + "AddDevolveBiz.action?tableModelId=WfDevolve&BIZRID=" + rid);
		String fi = value(dv, "FLOWINSTANCEID");
		assertEquals("该受托人已经拥有审批权限，不允许转办，请确认后再提交。", approver.post(FE + "DoDevolveBiz.action",
				WebApp.form(dv, "ASSIGNEE", "00000901", "DEVOLVEREASON", "出差")));
		assertEquals("0", WebApp.one("SELECT COUNT(*) FROM WF_DEVOLVE WHERE FLOWINSTANCEID = '" + fi + "'"));
		assertTrue(approver.post(FE + "DoDevolveBiz.action", WebApp.form(dv, "ASSIGNEE", "00000001", "DEVOLVEREASON", "出差")).startsWith("RID="));
		assertEquals("00000001", approvers(rid));
		assertEquals("系统管理员|00000901", WebApp.one("SELECT fi.APPROVERSET || '|' || d.DEVOLVEMAN FROM WF_FLOWINSTANCE fi"
				+ " JOIN WF_DEVOLVE d ON d.FLOWINSTANCEID = fi.FLOWINSTANCEID WHERE fi.FLOWINSTANCEID = '" + fi + "'"));
	}

	@Test
	public void aStartFillsTheDescriptionAndFiresTheStartScene() throws Exception {
		// a warning scheme on scene 0300 (流程启动): a message for each approver of the first node
		WebApp.exec("INSERT INTO S_RISKWARNSCHEME (RID, SCHEMEID, SCHEMENAME, FIRESCENE, SCHEMEPARAMSQLID, MSGTEMP, ISFEEDBACK, STATE, RECORDSTATE)"
				+ " VALUES ('WFS0300', 'WFS0300', '流程启动', '0300', 'WfNodeApprover.getNodeApprover', '待审批：${USERNAME}', '0', '1', '0')");
		String rid = admin.post("/system/dic/SaveSDic.action", "opMode", "add", "tableModelId", "SDic", "DATATYPE", "WFUSD",
				"DATATYPEDESC", "US$ 汇率").substring(4);
		String msg = start("LC0001", rid);
		WebApp.exec("UPDATE S_RISKWARNSCHEME SET STATE = '0' WHERE SCHEMEID = 'WFS0300'");
		assertEquals("流程启动成功！", msg);
		assertEquals("字典类型WFUSD（US$ 汇率）审批", WebApp.one("SELECT BIZDESC FROM WF_FLOWINSTANCE WHERE BIZRID = '" + rid + "'"));
		assertEquals("2", WebApp.one("SELECT COUNT(*) FROM S_RISKWARNMSG WHERE SCHEMEID = 'WFS0300'"));
	}

	@Test
	public void routesByTrueFalseOtherwiseAndExpressions() throws Exception {
		// A: "false" is skipped, the JS-only expression is false, so "otherwise"; B: an SQL-form expression holds
		String t = template("路由测试", "A,B,X,Y", "000>A", "A>X:false", "A>Y:$#ITEMCOUNT# > 100 || '$#DATATYPE#' == 'NONE'", "A>B:otherwise",
				"B>999:'$#DATATYPE#' = 'WFROUTE' and $#ITEMCOUNT# = 1");
		String rid = type("WFROUTE", 1);
		assertEquals("流程启动成功！", start(t, rid));
		assertEquals("提交成功！", approve(approver, rid, "1", ""));
		assertEquals("100|B", state(rid));
		assertEquals("提交成功！", approve(approver, rid, "1", ""));
		assertEquals("900|999", state(rid));
	}

	@Test
	public void routesByATextParameterThatHoldsAnApostrophe() throws Exception {
		// the start link and A's link compare the type's description; it goes to the end, not by "otherwise" to B
		String c = "'$#DATATYPEDESC#' = 'O''Neil'";
		String t = template("引号测试", "A,B", "000>A:" + c, "A>B:otherwise", "A>999:" + c);
		String rid = admin.post("/system/dic/SaveSDic.action", "opMode", "add", "tableModelId", "SDic", "DATATYPE", "WFQUOTE",
				"DATATYPEDESC", "O'Neil").substring(4);
		assertEquals("流程启动成功！", start(t, rid));
		assertEquals("提交成功！", approve(approver, rid, "1", ""));
		assertEquals("900|999", state(rid));
	}

	@Test
	public void sendsBackToAMiddleNodeAndToTheStart() throws Exception {
		String rid = type("WFBACK", 3); // 3 entries: the review node (复核) too
		start("LC0001", rid);
		approve(approver, rid, "1", "");
		assertEquals("100|LC0001N2", state(rid));
		assertEquals("提交成功！", approve(approver, rid, "4", "LC0001N1"));
		assertEquals("100|LC0001N1", state(rid));
		assertEquals("0001,LC0001N12,LC0001N22,LC0001N11", history(rid));
		approve(approver, rid, "1", "");
		assertEquals("提交成功！", approve(approver, rid, "5", "000"));
		assertEquals("701|000", state(rid));
		// a hand-over at the start node (no approvers there) is refused and keeps no record
		String dv = approver.get(FE + "AddDevolveBiz.action?tableModelId=WfDevolve&BIZRID=" + rid);
		assertEquals("数据异常。获取的节点审批人为空，请联系管理员。", approver.post(FE + "DoDevolveBiz.action", WebApp.form(dv, "ASSIGNEE", "00000001")));
		assertEquals("0", WebApp.one("SELECT COUNT(*) FROM WF_DEVOLVE WHERE FLOWINSTANCEID = '" + value(dv, "FLOWINSTANCEID") + "'"));
		assertFalse(approver.post("/core/frame/SearchDataList.action", "tableModelId", "WfDicApply", "popDataType", "Todo").contains(rid));
		// the starter starts it again; it runs to the end through "true"
		assertEquals("流程启动成功！", start("LC0001", rid));
		approve(approver, rid, "1", "");
		approve(approver, rid, "1", "");
		assertEquals("900|999", state(rid));
		assertTrue(history(rid).endsWith("LC0001N22,0001,LC0001N11,LC0001N21,9991"));
	}

	@Test
	public void noApproverStopsTheStartAndARejectCloses() throws Exception {
		String t = template("无审批人", "N:PNONE", "000>N", "N>999:true");
		String rid = type("WFNONE", 0);
		assertEquals("流程启动失败！下一节点没有找到审批人！", start(t, rid));
		assertEquals("0", WebApp.one("SELECT COUNT(*) FROM WF_FLOWINSTANCE WHERE BIZRID = '" + rid + "'"));
		// a record without a flow: an empty history, and the trace shows the bare chart
		assertTrue(admin.get(FE + "ListApprove.action?tableModelId=WfFlowApvHis&RID=" + rid).contains("id=\"dataList\""));
		assertTrue(admin.get("/workflow/flowEditor/ShowWorkFlowEditor.action?opMode=view&FLOWTEMPID=LC0001&BIZRID=" + rid).contains("（流程跟踪）"));
		assertTrue(admin.get("/svgflowEditor/ShowWorkFlowEditor.action?opMode=view&FLOWTEMPID=LC0001&BIZRID=" + rid).contains("id=\"flowSvg\""));
		start("LC0001", rid);
		assertEquals("提交成功！", approve(approver, rid, "2", ""));
		assertEquals("800|LC0001N1", state(rid));
	}

	/** a dictionary type (a record of SDic, with the user's org) with n entries */
	private static String type(String code, int n) throws Exception {
		String rid = admin.post("/system/dic/SaveSDic.action", "opMode", "add", "tableModelId", "SDic", "DATATYPE", code,
				"DATATYPEDESC", "流程" + code).substring(4);
		for (int i = 0; i < n; i++)
			WebApp.exec("INSERT INTO S_DICMAPINFO (RID, DATATYPE, DATAKEY, DATAVALUE, RECORDSTATE) VALUES ('" + code + i + "', '" + code
					+ "', '" + i + "', 'v', '0')");
		return rid;
	}

	/** a template on dictionary types saved through the editor: nodes "ID" or "ID:POST", links "FROM>TO" or "FROM>TO:CONDITION" */
	private static String template(String name, String nodes, String... links) throws Exception {
		String rid = admin.post("/core/frame/CommonSave.action", "opMode", "add", "tableModelId", "WfFlowTemplet", "FLOWTEMPID", "",
				"FLOWTEMPNAME", name, "FLOWCLASS", FLOWCLASS, "PARAMETERSQL", "WfFlowTemplet.getSDicFlowParams").substring(4);
		String t = WebApp.one("SELECT FLOWTEMPID FROM WF_FLOWTEMPLET WHERE RID = '" + rid + "'");
		admin.post("/workflow/flowEditor/SaveWorkFlow.action", "workFlow", flow(t, nodes, links));
		return t;
	}

	/** the editor's JSON of a template */
	static String flow(String t, String nodes, String... links) {
		List<String> ns = new ArrayList<>();
		ns.add("{\"FLOWTEMPID\":\"" + t + "\",\"NODEID\":\"000\",\"NODENAME\":\"开始\",\"NODETYPE\":\"0\",\"RECORDSTATE\":\"0\"}");
		ns.add("{\"FLOWTEMPID\":\"" + t + "\",\"NODEID\":\"999\",\"NODENAME\":\"结束\",\"NODETYPE\":\"9\",\"RECORDSTATE\":\"0\"}");
		for (String n : nodes.split(",")) {
			String[] p = (n + ":P0001").split(":");
			ns.add("{\"FLOWTEMPID\":\"" + t + "\",\"NODEID\":\"" + p[0] + "\",\"NODENAME\":\"" + p[0] + "\",\"NODETYPE\":\"1\",\"ORGDEFINE\":\"000001\","
					+ "\"POSTDEFINE\":\"" + p[1] + "\",\"ISLASTREJECT\":\"1\",\"TRANSACTDAYS\":1,\"PASSRATE\":null,\"RECORDSTATE\":\"0\"}");
		}
		List<String> ls = new ArrayList<>();
		for (String l : links) {
			String[] p = l.split(":", 2), ft = p[0].split(">");
			ls.add("{\"FLOWTEMPID\":\"" + t + "\",\"LINKID\":\"L" + ls.size() + "\",\"FROMNODE\":\"" + ft[0] + "\",\"TONODE\":\"" + ft[1]
					+ "\",\"ROUTECONDITION\":" + (p.length > 1 ? "\"" + p[1] + "\"" : "null") + ",\"RECORDSTATE\":\"0\"}");
		}
		return "{\"nodes\":[" + String.join(",", ns) + "],\"lines\":[" + String.join(",", ls) + "]}";
	}

	private static String start(String t, String rid) throws Exception {
		return msg(admin.post(FE + "StartWorkFlow.action", "flowTempId", t, "RID", rid, "tableModelId", "SDic"));
	}

	/** submits the approval form of the record's current node with a result (and the node a send-back goes to) */
	private static String approve(Browser b, String rid, String result, String toNode) throws Exception {
		String form = b.get(FE + "ViewApprove.action?RID=" + rid);
		return msg(b.post(FE + "Approve.action", WebApp.form(form, "APPROVERESULT", result, "toNodeId", toNode, "opMode", "submit")));
	}

	private static String state(String rid) throws Exception {
		return WebApp.one("SELECT APPROVESTATE || '|' || CURRNODEID FROM WF_FLOWINSTANCE WHERE BIZRID = '" + rid + "'");
	}

	private static String approvers(String rid) throws Exception {
		return WebApp.one("SELECT LISTAGG(np.APPROVER, ',') WITHIN GROUP (ORDER BY np.APPROVER) FROM WF_NODEAPPROVER np"
				+ " JOIN WF_FLOWINSTANCE fi ON fi.FLOWINSTANCEID = np.FLOWINSTANCEID AND fi.CURRNODEID = np.NODEID WHERE fi.BIZRID = '" + rid + "'");
	}

	/** node and state of each history row, in order */
	private static String history(String rid) throws Exception {
		return WebApp.one("SELECT LISTAGG(h.NODEID || h.STATE, ',') WITHIN GROUP (ORDER BY h.HISNO) FROM WF_FLOWAPVHIS h"
				+ " JOIN WF_FLOWINSTANCE fi ON fi.FLOWINSTANCEID = h.FLOWINSTANCEID WHERE fi.BIZRID = '" + rid + "'");
	}

	/** the text of a message page */
	private static String msg(String page) {
		Matcher m = Pattern.compile("id=\"msg\">(.*?)</div>", Pattern.DOTALL).matcher(page);
		return m.find() ? m.group(1).replaceAll("<[^>]+>", "") : page;
	}

	private static String value(String page, String name) {
		Matcher m = Pattern.compile("name=\"" + name + "\" value=\"([^\"]*)\"").matcher(page);
		return m.find() ? m.group(1) : null;
	}
}
