<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="/jsp/frame/common.jspf"%>
<!DOCTYPE html>
<html>
<head>
<%@ include file="/jsp/frame/headLinks.jspf"%>
<title>菜单文件</title>
</head>
<body class="frame">
<h3 class="title">生成用户的菜单文件</h3>
<form method="post" action="<%=ctx%>/core/menu/BuildMenuXML.action">
	范围 <select name="BUILDRANGE"><option value="1">机构</option><option value="2">部门</option><option value="3">岗位</option>
		<option value="4">角色</option><option value="5">单个用户</option><option value="6">全部用户</option></select>
	编号 <input type="text" name="BUILDOBJ"> <button type="submit">生成</button>
</form>
<h3 class="title">我的菜单文件 <button type="button" onclick="ajax(CTX + '/author/GetMenuXml.action', null, function (t) { drawTree(t, $id('menuFile')); })">查看</button></h3>
<div id="menuFile"></div>
</body>
</html>
