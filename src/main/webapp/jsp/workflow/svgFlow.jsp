<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="/jsp/frame/common.jspf"%><%
	// the SVG flow chart (svgflowEditor ShowWorkFlowEditorAction): processData1 is {"nodes":[{id, process_to, process_name,
	// POSTLEFT, POSTTOP, ...}],"lines":[...],"total":n}; opMode view marks the instance's current node
	Object json = request.getAttribute("processData1"); %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="/jsp/frame/headLinks.jspf"%>
<title>流程图</title>
<script>var PROCESS_DATA = <%= json == null ? "null" : json %>;</script>
</head>
<body class="frame" onload="drawProcessData(PROCESS_DATA, '<%=esc(request.getAttribute("CURRNODEID"))%>')">
<h3 class="title">流程图 <%=esc(request.getAttribute("FLOWTEMPID"))%></h3>
<div>业务描述：<%=esc(request.getAttribute("BIZDESC"))%>　参数语句：<%=esc(request.getAttribute("PARAMETERSQL"))%>
<% if (request.getAttribute("FLOWINSTANCEID") != null) { %>　流程实例：<%=esc(request.getAttribute("FLOWINSTANCEID"))%>　当前审批人：<%=esc(request.getAttribute("CURRAPPROVERSET"))%><% } %></div>
<svg id="flowSvg" width="960" height="400" style="border:1px solid #ccc"></svg>
</body>
</html>
