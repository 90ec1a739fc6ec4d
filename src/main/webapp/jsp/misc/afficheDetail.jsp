<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="../frame/common.jspf"%><%@ include file="misc.jspf"%><%
	// one notice and its attachments (download one, or the chosen ones as a zip)
	Map<?, ?> detail = (Map<?, ?>) request.getAttribute("detailData");
	List<?> atts = (List<?>) request.getAttribute("attachmentList"); %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="../frame/headLinks.jspf"%>
<title><%=esc(detail.get("AFFICHETITLE"))%></title>
</head>
<body class="frame">
<h3 class="title"><%=esc(detail.get("AFFICHETITLE"))%></h3>
<p><%=esc(detail.get("AFFICHEID"))%> <%=esc(detail.get("CREATTIME"))%> <%=detail.get("ENDDATE") == null ? "" : "有效期至 " + esc(detail.get("ENDDATE"))%></p>
<div class="msg" id="afficheContent" style="white-space: pre-wrap"><%=esc(detail.get("AFFICHECONTENT"))%></div>
<h3 class="title">附件</h3>
<table class="list" id="attachmentList"><%
	for (Object o : atts) { Map<?, ?> a = (Map<?, ?>) o; %>
	<tr><td><input type="checkbox" name="attRid" value="<%=esc(a.get("RID"))%>"></td>
		<td><a href="<%=ctx%>/core/ajax/DownLoadAttachment.action?tableModelId=SAttachment&rowid=<%=esc(a.get("RID"))%>"><%=esc(a.get("ATTACHMENTNAME"))%></a></td>
		<td><%=esc(a.get("TRANS_FILESIZE"))%></td><td><%=esc(a.get("CREATTIME"))%></td></tr><%
	} %>
</table>
<div class="buttons"><% if (!atts.isEmpty()) { %><button type="button" onclick="batchDownLoad()">下载选中的附件</button> <% } %>
	<button type="button" onclick="history.back()">返回</button></div>
</body>
</html>
