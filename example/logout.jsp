<%@ page contentType="text/html;charset=UTF-8" import="com._21cn.component.permission.api.PermissionHelper" %>
<%
	PermissionHelper.getInstance(request, response).logout();
	PermissionHelper.destroyLocalPermissionHelper();
%>
<html>
<body>
<p>Logged out. <a href="index.jsp">index</a></p>
</body>
</html>
