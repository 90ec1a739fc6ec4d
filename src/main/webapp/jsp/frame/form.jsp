<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="common.jspf"%><%
	// add, update or view one record: the fields of the model, then its sub-tables as tabs
	String opMode = String.valueOf(request.getAttribute("opMode"));
	boolean view = "view".equals(opMode), add = "add".equals(opMode);
	Map<?, ?> detail = (Map<?, ?>) request.getAttribute("detailData");
	if (detail == null) detail = new HashMap<String, Object>();
	Map<?, ?> subs = (Map<?, ?>) request.getAttribute("subTableModels");
	int cols = tm.getColCount() > 0 ? tm.getColCount() : 2, cell = 0; %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="headLinks.jspf"%>
<title><%=esc(tm.getDesc())%></title>
</head>
<body class="frame">
<h3 class="title"><%=esc(tm.getDesc())%><%= view ? "（查看）" : add ? "（新增）" : "（修改）" %></h3>
<form id="detailForm" onsubmit="saveForm(); return false;"><%= hiddenParams(request) %>
	<input type="hidden" name="opMode" value="<%=esc(opMode)%>">
	<input type="hidden" name="RID" value="<%=esc(detail.get("RID"))%>">
<table class="detail"><tr><%
	for (TableField f : tm.fields.values()) {
		boolean created = view ? f.getCreateInView() : add ? f.getCreateInAdd() : f.getCreateInUpdate();
		boolean hidden = view ? f.getHiddenInView() : add ? f.getHiddenInAdd() : f.getHiddenInUpdate();
		if (!created) continue;
		if (hidden) { out.print(FMPContex.webFieldFactory.getWebFieldCode(f, opMode, request)); continue; }
		int span = Math.max(1, Math.min(f.getColSpan(), cols));
		if (cell > 0 && (cell + span > cols || f.getForceNewRow())) { out.print("</tr><tr>"); cell = 0; }
		cell += span; %>
	<td colspan="<%=span%>"><%= FMPContex.webFieldFactory.getWebFieldCode(f, opMode, request) %></td><%
	} %>
</tr></table>
<div class="buttons"><% if (!view) { %><button type="submit" id="btn_save">保存</button> <% } %>
	<% if (view) { %><button type="button" onclick="printView()">打印</button> <% } %>
	<button type="button" onclick="backToList()">返回</button></div>
<div class="msg" id="msg"></div>
</form>
<% if (subs != null && detail.get("RID") != null) { %>
<div class="tabs"><%
	int t = 0;
	for (Object o : subs.values()) { SubTableModelLink sub = (SubTableModelLink) o; %>
	<a href="javascript:void(0)" onclick="showTab(<%=t%>)" id="tab_<%=t++%>"><%=esc(sub.getSubModuleName())%></a><%
	} %>
</div><%
	t = 0;
	for (Object o : subs.values()) {
		SubTableModelLink sub = (SubTableModelLink) o;
		String url = sub.getSubTableModelListUrl(detail) + "&isSubTbl=true";
		if (view && sub.isUpdateListMode()) // a list edited in place is only shown in view mode
			url = FMPContex.getTableModel(sub.getSubTableModelId()).getListURL() + "?tableModelId=" + sub.getSubTableModelId()
					+ "&keyLimit=" + sub.getKeyLimit(detail) + "&isSubTbl=true&opMode=view";
		else if (sub.isUpdateListMode()) url += "&isUpdateListMode=true"; %>
<iframe class="subTable" id="subTable_<%=t%>" name="subTable_<%=t%>" src="<%=esc(url)%>" listMode="<%=sub.isUpdateListMode() && !view%>"
	style="<%= t++ > 0 ? "display:none" : "" %>"></iframe><%
	}
} %>
</body>
</html>
