<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><% String ctx = request.getContextPath(); %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="../frame/headLinks.jspf"%>
<title>数据清理</title>
</head>
<body class="frame">
<h3 class="title">数据清理</h3>
<%-- the chosen clean-up statements of namespace SdbCleanUp clear the rows older than the date --%>
<form id="cleanUpForm" onsubmit="dbCleanUp(this); return false;">
	<input type="hidden" name="tableModelId" value="SdbCleanUp">
	<p><label><input type="checkbox" name="CLEANUP_LOG" value="cleanOperationLog" checked> 操作日志</label>
	<label><input type="checkbox" name="CLEANUP_LOG" value="cleanJobLog"> 定时任务日志</label>
	<label><input type="checkbox" name="CLEANUP_LOG" value="cleanReadWarnMsg"> 已读预警的阅读记录</label></p>
	<p>清理此日期之前的数据 <input type="date" name="CLEANUPDATE" required> <button type="submit">清理</button></p>
</form>
<div class="msg" id="msg"></div>
</body>
</html>
