<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="/jsp/frame/common.jspf"%><%
	// the flow editor (ShowWorkFlowEditorAction): edit a template's nodes and links, follow an instance (view),
	// or run a template step by step with given parameters (simul); jsonStr is {"nodes":[...],"lines":[...]}
	String mode = String.valueOf(request.getAttribute("opMode"));
	boolean view = "view".equals(mode), simul = "simul".equals(mode), edit = !view && !simul;
	Object json = request.getAttribute("jsonStr"); %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="/jsp/frame/headLinks.jspf"%>
<title>流程图</title>
<script>var FLOW_JSON = <%= json == null ? "null" : json %>;</script>
</head>
<body class="frame" onload="flowEditorInit(FLOW_JSON, '<%= edit ? "edit" : mode %>', '<%=esc(request.getAttribute("FLOWTEMPID"))%>', '<%=esc(request.getAttribute("CURRNODEID"))%>')">
<h3 class="title">流程图 <%=esc(request.getAttribute("FLOWTEMPID"))%><%= view ? "（流程跟踪）" : simul ? "（模拟运行）" : "（编辑）" %></h3>
<% if (edit) { %>
<div class="buttons" id="flowTools">
	<button type="button" onclick="addFlowNode()">新增节点</button>
	连线 <select id="lineFrom"></select> → <select id="lineTo"></select> 条件 <input type="text" id="lineCond" size="24">
	<button type="button" onclick="addFlowLine()">添加连线</button>
	<button type="button" onclick="editFlowItem()">属性/条件</button>
	<button type="button" onclick="deleteFlowItem()">删除</button>
	<button type="button" id="btn_saveFlow" onclick="saveFlow()">保存</button>
</div>
<% } else if (simul) { %>
<div class="buttons">参数 <input type="text" id="simulParams" size="50" value='[{"ITEMCOUNT":"3"}]'>
	<button type="button" id="btn_simulStep" onclick="simulStep()">下一步</button> <button type="button" onclick="simulReset()">从头开始</button></div>
<% } else { %>
<div class="buttons">流程实例 <%=esc(request.getAttribute("FLOWINSTANCEID"))%>，当前环节 <%=esc(request.getAttribute("CURRNODEID"))%>，
	当前审批人 <span id="currApprovers"><%=esc(request.getAttribute("CURRAPPROVERSET"))%></span></div>
<% } %>
<svg id="flowSvg" width="960" height="400" style="border:1px solid #ccc"></svg>
<div class="msg" id="msg"></div>
<iframe id="propWin" class="subTable" style="display:none"></iframe>
</body>
</html>
