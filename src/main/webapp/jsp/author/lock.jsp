<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8"><title>屏幕已锁定</title>
<link rel="stylesheet" href="<%=ctx%>/css/fmp.css">
<script src="<%=ctx%>/js/fmp.js"></script>
</head>
<body class="login">
<form onsubmit="return unlockUser(this, '<%=ctx%>')">
	<h2>屏幕已锁定</h2>
	<input type="hidden" name="loginCode" value="<%= session.getAttribute("LOGINCODE") %>">
	<p><%= session.getAttribute("CURR_USERNAME") %>，请输入密码解锁</p>
	<p><label>密　码 <input type="password" name="loginPassword" autofocus></label></p>
	<p><button type="submit">解锁</button></p>
	<div class="msg" id="msg"></div>
</form>
</body>
</html>
