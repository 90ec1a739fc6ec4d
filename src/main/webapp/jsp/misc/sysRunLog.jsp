<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="../frame/common.jspf"%>
<!DOCTYPE html>
<html>
<head>
<%@ include file="../frame/headLinks.jspf"%>
<title>运行日志</title>
</head>
<body class="frame" onload="window.scrollTo(0, document.body.scrollHeight)">
<h3 class="title">运行日志（<%=esc(FMPContex.getSystemProperty("LogFile"))%> 的末尾）</h3>
<div class="buttons"><a href="<%=ctx%>/system/runLog/DownLoadLogFile.action">下载日志文件</a> <a href="javascript:location.reload()">刷新</a></div>
<pre id="fileContent"><%=esc(request.getAttribute("fileContent"))%></pre>
</body>
</html>
