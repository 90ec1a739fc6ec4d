<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="common.jspf"%>
<!DOCTYPE html>
<html>
<head>
<%@ include file="headLinks.jspf"%>
<title><%=esc(tm.getDesc())%></title>
</head>
<body class="frame" onload="searchList(1)">
<h3 class="title"><%=esc(tm.getDesc())%></h3>
<form id="listParams"><%= hiddenParams(request) %>
	<input type="hidden" name="pq_currentPage" value="1"><input type="hidden" name="pq_maxLine" value="<%=esc(tm.getPageSize())%>">
	<input type="hidden" name="opMode" value="<%=esc(request.getParameter("opMode"))%>">
</form>
<% if (tm.isHaveSearchFld()) { %><%@ include file="searchForm.jspf"%><% } %>
<%@ include file="buttonsBar.jspf"%>
<div id="ejiaA1"><div id="dataList"></div></div>
<%@ include file="importForm.jspf"%>
</body>
</html>
