<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="/jsp/frame/common.jspf"%><%
	// hand the current task of a record's flow to another user (AddDevolveBizAction -> DoDevolveBizAction)
	Map<?, ?> d = (Map<?, ?>) request.getAttribute("detailData"); %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="/jsp/frame/headLinks.jspf"%>
<title>转办</title>
</head>
<body class="frame" onload="loadDevolveUsers()">
<h3 class="title">转办</h3>
<% if (d == null) { %>
<div class="msg" id="msg">该记录没有审批中的流程。</div>
<% } else { %>
<form id="devolveForm" onsubmit="saveDevolve(); return false;">
	<input type="hidden" name="tableModelId" value="<%=esc(tm.getId())%>">
	<input type="hidden" name="opMode" value="add">
	<input type="hidden" name="FLOWINSTANCEID" value="<%=esc(d.get("FLOWINSTANCEID"))%>">
	<input type="hidden" name="NODEID" value="<%=esc(d.get("CURRNODEID"))%>">
<table class="d_table">
	<tr><th>流程实例</th><td><%=esc(d.get("FLOWINSTANCEID"))%></td><th>业务描述</th><td><%=esc(d.get("BIZDESC"))%></td></tr>
	<tr><th>当前环节</th><td><%=esc(d.get("NODENAME"))%></td><th>当前审批人</th><td><%=esc(d.get("APPROVERSET"))%></td></tr>
	<tr><th>受托人</th><td colspan="3"><select name="ASSIGNEE" id="ASSIGNEE"></select></td></tr>
	<tr><th>转办原因</th><td colspan="3"><textarea name="DEVOLVEREASON" rows="3" cols="60"></textarea></td></tr>
</table>
<div class="buttons"><button type="submit" id="btn_devolve">转办</button> <button type="button" onclick="history.back()">返回</button></div>
<div class="msg" id="msg"></div>
</form>
<% } %>
</body>
</html>
