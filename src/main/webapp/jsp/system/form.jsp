<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="/jsp/frame/common.jspf"%><%
	// one record of the administration screens whose actions are written by hand: the model of the action (or of
	// tableModelId), its detailData and the values the action put beside it (PARENTID, RID ...); the route names
	// the save action (save=), the code checks run before an add (check=Action:FIELD,...) and may fix the mode
	if (tm == null) {
		Object id = request.getAttribute("tableModelId");
		tm = FMPContex.getTableModel(String.valueOf(id == null || "".equals(id) ? request.getParameter("tableModelId") : id));
	}
	String opMode = request.getParameter("mode") != null ? request.getParameter("mode") : String.valueOf(request.getAttribute("opMode"));
	boolean view = "view".equals(opMode), add = "add".equals(opMode);
	Map<String, Object> detail = new HashMap<String, Object>();
	if (request.getAttribute("detailData") instanceof Map) detail.putAll((Map<String, Object>) request.getAttribute("detailData"));
	for (TableField f : tm.fields.values())
		if (detail.get(f.getColName()) == null && request.getAttribute(f.getColName()) instanceof String)
			detail.put(f.getColName(), request.getAttribute(f.getColName()));
	request.setAttribute("tableModel", tm);
	request.setAttribute("detailData", detail);
	request.setAttribute("opMode", opMode);
	String save = request.getParameter("save");
	int cols = tm.getColCount() > 0 ? tm.getColCount() : 2, cell = 0; %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="/jsp/frame/headLinks.jspf"%>
<title><%=esc(tm.getDesc())%></title>
</head>
<body class="frame">
<h3 class="title"><%=esc(tm.getDesc())%><%= view ? "（查看）" : add ? "（新增）" : "（修改）" %></h3>
<form id="detailForm" onsubmit="saveDetail(this, '<%=esc(save)%>', '<%= add ? esc(request.getParameter("check")) : "" %>'); return false;">
	<input type="hidden" name="tableModelId" value="<%=esc(tm.getId())%>">
	<input type="hidden" name="opMode" value="<%=esc(opMode)%>">
	<input type="hidden" name="RID" value="<%=esc(detail.get("RID"))%>"><%
	if (!add && tm.fields.containsKey("MODULEID")) { // a module's code before the edit %>
	<input type="hidden" name="PREMODULEID" value="<%=esc(detail.get("MODULEID"))%>"><% } %>
<table class="detail"><tr><%
	for (TableField f : tm.fields.values()) {
		boolean created = view ? f.getCreateInView() : add ? f.getCreateInAdd() : f.getCreateInUpdate();
		boolean hidden = view ? f.getHiddenInView() : add ? f.getHiddenInAdd() : f.getHiddenInUpdate();
		if (!created || f.getIsPK()) continue;
		if (hidden) { out.print(FMPContex.webFieldFactory.getWebFieldCode(f, opMode, request)); continue; }
		int span = Math.max(1, Math.min(f.getColSpan(), cols));
		if (cell > 0 && (cell + span > cols || f.getForceNewRow())) { out.print("</tr><tr>"); cell = 0; }
		cell += span; %>
	<td colspan="<%=span%>"><%= FMPContex.webFieldFactory.getWebFieldCode(f, opMode, request) %></td><%
	} %>
</tr></table>
<div class="buttons"><% if (!view && save != null) { %><button type="submit" id="btn_save">保存</button> <% } %>
	<button type="button" onclick="history.back()">返回</button></div>
<div class="msg" id="msg"></div>
</form>
</body>
</html>
