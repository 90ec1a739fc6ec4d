<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="/jsp/frame/common.jspf"%><%!
	static String v(javax.servlet.http.HttpServletRequest r, String k) { return esc(r.getAttribute(k)); }
	static String checked(javax.servlet.http.HttpServletRequest r, String k, String val) { return val.equals(r.getAttribute(k)) ? " checked" : ""; }
%><%
	// the approval form of the current node (ViewApproveAction): opinion, result, and where a flow is sent back to
	boolean lastReject = "1".equals(request.getAttribute("ISLASTREJECT"));
	boolean condiConfirm = "2".equals(request.getAttribute("CONDICONFIRM"));
	boolean checkCond = "1".equals(request.getAttribute("ISCHECKCONDITION"));
	Object result = request.getAttribute("APPROVERESULT");
	if (result == null || "".equals(result)) request.setAttribute("APPROVERESULT", "1"); %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="/jsp/frame/headLinks.jspf"%>
<title>审批</title>
</head>
<body class="frame" onload="loadBackNodes()">
<h3 class="title">审批</h3>
<form id="approveForm" onsubmit="return false;">
	<input type="hidden" name="FLOWINSTANCEID" value="<%=v(request, "FLOWINSTANCEID")%>">
	<input type="hidden" name="FLOWTEMPID" value="<%=v(request, "FLOWTEMPID")%>">
	<input type="hidden" name="NODEID" value="<%=v(request, "NODEID")%>">
	<input type="hidden" name="NODEBIZTYPE" value="<%=v(request, "NODEBIZTYPE")%>">
	<input type="hidden" name="ISLASTREJECT" value="<%=v(request, "ISLASTREJECT")%>">
	<input type="hidden" name="SMSSENDCOND" value="<%=v(request, "SMSSENDCOND")%>">
	<input type="hidden" name="SMSTEMPCODE" value="<%=v(request, "SMSTEMPCODE")%>">
	<input type="hidden" name="RID" value="<%=v(request, "RID")%>">
<table class="d_table">
	<tr><th>流程实例</th><td id="approve_instance"><%=v(request, "FLOWINSTANCEID")%></td><th>当前环节</th><td><%=v(request, "NODEID")%></td></tr>
<% if (request.getAttribute("REDISCUSSMAN") != null) { %>
	<tr><th>重议人</th><td><%=v(request, "REDISCUSSMAN")%>（<%=v(request, "REDISCUSSTIME")%>）</td>
		<th>重议原因</th><td><%=v(request, "REDISCUSSREASON")%> <%=v(request, "REDISCUSSREMARK")%></td></tr>
<% } %>
	<tr><th>审批结果</th><td colspan="3">
		<label><input type="radio" name="APPROVERESULT" value="1"<%=checked(request, "APPROVERESULT", "1")%>>同意</label>
		<label><input type="radio" name="APPROVERESULT" value="3"<%=checked(request, "APPROVERESULT", "3")%>>有条件同意</label>
<% if (lastReject) { %>
		<label><input type="radio" name="APPROVERESULT" value="2"<%=checked(request, "APPROVERESULT", "2")%>>驳回（办结）</label>
<% } %>
		<label><input type="radio" name="APPROVERESULT" value="4"<%=checked(request, "APPROVERESULT", "4")%>>退回到</label>
		<select name="toNodeId" id="toNodeId"></select>
		<label><input type="radio" name="APPROVERESULT" value="5"<%=checked(request, "APPROVERESULT", "5")%>>退回发起人</label>
	</td></tr>
	<tr><th>审批意见</th><td colspan="3"><textarea name="APPROVENOTION" rows="4" cols="70"><%=v(request, "APPROVENOTION")%></textarea></td></tr>
<% if (condiConfirm || request.getAttribute("PASSCONDITION") != null) { %>
	<tr><th>通过条件</th><td colspan="3"><textarea name="PASSCONDITION" rows="2" cols="70"><%=v(request, "PASSCONDITION")%></textarea></td></tr>
<% } if (checkCond) { %>
	<tr><th>核准结果</th><td><select name="CHECKCONDRESULT"><option value="1">核准通过</option>
		<option value="0"<%= "0".equals(request.getAttribute("CHECKCONDRESULT")) ? " selected" : "" %>>核准不通过</option></select></td>
		<th>核准说明</th><td><input type="text" name="CHECKCONDDESC" size="40" value="<%=v(request, "CHECKCONDDESC")%>"></td></tr>
<% } %>
</table>
<div class="buttons">
	<button type="button" id="btn_saveApprove" onclick="submitApprove(false)">暂存意见</button>
	<button type="button" id="btn_submitApprove" onclick="submitApprove(true)">提交</button>
	<button type="button" onclick="history.back()">返回</button>
</div>
<div class="msg" id="msg"></div>
</form>
<iframe class="subTable" src="<%=ctx%>/workflow/flowEngine/ListApprove.action?tableModelId=WfFlowApvHis&amp;RID=<%=v(request, "RID")%>"></iframe>
</body>
</html>
