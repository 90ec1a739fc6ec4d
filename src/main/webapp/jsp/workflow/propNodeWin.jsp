<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="/jsp/frame/common.jspf"%><%
	// the properties of the node chosen in the flow editor (the parent page), written back to it on OK
	String[][] fields = { { "NODEID", "节点编号" }, { "NODENAME", "节点名称" }, { "NODETYPE", "节点类型（0开始 1普通 2会签 4条件 9结束）" },
		{ "ORGDEFINE", "审批机构（逗号分隔）" }, { "ORGEXTSET", "机构扩展（1业务机构 2发起人机构）" }, { "DEPTDEFINE", "审批部门（逗号分隔）" },
		{ "DEPTEXTSET", "部门扩展（1发起人部门）" }, { "POSTDEFINE", "审批岗位（逗号分隔）" }, { "MEETINGPOSTDEFINE", "会签岗位" },
		{ "TRANSACTDAYS", "办理时限（工作日）" }, { "PASSRATE", "通过率" }, { "ISLASTREJECT", "可驳回办结（1是）" },
		{ "ISCONDICONFIRM", "条件确认（1是）" }, { "ISCHECKCONDITION", "审核条件（1是）" }, { "NODEBIZTYPE", "节点业务类别" },
		{ "SMSSENDCOND", "短信发送条件" }, { "SMSTEMPCODE", "短信模板" }, { "NODEDESC", "节点说明" } }; %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="/jsp/frame/headLinks.jspf"%>
<title>节点属性</title>
</head>
<body class="frame" onload="fillNodeProps()">
<form id="nodePropForm" onsubmit="saveNodeProps(); return false;">
<table class="d_table"><%
	for (String[] f : fields) { %>
	<tr><th><%=f[1]%></th><td><input type="text" name="<%=f[0]%>" size="40"<%= "NODEID".equals(f[0]) ? " readonly" : "" %>></td></tr><%
	} %>
</table>
<div class="buttons"><button type="submit" id="btn_nodeOk">确定</button></div>
</form>
</body>
</html>
