<%@ page contentType="text/html;charset=UTF-8" import="com._21cn.component.permission.api.PermissionHelper" %>
<%@ taglib prefix="p" uri="http://www.21cn.com/permission" %>
<html>
<body>
<h1>Welcome, <%= PermissionHelper.getInstance().getUser().getFullName() %></h1>
<ul>
<p:hasPermission operate="UPDATE" resource="localhost:8080/user"><li>hasPermission UPDATE user</li></p:hasPermission>
<p:hasPermission operate="!DELETE" resource="localhost:8080/user"><li>hasPermission !DELETE user</li></p:hasPermission>
<p:hasPermission operate="SEARCH" resource="localhost:8080/admin" not="true"><li>hasPermission not SEARCH admin</li></p:hasPermission>
<p:hasAnyPermission operate="DELETE,UPDATE" resource="localhost:8080/admin,localhost:8080/user"><li>hasAnyPermission DELETE,UPDATE</li></p:hasAnyPermission>
<p:noPermission operate="SEARCH" resource="localhost:8080/admin"><li>noPermission SEARCH admin</li></p:noPermission>
<p:isSuperAdmin><li>isSuperAdmin</li></p:isSuperAdmin>
<p:isOrgAdmin><li>isOrgAdmin</li></p:isOrgAdmin>
<p:isCenterUser><li>isCenterUser</li></p:isCenterUser>
<p:isCenterUser not="true"><li>isCenterUser not</li></p:isCenterUser>
<p:isOrgTypeAdmin orgTypeId="1"><li>isOrgTypeAdmin 1</li></p:isOrgTypeAdmin>
<p:isOrgResourceAdmin orgTypeId="1" resourceId="3"><li>isOrgResourceAdmin 1 3</li></p:isOrgResourceAdmin>
<p:isResourceAdmin resource="localhost:8080/admin"><li>isResourceAdmin admin</li></p:isResourceAdmin>
</ul>
<p><a href="user/list.jsp">users</a> <a href="admin/list.jsp">admin</a> <a href="logout.jsp">logout</a></p>
</body>
</html>
