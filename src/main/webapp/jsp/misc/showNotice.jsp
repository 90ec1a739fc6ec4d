<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="../frame/common.jspf"%><%@ include file="misc.jspf"%><%
	// the home notice board: my org's notices, my unread warnings and reminders
	String[][] boxes = { { "SAsearchDataList", "通知公告", "/system/notice/SAfficheList.action?tableModelId=SAffiche", "/system/notice/SAfficheDetail.action?tableModelId=SAffiche", "AFFICHETITLE" },
		{ "SRWsearchDataList", "未读预警", "/system/notice/WRiskList.action?tableModelId=SRiskWarnMsg", "/system/notice/WRiskDetail.action?tableModelId=SRiskWarnMsg", "MSGCONTENT" },
		{ "SRMsearchDataList", "未读提醒", "/system/notice/MRiskList.action?tableModelId=SRiskWarnMsg", "/system/notice/MRiskDetail.action?tableModelId=SRiskWarnMsg", "MSGCONTENT" } }; %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="../frame/headLinks.jspf"%>
<title>公告栏</title>
</head>
<body class="frame">
<% for (String[] box : boxes) {
	List<?> rows = (List<?>) request.getAttribute(box[0]); %>
<h3 class="title"><%=box[1]%> <a href="<%=ctx + box[2]%>">更多</a></h3>
<table class="list" id="<%=box[0]%>"><%
	if (rows == null || rows.isEmpty()) { %><tr><td>（无）</td></tr><% }
	else for (Object o : rows) { Map<?, ?> row = (Map<?, ?>) o; %>
	<tr><td><a href="<%=ctx + box[3]%>&RID=<%=esc(row.get("RID"))%>"><%=esc(row.get(box[4]))%></a></td><td><%=esc(row.get("CREATTIME"))%></td></tr><%
	} %>
</table>
<% } %>
</body>
</html>
