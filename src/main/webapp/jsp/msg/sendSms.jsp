<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" isELIgnored="true"%><%@ include file="/jsp/frame/common.jspf"%><%
	// write an SMS: a template with ${COL} values for the chosen users and typed numbers (SentSmsMessageAction) %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="/jsp/frame/headLinks.jspf"%>
<title>编写短信</title>
</head>
<body class="frame" onload="loadSmsUsers()">
<h3 class="title">编写短信</h3>
<form id="smsForm" onsubmit="sendSmsMessage(this); return false;">
	<input type="hidden" name="tempParamSqlId" value="SMobileSms.userSmsParams">
	<table class="detail">
		<tr><td>短信模板<br><textarea name="MSGTEMP" rows="5" cols="60">${USERNAME}您好：</textarea>
			<br>可引用接收用户的 ${USERNAME}、${LOGINCODE}、${ORGNAME}、${DEPTNAME}；输入的号码不替换这些参数</td></tr>
		<tr><td>接收用户<div id="smsUsers"></div></td></tr>
		<tr><td>其他号码（以逗号分隔）<br><input type="text" name="textTelePhone" size="60"></td></tr>
	</table>
	<div class="buttons"><button type="submit">放入发送队列</button></div>
	<div class="msg" id="msg"></div>
</form>
</body>
</html>
