<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="../frame/common.jspf"%><%
	// the report filled by ShowReportTempFileAction: its temp file under tempFiles, shown in place
	String name = String.valueOf(request.getAttribute("tempFileName"));
	String type = String.valueOf(request.getAttribute("TEMPLETTYPE"));
	boolean ok = !"".equals(name) && !"null".equals(name) && !name.startsWith("ERROR");
	String content = "";
	if (ok) content = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(FMPContex.AppRootPath, "tempFiles", name)),
			java.nio.charset.Charset.defaultCharset());
	String query = "REPORTTEMPLETID=" + java.net.URLEncoder.encode(String.valueOf(request.getParameter("REPORTTEMPLETID")), "UTF-8")
			+ "&REPORTDATARID=" + java.net.URLEncoder.encode(String.valueOf(request.getParameter("REPORTDATARID")), "UTF-8"); %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="../frame/headLinks.jspf"%>
<title>报表预览</title>
</head>
<body class="frame">
<h3 class="title">报表预览</h3>
<% if (!ok) { %>
<div class="msg error" id="msg">生成报表失败：<%=esc(name)%></div>
<% } else { %>
<div class="buttons noprint">
	<a id="openOffice" href="<%=ctx%>/report/OpenReportByOffice.action?<%=esc(query)%>">用<%= "2".equals(type) ? "Word" : "Excel" %>打开</a>
	<a id="download" href="<%=ctx%>/tempFiles/<%=esc(name.replace('\\', '/'))%>">下载</a>
	<a href="javascript:void(0)" onclick="window.frames['report'].print()">打印</a>
</div>
<iframe id="report" name="report" class="report" srcdoc="<%=esc(content)%>"></iframe>
<% } %>
</body>
</html>
