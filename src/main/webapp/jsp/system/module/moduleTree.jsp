<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="/jsp/frame/common.jspf"%>
<!DOCTYPE html>
<html>
<head>
<%@ include file="/jsp/frame/headLinks.jspf"%>
<title>模块管理</title>
</head>
<body class="frame" onload="moduleTree()">
<h3 class="title">模块管理</h3>
<div class="buttons">
	<button type="button" onclick="moduleAct('AddSModule')">新增下级模块</button>
	<button type="button" onclick="moduleAct('AddSOpperation')">新增按钮</button>
	<button type="button" onclick="moduleAct('AddCommonOperationSave')">添加标准按钮</button>
	<button type="button" onclick="moduleAct('Delete')">删除</button>
	<span id="treeSel"></span>
</div>
<textarea id="treeXml" style="display:none"><%=esc(request.getAttribute("treeXml"))%></textarea>
<div class="sideTree" id="tree"></div>
<iframe class="sideDetail" id="detail" name="detail" src="about:blank"></iframe>
<div class="msg" id="msg"></div>
</body>
</html>
