<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="/jsp/frame/common.jspf"%>
<!DOCTYPE html>
<html>
<head>
<%@ include file="/jsp/frame/headLinks.jspf"%>
<title>角色权限</title>
</head>
<body class="frame">
<h3 class="title">角色权限</h3>
<ul class="sideTree" id="roles"><%
	List<?> roles = (List<?>) request.getAttribute("userlist");
	if (roles != null) for (Object o : roles) { Map<?, ?> r = (Map<?, ?>) o; %>
	<li><a href="<%=ctx%>/system/roleright/RoleRightGetModuleOpperation.action?roleid=<%=esc(r.get("ROLEID"))%>" target="detail"
		data-roleid="<%=esc(r.get("ROLEID"))%>"><%=esc(r.get("ROLEID"))%> <%=esc(r.get("ROLENAME"))%></a></li><%
	} %>
</ul>
<iframe class="sideDetail" id="detail" name="detail" src="<%=ctx%>/system/roleright/BuildRight.action"></iframe>
</body>
</html>
