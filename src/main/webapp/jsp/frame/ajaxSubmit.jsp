<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%><%
Object s = request.getAttribute("mymessage"); out.print(s == null ? "" : s); %>
