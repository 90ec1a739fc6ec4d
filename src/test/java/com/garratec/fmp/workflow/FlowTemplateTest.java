package com.garratec.fmp.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garratec.fmp.WebApp;
import com.garratec.fmp.WebApp.Browser;

import org.junit.Test;

/** Flow templates through the generic screens, the flow editor, its simulation, the copy and the SVG chart. */
public class FlowTemplateTest {
	private static final String ED = "/workflow/flowEditor/";

	@Test
	public void templateEditorSimulationCopyAndChart() throws Exception {
		Browser b = WebApp.admin();
		String rid = b.post("/core/frame/CommonSave.action", "opMode", "add", "tableModelId", "WfFlowTemplet", "FLOWTEMPID", "",
				"FLOWTEMPNAME", "编辑器测试", "FLOWCLASS", FlowRunTest.FLOWCLASS, "PARAMETERSQL", "WfFlowTemplet.getSDicFlowParams").substring(4);
		String t = WebApp.one("SELECT FLOWTEMPID FROM WF_FLOWTEMPLET WHERE RID = '" + rid + "'");
		assertTrue(t, t.matches("LC\\d{4}"));
		// the editor saves its nodes and lines; A goes on to B or C by a condition (never to the end), B (unless 作废) and C close
		assertEquals("保存成功。", b.post(ED + "SaveWorkFlow.action", "workFlow", FlowRunTest.flow(t, "A,B,C", "000>A", "A>B:$#ITEMCOUNT# > 2",
				"A>C:otherwise", "A>999:false", "B>999:'$#DATATYPEDESC#' <> '作废'", "C>999:true")));
		assertEquals("5|6", WebApp.one("SELECT (SELECT COUNT(*) FROM WF_FLOWNODE WHERE FLOWTEMPID = '" + t + "') || '|' ||"
				+ " (SELECT COUNT(*) FROM WF_NODELINK WHERE FLOWTEMPID = '" + t + "')"));
		String edit = b.get(ED + "ShowWorkFlowEditor.action?opMode=edit&FLOWTEMPID=" + t);
		assertTrue(edit, edit.contains("\"NODEID\":\"A\"") && edit.contains("$#ITEMCOUNT# \\u003e 2"));
		assertTrue(b.get(ED + "ShowWorkFlowEditor.action?opMode=simul&FLOWTEMPID=" + t).contains("'simul', '" + t + "', 'A')"));
		assertTrue(b.get(ED + "ShowWorkFlowPropNodeWin.action").contains("name=\"POSTDEFINE\""));
		// a simulated step answers the next node for the given parameters (SQL evaluation, the values as its parameters)
		assertEquals("B", b.post(ED + "SimulateWorkFlowRun.action", "FLOWTEMPID", t, "FROMNODE", "A", "parmaeterStr", "[{\"ITEMCOUNT\":\"5\"}]"));
		assertEquals("C", b.post(ED + "SimulateWorkFlowRun.action", "FLOWTEMPID", t, "FROMNODE", "A", "parmaeterStr", "[{\"ITEMCOUNT\":\"1\"}]"));
		assertEquals("999", b.post(ED + "SimulateWorkFlowRun.action", "FLOWTEMPID", t, "FROMNODE", "B", "parmaeterStr", "[{\"DATATYPEDESC\":\"O'Neil 客户\"}]"));
		// the SVG chart gives each node all its targets
		assertTrue(b.get("/svgflowEditor/ShowWorkFlowEditor.action?FLOWTEMPID=" + t).contains("\"process_to\":\"C,B,999\""));
		// the copy gets a new template id and new node ids, its links follow them
		assertEquals("复制成功。", b.post("/workflow/flowEngine/CopyWorkFlowBiz.action", "RID", rid));
		String c = WebApp.one("SELECT FLOWTEMPID FROM WF_FLOWTEMPLET WHERE FLOWTEMPNAME = '编辑器测试_复件'");
		assertEquals("000,999", WebApp.one("SELECT LISTAGG(NODEID, ',') WITHIN GROUP (ORDER BY NODEID) FROM WF_FLOWNODE"
				+ " WHERE FLOWTEMPID = '" + c + "' AND NODEID IN ('000', '999', 'A')"));
		assertEquals("3", WebApp.one("SELECT COUNT(*) FROM WF_NODELINK l JOIN WF_FLOWNODE n ON n.FLOWTEMPID = l.FLOWTEMPID AND n.NODEID = l.TONODE"
				+ " WHERE l.FLOWTEMPID = '" + c + "' AND LENGTH(l.TONODE) = 20"));
	}
}
