<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="../frame/common.jspf"%><%
	// the upload form of a report sub-template: a new one (AddSReportSubTemletData) or a new file for one
	// (UpdateSReportSubTemletData, detailData)
	tm = FMPContex.getTableModel("SReportSubTemplet");
	boolean add = request.getAttribute("detailData") == null;
	if (add) {
		Map<String, Object> d = new HashMap<String, Object>();
		d.put("REPORTTEMPLETID", request.getAttribute("REPORTTEMPLETID"));
		request.setAttribute("detailData", d);
	}
	Map<?, ?> detail = (Map<?, ?>) request.getAttribute("detailData");
	String mode = add ? "add" : "update"; %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="../frame/headLinks.jspf"%>
<title><%=esc(tm.getDesc())%></title>
</head>
<body class="frame">
<h3 class="title"><%=esc(tm.getDesc())%><%= add ? "（上传）" : "（替换文件）" %></h3>
<form id="detailForm" method="post" enctype="multipart/form-data" onsubmit="return checkRequired(this)"
	action="<%=ctx%>/system/report/reportSubTemplet/<%= add ? "SaveSReportSubTemletData" : "UpdateSaveSReportSubTemletData" %>.action">
	<input type="hidden" name="tableModelId" value="SReportSubTemplet">
	<input type="hidden" name="RID" value="<%=esc(detail.get("RID"))%>">
<table class="detail"><%
	for (String f : new String[] { "REPORTTEMPLETID", "SERIALNUM", "SUBTEMPLETNAME", "DATAOBJTYPE", "DATAOBJNAME" }) { %>
	<tr><td><%= FMPContex.webFieldFactory.getWebFieldCode(tm.fields.get(f), mode, request) %></td></tr><%
	} %>
	<tr><td>模板文件：<% if (!add) { %><%=esc(detail.get("FILEPATH"))%> <% } %>
		<input type="file" name="upload" id="upload" <%= add ? "fieldRequired=true errInfoId=\"err_upload\"" : "" %>><span class="msg error" id="err_upload"></span></td></tr>
</table>
<div class="buttons"><button type="submit" id="btn_save">保存</button> <button type="button" onclick="history.back()">返回</button></div>
</form>
</body>
</html>
