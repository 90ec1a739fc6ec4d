<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="/jsp/frame/common.jspf"%><%
	String roleid = String.valueOf(request.getAttribute("roleid")); %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="/jsp/frame/headLinks.jspf"%>
<title>角色权限</title>
</head>
<body class="frame" onload="rightTree('<%=esc(roleid)%>')">
<h3 class="title">角色 <%=esc(roleid)%> 的权限</h3>
<form id="rightForm" onsubmit="saveRights(this); return false;">
	<input type="hidden" name="roleid" value="<%=esc(roleid)%>">
	<input type="hidden" name="moduleIds">
	复制数据范围自角色 <select name="COPYROLEID" id="copyRole"><option value="">（不复制）</option></select>
	<button type="submit">保存</button> <span class="msg" id="msg"></span>
</form>
<textarea id="treeXml" style="display:none"><%=esc(request.getAttribute("treeXml"))%></textarea>
<div id="tree"></div>
</body>
</html>
