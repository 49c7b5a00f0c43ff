<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<body>
<h1>user list</h1>
<p><a href="../index.jsp">index</a></p>
</body>
</html>
