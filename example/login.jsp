<%@ page contentType="text/html;charset=UTF-8" import="com._21cn.component.permission.api.PermissionHelper,com._21cn.framework.exception.BusinessRuntimeException" %>
<%
	String returnUrl = request.getParameter("returnUrl") == null ? "index.jsp" : request.getParameter("returnUrl");
	String error = null;
	if ("POST".equals(request.getMethod())) {
		try {
			PermissionHelper.getInstance(request, response).login(request.getParameter("account"),
					request.getParameter("password"), request.getRemoteAddr());
			response.sendRedirect(returnUrl);
			return;
		} catch (BusinessRuntimeException e) {
			error = e.getErrorCode();
		} finally {
			PermissionHelper.destroyLocalPermissionHelper();
		}
	}
%>
<html>
<body>
<h1>Login</h1>
<% if (error != null) { %><p id="error"><%= error %></p><% } %>
<form method="post" action="login.jsp">
	<input type="hidden" name="returnUrl" value="<%= returnUrl.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") %>">
	<p>account (orgAccount.userAccount) <input name="account"></p>
	<p>password <input type="password" name="password"></p>
	<p><input type="submit" value="login"></p>
</form>
</body>
</html>
