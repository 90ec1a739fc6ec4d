<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ include file="common.jspf"%><%
	if ("true".equals(request.getParameter("getRecordCountOnly"))) { out.clear(); out.print(request.getAttribute("recordCount")); return; }
	String listMode = "true".equals(request.getParameter("isUpdateListMode")) ? "update" : "view"; %><%=
	FMPContex.webDataListFactory.getWebDataListCode(tm, (List<?>) request.getAttribute("searchDataList"),
		(Page) request.getAttribute("page"), "", listMode) %>
