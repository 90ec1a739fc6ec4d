<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="/jsp/frame/common.jspf"%><%
	// the items assigned to a user and the rest ("id,name;id,name"); the route names the save action
	String save = request.getParameter("save"); %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="/jsp/frame/headLinks.jspf"%>
<title>分配</title>
</head>
<body class="frame">
<h3 class="title">用户 <%=esc(request.getAttribute("userId"))%> 的分配</h3>
<form method="post" action="<%=esc(save)%>.action" onsubmit="pickerIds(this)">
	<input type="hidden" name="userid" value="<%=esc(request.getAttribute("userId"))%>">
	<input type="hidden" name="ids"><%
	if ("SaveDeptUser".equals(save)) { %>
	<input type="hidden" name="orgid" value="<%=esc(request.getAttribute("orgId"))%>">
	主部门 <input type="text" name="maindeptid" value="<%=esc(request.getAttribute("curruserdeptId"))%>"><% } %>
	<table><tr><th>已分配</th><th></th><th>未分配</th></tr><tr>
		<td><select multiple size="12" id="hasSet" style="min-width:14em"><%= pickerOptions(request.getAttribute("hasSetIdsAndNames")) %></select></td>
		<td><button type="button" onclick="pickerMove('unset', 'hasSet')">&lt;&lt;</button><br>
			<button type="button" onclick="pickerMove('hasSet', 'unset')">&gt;&gt;</button></td>
		<td><select multiple size="12" id="unset" style="min-width:14em"><%= pickerOptions(request.getAttribute("unsetIdsAndNames")) %></select></td>
	</tr></table>
	<button type="submit">保存</button>
</form>
</body>
</html><%!
	static String pickerOptions(Object idsAndNames) {
		StringBuilder sb = new StringBuilder();
		if (idsAndNames != null && !"".equals(idsAndNames))
			for (String p : String.valueOf(idsAndNames).split(";")) {
				String[] kv = p.split(",", 2);
				sb.append("<option value=\"").append(esc(kv[0])).append("\">").append(esc(p.replace(",", " "))).append("</option>");
			}
		return sb.toString();
	}
%>
