<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="common.jspf"%><%
	Map<?, ?> searchParams = (Map<?, ?>) request.getAttribute("searchParamPrintMap"); %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="headLinks.jspf"%>
<title><%=esc(tm.getDesc())%></title>
</head>
<body class="print">
<h3 class="title"><%=esc(tm.getDesc())%></h3>
<% if (searchParams != null) { %><div class="searchParams"><% for (Map.Entry<?, ?> e : searchParams.entrySet()) { %>
	<span><%=esc(e.getKey())%>：<%=esc(e.getValue())%></span><% } %> <span>打印时间：<%=esc(request.getAttribute("printTime"))%></span></div><% } %>
<div id="ejiaA1"><%= FMPContex.webDataListFactory.getWebDataListCode(tm, (List<?>) request.getAttribute("searchDataList"),
		(Page) request.getAttribute("page"), "style=\"display:none\"") %></div>
<p class="noprint"><button type="button" onclick="window.print()">打印</button></p>
</body>
</html>
