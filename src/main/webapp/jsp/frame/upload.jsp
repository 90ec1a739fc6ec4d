<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="common.jspf"%><%
	// uploads files to a record (tag single: tableid and recordrid name the record) through UploadFile.action %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="headLinks.jspf"%>
<title>上传附件</title>
</head>
<body class="frame">
<h3 class="title">上传附件</h3>
<form id="uploadForm" onsubmit="uploadFile(this); return false;">
	<input type="hidden" name="tag" value="<%=esc(request.getParameter("tag") == null ? "single" : request.getParameter("tag"))%>">
	<input type="hidden" name="tableid" value="<%=esc(request.getParameter("tableid"))%>">
	<input type="hidden" name="recordrid" value="<%=esc(request.getParameter("recordrid"))%>">
	<input type="file" name="fileInput" required> <button type="submit">上传</button>
	<button type="button" onclick="confirmFiles(this.form)">完成</button>
</form>
<div class="msg" id="msg"></div>
</body>
</html>
