<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="../frame/common.jspf"%><%@ include file="misc.jspf"%><%
	// my warnings (WRiskList, they ask for feedback) or reminders (MRiskList), page by page
	boolean warn = "WRiskList".equals(com.opensymphony.xwork2.ActionContext.getContext().getName());
	String detailUrl = ctx + "/system/notice/" + (warn ? "WRiskDetail" : "MRiskDetail") + ".action?tableModelId=" + esc(tm.getId()) + "&RID=";
	List<?> rows = (List<?>) request.getAttribute("searchDataList"); %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="../frame/headLinks.jspf"%>
<title><%= warn ? "预警信息" : "提醒信息" %></title>
</head>
<body class="frame">
<h3 class="title"><%= warn ? "预警信息" : "提醒信息" %></h3>
<form method="get"><%= hiddenParams(request) %>
	内容 <input type="text" name="search_hiddenfld_id_MSGCONTENT" value="<%=esc(request.getParameter("search_hiddenfld_id_MSGCONTENT"))%>">
	<button type="submit">查询</button>
</form>
<table class="list" id="datalist">
	<tr><th>内容</th><th>级别</th><th>开始日期</th><th>截止日期</th><th>阅读状态</th></tr><%
	for (Object o : rows) { Map<?, ?> row = (Map<?, ?>) o; %>
	<tr id="rowid_<%=esc(row.get("RID"))%>"><td><a href="<%=detailUrl + esc(row.get("RID"))%>"><%=esc(row.get("MSGCONTENT"))%></a></td>
		<td><%=show(tm, "RWLEVEL", row)%></td><td><%=esc(row.get("MSGBEGINDATE"))%></td><td><%=esc(row.get("MSGENDDATE"))%></td>
		<td><%=show(tm, "ISREAD", row)%></td></tr><%
	} %>
</table>
<%@ include file="pager.jspf"%>
</body>
</html>
