<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="../frame/common.jspf"%><%
	// the orgs that a notice goes to: the ticked ones replace the old choice ("id,name;id,name")
	String[] lists = { String.valueOf(request.getAttribute("hasSetIdsAndNames")), String.valueOf(request.getAttribute("unsetIdsAndNames")) }; %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="../frame/headLinks.jspf"%>
<title>发布机构</title>
</head>
<body class="frame">
<h3 class="title">发布机构（公告 <%=esc(request.getAttribute("afficheId"))%>）</h3>
<form id="orgForm" method="post" action="<%=ctx%>/system/sysAffiche/affich/SaveOrgSAffiche.action">
	<input type="hidden" name="afficheId" value="<%=esc(request.getAttribute("afficheId"))%>">
<table class="list"><%
	for (int i = 0; i < 2; i++) for (String item : lists[i].split(";")) {
		if (item.isEmpty()) continue;
		String[] idName = item.split(",", 2); %>
	<tr><td><input type="checkbox" name="ids" id="org_<%=esc(idName[0])%>" value="<%=esc(idName[0])%>"<%= i == 0 ? " checked" : "" %>></td>
		<td><label for="org_<%=esc(idName[0])%>"><%=esc(idName[0])%> <%=esc(idName.length > 1 ? idName[1] : "")%></label></td></tr><%
	} %>
</table>
<div class="buttons"><button type="submit">保存</button> <button type="button" onclick="history.back()">返回</button></div>
</form>
</body>
</html>
