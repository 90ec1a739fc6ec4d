<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<% String ctx = request.getContextPath();
	Object msg = request.getAttribute("msg");
	Object ex = request.getAttribute("exception"); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>提示信息</title><link rel="stylesheet" href="<%=ctx%>/css/fmp.css"></head>
<body>
<div class="msg" id="msg"><%= msg == null ? "" : msg %></div>
<% if (ex != null) { %><div class="msg error">操作失败：<%= ((Throwable) ex).getMessage() %></div><% } %>
<p><a href="javascript:history.back()">返回</a></p>
</body>
</html>
