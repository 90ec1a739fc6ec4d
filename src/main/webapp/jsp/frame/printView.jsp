<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="common.jspf"%><%
	@SuppressWarnings("unchecked") Map<String, Object> detail = (Map<String, Object>) request.getAttribute("detailData"); %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="headLinks.jspf"%>
<title><%=esc(tm.getDesc())%></title>
</head>
<body class="print">
<h3 class="title"><%=esc(tm.getDesc())%></h3>
<table class="list" id="printView"><%
	if (detail != null) for (TableField f : tm.fields.values()) {
		if (!f.getShowInPrintView()) continue; %>
	<tr><th><%=esc(f.getDesc())%></th><td id="print_<%=esc(f.getColName())%>"><%=esc(f.getPrintViewValue(detail))%></td></tr><%
	} %>
</table>
<p class="noprint"><button type="button" onclick="window.print()">打印</button></p>
</body>
</html>
