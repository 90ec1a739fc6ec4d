<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="/jsp/frame/common.jspf"%><%
	String id = String.valueOf(request.getAttribute("tableModelID")); TableModel model = FMPContex.getTableModel(id); %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="/jsp/frame/headLinks.jspf"%>
<title>EXCEL导入</title>
</head>
<body class="frame">
<h3 class="title"><%=esc(model == null ? id : model.getDesc())%>：EXCEL导入</h3>
<p>按导出的表格填写（<a href="<%=ctx%>/core/frame/ExportExcel.action?tableModelId=<%=esc(id)%>">导出当前数据</a>），表中已有的记录按主键修改。</p>
<form method="post" enctype="multipart/form-data" action="<%=ctx%>/core/frame/ImportExcel.action">
	<input type="hidden" name="tableModelID" value="<%=esc(id)%>">
	<input type="file" name="upload" accept=".xls"> <button type="submit">导入</button>
</form>
</body>
</html>
