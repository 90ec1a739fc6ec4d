<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="common.jspf"%>
<!DOCTYPE html>
<html>
<head>
<%@ include file="headLinks.jspf"%>
<title><%=esc(tm.getDesc())%></title>
</head>
<body class="frame">
<%-- a list edited in place: new rows, changed rows and deleted rows are saved together --%>
<form id="listParams"><%= hiddenParams(request) %></form>
<div class="buttons"><input type="button" id="addData" value="新增" onclick="addListRow()">
	<input type="button" id="deleteData" value="删除" onclick="deleteListRows()">
	<input type="button" id="saveDataList" value="保存" onclick="saveDataList()"></div>
<form id="listForm" onsubmit="return false"><div id="ejiaA1"><%=
	FMPContex.webDataListFactory.getWebDataListCode(tm, (List<?>) request.getAttribute("searchDataList"), null, "", "update") %></div></form>
<table style="display:none"><tbody><tr id="rowTemplate"><td class="td_checkBox"><input type="checkbox" name="selectbox" id="cbx_NEWROW"/></td><%
	if (tm.isRecordNum()) out.print("<td class=\"td_field\"></td>");
	for (TableField f : tm.fields.values()) {
		if (!f.getCreateInList()) continue; %>
	<td class="td_field" <%= f.getHiddenInList() ? "style=\"display:none\"" : "" %>><%= f.getInputInList()
		? FMPContex.webFieldFactory.getWebFieldSampleCode(tm.getId(), "_rid_NEWROW", f, "updateList", new HashMap<String, Object>()) : "" %></td><%
	} %></tr></tbody></table>
<div class="msg" id="msg"></div>
</body>
</html>
