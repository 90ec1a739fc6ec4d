<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="/jsp/frame/common.jspf"%><%
	// the approval history of a record (ListApproveAction); the pager reloads it through the generic list
	String fz = "and fah.FLOWINSTANCEID='" + request.getAttribute("FLOWINSTANCEID") + "'"; %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="/jsp/frame/headLinks.jspf"%>
<title><%=esc(tm.getDesc())%></title>
</head>
<body class="frame">
<h3 class="title"><%=esc(tm.getDesc())%>（<%=esc(request.getAttribute("FLOWINSTANCEID"))%>）</h3>
<form id="listParams"><input type="hidden" name="tableModelId" value="<%=esc(tm.getId())%>">
	<input type="hidden" name="freezeCondition" value="<%=esc(fz)%>">
	<input type="hidden" name="pq_currentPage" value="1"><input type="hidden" name="pq_maxLine" value="<%=esc(tm.getPageSize())%>">
</form>
<div id="dataList"><%= FMPContex.webDataListFactory.getWebDataListCode(tm, (List<?>) request.getAttribute("searchDataList"),
		(Page) request.getAttribute("page"), "", "view") %></div>
</body>
</html>
