<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="../frame/common.jspf"%><%@ include file="misc.jspf"%><%
	// the notices that go to my org, page by page
	List<?> rows = (List<?>) request.getAttribute("searchDataList"); %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="../frame/headLinks.jspf"%>
<title>本机构公告</title>
</head>
<body class="frame">
<h3 class="title">本机构公告</h3>
<form method="get"><%= hiddenParams(request) %>
	标题 <input type="text" name="search_hiddenfld_id_AFFICHETITLE" value="<%=esc(request.getParameter("search_hiddenfld_id_AFFICHETITLE"))%>">
	<button type="submit">查询</button>
</form>
<table class="list" id="datalist">
	<tr><th>公告编号</th><th>标题</th><th>有效期至</th><th>发布时间</th></tr><%
	for (Object o : rows) { Map<?, ?> row = (Map<?, ?>) o; %>
	<tr id="rowid_<%=esc(row.get("RID"))%>"><td><%=esc(row.get("AFFICHEID"))%></td>
		<td><a href="<%=ctx%>/system/notice/SAfficheDetail.action?tableModelId=SAffiche&RID=<%=esc(row.get("RID"))%>"><%=esc(row.get("AFFICHETITLE"))%></a></td>
		<td><%=esc(row.get("ENDDATE"))%></td><td><%=esc(row.get("CREATTIME"))%></td></tr><%
	} %>
</table>
<%@ include file="pager.jspf"%>
</body>
</html>
