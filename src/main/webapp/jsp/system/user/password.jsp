<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="/jsp/frame/common.jspf"%>
<!DOCTYPE html>
<html>
<head>
<%@ include file="/jsp/frame/headLinks.jspf"%>
<title>修改密码</title>
</head>
<body class="frame">
<h3 class="title">修改密码</h3>
<form id="pwdForm" onsubmit="savePassword(this); return false;">
	<input type="hidden" name="pwdMode" value="save">
	<input type="hidden" name="USERID" value="<%=esc(session.getAttribute("CURR_USERID"))%>">
	<table class="detail">
		<tr><td>原密码</td><td><input type="password" name="OLDPWD"></td></tr>
		<tr><td>新密码</td><td><input type="password" name="NEWPWD"></td></tr>
		<tr><td>确认新密码</td><td><input type="password" name="NEWPWD2"></td></tr>
	</table>
	<button type="submit">保存</button>
	<div class="msg" id="msg"></div>
</form>
</body>
</html>
