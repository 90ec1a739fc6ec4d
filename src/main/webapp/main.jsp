<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<% String ctx = request.getContextPath();
	if (session.getAttribute("CURR_USERID") == null) { response.sendRedirect(ctx + "/login.jsp"); return; } %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>主页</title>
<link rel="stylesheet" href="<%=ctx%>/css/fmp.css">
<script src="<%=ctx%>/js/fmp.js"></script>
</head>
<body class="main" onload="loadMenus('<%=ctx%>')">
<div id="header">
	<span><%= session.getAttribute("CURR_ORGNAME") %> / <%= session.getAttribute("CURR_DEPTNAME") %> / <%= session.getAttribute("CURR_USERNAME") %></span>
	<a href="<%=ctx%>/author/LockUser.action?userid=<%= session.getAttribute("CURR_USERID") %>">锁屏</a>
	<a href="<%=ctx%>/author/Logout.action">退出</a>
</div>
<div id="left">
	<h3>功能菜单</h3>
	<div id="menu"></div>
	<h3>我的模块</h3>
	<div id="customMenu"></div>
	<form id="customForm" onsubmit="return saveCustomModule(this, '<%=ctx%>')">
		<input type="hidden" name="opMode" value="add">
		<input type="hidden" name="CUSTOMMODULEID">
		<input type="text" name="CUSTOMMODULENAME" placeholder="名称">
		<select name="DESMODULEID" id="customModuleTarget"><option value="">（目录）</option></select>
		<button type="submit">保存</button>
	</form>
</div>
<iframe id="content" name="content" src="<%=ctx%>/system/notice/ShowNotice.action"></iframe>
</body>
</html>
