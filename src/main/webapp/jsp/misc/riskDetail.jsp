<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="../frame/common.jspf"%><%@ include file="misc.jspf"%><%
	// one warning (WRiskDetail: with its feedback, dealing and audit) or reminder (MRiskDetail)
	boolean warn = "WRiskDetail".equals(com.opensymphony.xwork2.ActionContext.getContext().getName());
	Map<?, ?> detail = (Map<?, ?>) request.getAttribute("detailData");
	Map<?, ?> back = (Map<?, ?>) request.getAttribute("IsBackSearchDataList");
	TableModel dealTm = FMPContex.getTableModel("SResultAuditing");
	String rid = esc(detail.get("RID")); %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="../frame/headLinks.jspf"%>
<title><%=esc(tm.getDesc())%></title>
</head>
<body class="frame">
<h3 class="title"><%= warn ? "预警信息" : "提醒信息" %></h3>
<table class="detail" id="riskDetail"><%
	for (TableField f : tm.fields.values()) {
		if (!f.getCreateInView() || f.getHiddenInView()) continue; %>
	<tr><th><%=esc(f.getDesc())%></th><td><%=show(tm, f.getColName(), detail)%></td></tr><%
	} %>
</table>
<% if (warn) { %>
<h3 class="title">处理情况</h3>
<table class="detail" id="feedback"><%
	if (back == null) { %><tr><td>尚未处理</td></tr><% }
	else for (String col : new String[] { "RESULTTYPE", "OWNER", "DEALRESULT", "SUPERINTEND", "AUDITOPINION" }) { %>
	<tr><th><%=esc(dealTm.fields.get(col).getDesc())%></th><td><%=show(dealTm, col, back)%></td></tr><%
	} %>
</table>
<% } %>
<div class="buttons">
	<% if (!"1".equals(detail.get("ISREAD"))) { %><button type="button" onclick="readMark('<%=rid%>')">标为已读</button><% } %>
	<% if (warn) { %><button type="button" onclick="riskDeal('<%=rid%>', false)">处理</button>
	<button type="button" onclick="riskDeal('<%=rid%>', true)">审核</button><% } %>
	<button type="button" onclick="history.back()">返回</button>
</div>
<div class="msg" id="msg"></div>
</body>
</html>
