<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>登录</title>
<link rel="stylesheet" href="<%=ctx%>/css/fmp.css">
<script>if (top != self) top.location = "<%=ctx%>/login.jsp";</script>
</head>
<body class="login">
<form id="loginForm" method="post" action="<%=ctx%>/author/Login.action">
	<h2>系统登录</h2>
	<p><label>用户名 <input type="text" name="loginCode" autofocus></label></p>
	<p><label>密　码 <input type="password" name="loginPassword"></label></p>
	<p><button type="submit">登录</button></p>
</form>
</body>
</html>
