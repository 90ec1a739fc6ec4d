<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="../frame/common.jspf"%><%
	// the deal form (SRiskDeal) or the audit form (SResultAuditing) of a warning's feedback
	Map<?, ?> detail = (Map<?, ?>) request.getAttribute("detailData"); %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="../frame/headLinks.jspf"%>
<title><%=esc(tm.getDesc())%></title>
</head>
<body class="frame">
<h3 class="title"><%=esc(tm.getDesc())%></h3>
<form id="detailForm" onsubmit="saveRiskDeal(); return false;"><%= hiddenParams(request) %>
	<input type="hidden" name="opMode" value="update">
	<input type="hidden" name="RID" value="<%=esc(detail.get("RID"))%>">
<table class="detail"><%
	for (TableField f : tm.fields.values()) {
		if (!f.getCreateInUpdate()) continue;
		if (f.getHiddenInUpdate()) { out.print(FMPContex.webFieldFactory.getWebFieldCode(f, "update", request)); continue; } %>
	<tr><td><%= FMPContex.webFieldFactory.getWebFieldCode(f, "update", request) %></td></tr><%
	} %>
</table>
<div class="buttons"><button type="submit" id="btn_save">保存</button>
	<button type="button" onclick="location.href = CTX + '/system/notice/WRiskDetail.action?tableModelId=SRiskWarnMsg&RID=<%=esc(detail.get("RID"))%>'">返回</button></div>
<div class="msg" id="msg"></div>
</form>
</body>
</html>
