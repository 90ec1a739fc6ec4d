<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="../frame/common.jspf"%><%!
	/** chart data made by the actions, as script text ("null" when absent) */
	static String js(Object o) {
		return o == null ? "null" : String.valueOf(o).replace("</", "<\\/");
	}
%><%
	// a chart of a table model's list: the data of ShoweChart, GethChartData, ShowDataListChart or ShowsChart
	Object title = request.getAttribute("chartTitle"); %>
<!DOCTYPE html>
<html>
<head>
<%@ include file="../frame/headLinks.jspf"%>
<title><%=esc(title)%></title>
</head>
<body class="frame">
<h3 class="title"><%=esc(title)%></h3>
<div class="buttons noprint" id="chartTypes"></div>
<div id="chart" class="chart"></div>
<script>
	chartSwitches($id("chartTypes"));
	drawChart($id("chart"), {type: "<%=esc(request.getParameter("chartType"))%>", data: <%=js(request.getAttribute("chartDataStr"))%>,
		labels: <%=js(request.getAttribute("labels"))%>, xAxis: <%=js(request.getAttribute("xAxis"))%>,
		endScale: <%=js(request.getAttribute("endScale"))%>});
</script>
</body>
</html>
