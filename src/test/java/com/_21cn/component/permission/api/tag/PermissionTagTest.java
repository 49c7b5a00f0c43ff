/*
 * Drives the JSP permission and role tags as a container would, calling doStartTag and then
 * doEndTag, and checks whether each tag includes or skips its body for the user logged on through
 * the thread's helper. Negation is tested both through a leading "!" in an attribute and through
 * setNot. Instances are reused across uses to show that one use's settings do not leak into the
 * next.
 */
package com._21cn.component.permission.api.tag;

import static org.junit.Assert.assertEquals;
import static javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE;
import static javax.servlet.jsp.tagext.Tag.SKIP_BODY;

import com._21cn.component.permission.api.PermissionHelper;
import com._21cn.permission.server.PermissionServerRule;


import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

public class PermissionTagTest {

	@ClassRule
	public static final PermissionServerRule server = new PermissionServerRule();

	@After
	public void forgetHelper() {
		// Clears the thread's helper so a login from one test is not seen by the next.
		PermissionHelper.destroyLocalPermissionHelper();
	}

	private static void login(String account, String password) {
		PermissionHelper.getInstance().login(account, password, "127.0.0.1");
	}

	/** 像容器一样使用一次标签，返回doStartTag的结果 */
	private static int use(Tag tag) throws JspException {
		// doEndTag is called as well, as a container would, before the instance is used again.
		int result = tag.doStartTag();
		tag.doEndTag();
		return result;
	}

	@Test
	public void permissionTags() throws JspException {
		login("site.user", "user123");
		HasPermissionTag has = new HasPermissionTag();
		has.setResource("localhost:8080/user");
		has.setOperate("UPDATE");
		assertEquals(EVAL_BODY_INCLUDE, use(has));
		// A leading ! inverts the check for this use only.
		has.setOperate("!UPDATE");
		assertEquals(SKIP_BODY, use(has));
		// 容器复用同一实例时，上次的 ! 不再作数
		has.setOperate("DELETE");
		assertEquals(SKIP_BODY, use(has));
		has.setOperate("UPDATE");
		// setNot with "true" inverts the check as well.
		has.setNot("true");
		assertEquals(SKIP_BODY, use(has));

		HasAnyPermissionTag any = new HasAnyPermissionTag();
		any.setOperate("DELETE,UPDATE");
		any.setResource("localhost:8080/admin,localhost:8080/user");
		assertEquals(EVAL_BODY_INCLUDE, use(any));
		// "yes" also inverts here, as does "1" in the role test.
		any.setNot("yes");
		assertEquals(SKIP_BODY, use(any));

		NoPermissionTag no = new NoPermissionTag();
		no.setOperate("SEARCH");
		no.setResource("localhost:8080/admin");
		// NoPermissionTag includes its body when the permission is missing.
		assertEquals(EVAL_BODY_INCLUDE, use(no));
		no.setResource("localhost:8080/user");
		assertEquals(SKIP_BODY, use(no));
	}

	@Test
	public void roleTags() throws JspException {
		IsSuperAdminTag superAdmin = new IsSuperAdminTag();
		IsCenterUserTag centerUser = new IsCenterUserTag();
		IsOrgAdminTag orgAdmin = new IsOrgAdminTag();
		IsOrgTypeAdminTag orgTypeAdmin = new IsOrgTypeAdminTag();
		orgTypeAdmin.setOrgTypeId(1);
		IsOrgResourceAdminTag orgResourceAdmin = new IsOrgResourceAdminTag();
		orgResourceAdmin.setOrgTypeId(1);
		orgResourceAdmin.setResourceId(3);
		IsReourceAdminTag resourceAdmin = new IsReourceAdminTag();
		resourceAdmin.setResource("localhost:8080/admin");

		login("site.user", "user123");
		for (Tag tag : new Tag[] { superAdmin, centerUser, orgAdmin, orgTypeAdmin, orgResourceAdmin, resourceAdmin })
			assertEquals(tag.getClass().getSimpleName(), SKIP_BODY, use(tag));
		centerUser.setNot("1");
		// With not set, the negative answer turns into inclusion.
		assertEquals(EVAL_BODY_INCLUDE, use(centerUser));

		// Logs out on the same thread helper before the next login.
		PermissionHelper.getInstance().logout();
		login("center.admin", "admin123");
		for (Tag tag : new Tag[] { superAdmin, centerUser, orgAdmin, orgTypeAdmin, orgResourceAdmin, resourceAdmin })
			assertEquals(tag.getClass().getSimpleName(), EVAL_BODY_INCLUDE, use(tag));
		// A leading ! on the resource inverts the resource-admin check.
		resourceAdmin.setResource("!localhost:8080/admin");
		assertEquals(SKIP_BODY, use(resourceAdmin));
		resourceAdmin.setResource("localhost:8080/admin");
		assertEquals(EVAL_BODY_INCLUDE, use(resourceAdmin));
		IsOrgResourceAdminTag byCode = new IsOrgResourceAdminTag();
		byCode.setOrgTypeId(1);
		byCode.setResource("localhost:8080/user");
		// Given a resource code instead of an id, the super admin is not an org-type resource
		// admin of the user resource.
		assertEquals(SKIP_BODY, use(byCode));
	}
}
