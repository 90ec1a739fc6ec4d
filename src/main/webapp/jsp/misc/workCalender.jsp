<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="../frame/common.jspf"%><%
	// the working days of an org in a month: a click turns a day into a day off and back
	String workDate = String.valueOf(request.getAttribute("WORKDATE"));
	Map<?, ?> detail = (Map<?, ?>) request.getAttribute("detailData");
	String[] ym = workDate.split("-"); %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="../frame/headLinks.jspf"%>
<title>工作日历</title>
</head>
<body class="frame" onload="drawWorkCalender()">
<h3 class="title">工作日历</h3>
<form id="calForm" method="get">
	机构 <input type="text" name="ORGID" value="<%=esc(request.getAttribute("ORGID"))%>" size="10">
	<input type="number" name="tbSelYear" value="<%=esc(ym[0])%>" style="width: 5em">年
	<select name="tbSelMonth"><% for (int m = 1; m <= 12; m++) { %><option value="<%=m%>"<%= String.valueOf(m).equals(ym[1]) ? " selected" : "" %>><%=m%></option><% } %></select>月
	<button type="submit">查看</button>
	<input type="hidden" name="WORKDATE" value="<%=esc(workDate)%>">
	<input type="hidden" name="WORKTYPE" value="<%=esc(detail == null ? "" : detail.get("WORKTYPE"))%>">
</form>
<p><%= detail == null ? "本月尚未设置，按周六、周日休息显示。" : "" %>点击日期切换工作日（白）与休息日（灰）。</p>
<table class="list workCalender" id="workCalender"></table>
<div class="buttons"><button type="button" onclick="saveWorkCalender()">保存</button></div>
<div class="msg" id="msg"></div>
</body>
</html>
