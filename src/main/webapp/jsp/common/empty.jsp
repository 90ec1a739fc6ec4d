<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"%><%
Object msg = request.getAttribute("msg"); out.print(msg == null ? "" : msg); %>
