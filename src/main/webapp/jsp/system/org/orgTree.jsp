<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="/jsp/frame/common.jspf"%>
<!DOCTYPE html>
<html>
<head>
<%@ include file="/jsp/frame/headLinks.jspf"%>
<title>机构管理</title>
</head>
<body class="frame" onload="orgTree()">
<h3 class="title">机构管理</h3>
<div class="buttons">
	<button type="button" onclick="orgAct('AddSOrg')">新增下级机构</button>
	<button type="button" onclick="orgAct('AddSDept')">新增部门</button>
	<button type="button" onclick="orgAct('Delete')">停用</button>
	<button type="button" onclick="orgAct('SetState')">启用</button>
	<span id="treeSel"></span>
</div>
<textarea id="treeXml" style="display:none"><%=esc(request.getAttribute("treeXml"))%></textarea>
<div class="sideTree" id="tree"></div>
<iframe class="sideDetail" id="detail" name="detail" src="about:blank"></iframe>
<div class="msg" id="msg"></div>
</body>
</html>
