<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="/jsp/frame/common.jspf"%><%
	// reopen a closed flow at its last approved node (ViewFlowReDiscussAction -> SaveFlowReDiscussAction)
	Map<?, ?> d = (Map<?, ?>) request.getAttribute("detailData"); %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="/jsp/frame/headLinks.jspf"%>
<title>重议</title>
</head>
<body class="frame">
<h3 class="title">重议</h3>
<% if (d == null) { %>
<div class="msg" id="msg">该记录没有已办结的流程。</div>
<% } else { %>
<form id="reDiscussForm" onsubmit="saveReDiscuss(); return false;">
	<input type="hidden" name="RID" value="<%=esc(d.get("RID"))%>">
<table class="d_table">
	<tr><th>流程实例</th><td><%=esc(d.get("FLOWINSTANCEID"))%></td><th>业务描述</th><td><%=esc(d.get("BIZDESC"))%></td></tr>
	<tr><th>审批状态</th><td><%= "900".equals(d.get("APPROVESTATE")) ? "审批通过" : "已驳回" %></td><th>办结时间</th><td><%=esc(d.get("MODIFIEDTIME"))%></td></tr>
	<tr><th>重议原因</th><td colspan="3"><textarea name="REDISCUSSREASON" rows="3" cols="60"></textarea></td></tr>
	<tr><th>重议意见</th><td colspan="3"><textarea name="REDISCUSSREMARK" rows="3" cols="60"></textarea></td></tr>
</table>
<div class="buttons"><button type="submit" id="btn_reDiscuss">重议</button> <button type="button" onclick="history.back()">返回</button></div>
<div class="msg" id="msg"></div>
</form>
<% } %>
</body>
</html>
