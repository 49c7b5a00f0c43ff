/*
 * Exercises PermissionHelper end to end against the fixture accounts, organisations, menus and
 * permissions that the class rule supplies for the whole class. It covers login and its errors,
 * outer-user binding, permission and role checks, organisation lookups, users and groups, logging,
 * approved resources and menus. Every test uses the thread's helper from getInstance(), so no
 * request is bound and no cookies are involved. The @After hook clears that helper, so a user
 * logged on in one test is not seen by the next.
 */
package com._21cn.component.permission.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com._21cn.component.permission.entity.ApprovedResource;
import com._21cn.component.permission.entity.Menu;
import com._21cn.component.permission.entity.Org;
import com._21cn.component.permission.entity.OuterUserBind;
import com._21cn.component.permission.entity.ResourceOperationPair;
import com._21cn.component.permission.entity.User;
import com._21cn.component.permission.entity.UserResource;
import com._21cn.framework.exception.BusinessRuntimeException;
import com._21cn.permission.server.PermissionServerRule;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

public class PermissionHelperTest {

	/**
	 * Passed as loginIp, so it becomes the remark of each login log entry.
	 */
	private static final String IP = "127.0.0.1";

	@ClassRule
	public static final PermissionServerRule server = new PermissionServerRule();

	/**
	 * Runs after every test; without it the helper and its user would stay on the thread for the
	 * next test.
	 */
	@After
	public void forgetHelper() {
		PermissionHelper.destroyLocalPermissionHelper();
	}

	/**
	 * Uses the thread's helper, so the user stays logged on for later getInstance() calls within
	 * the same test.
	 */
	private static PermissionHelper login(String account, String password) {
		PermissionHelper p = PermissionHelper.getInstance();
		p.login(account, password, IP);
		return p;
	}

	/**
	 * Passes only if login throws BusinessRuntimeException with this code; the AssertionError from
	 * fail() is not caught here.
	 */
	private static void assertLoginFails(String account, String password, String errorCode) {
		try {
			PermissionHelper.getInstance().login(account, password, IP);
			fail("login of " + account + " passed");
		} catch (BusinessRuntimeException e) {
			assertEquals(errorCode, e.getErrorCode());
		}
	}

	@Test
	public void loginHoldsTheUserForThisThread() {
		User user = login("site.user", "user123").getUser();
		assertEquals("普通用户", user.getFullName());
		assertTrue(PermissionHelper.getInstance().isLogon());
		// The next getInstance() builds a fresh helper with no user.
		PermissionHelper.destroyLocalPermissionHelper();
		assertFalse(PermissionHelper.getInstance().isLogon());
	}

	@Test
	public void loginErrors() {
		assertLoginFails("site.user", "wrong", "error.user.password");
		assertLoginFails("site.nobody", "user123", "error.user.notexist");
		// Without a dot no lookup happens, so the account is reported as nonexistent.
		assertLoginFails("siteuser", "user123", "error.user.notexist");
		// Reaches the inactive check, which comes before the password check.
		assertLoginFails("site.gone", "gone123", "error.user.inactive");
		assertFalse(PermissionHelper.getInstance().isLogon());
	}

	@Test
	public void loginByOuterUserLogsInTheBoundUser() {
		PermissionHelper p = PermissionHelper.getInstance();
		// An outer id with no binding returns null and leaves nobody logged on.
		assertNull(p.loginByOuterUser("1002", 1, "stranger", "21cnpassport"));
		assertFalse(p.isLogon());
		OuterUserBind bind = p.loginByOuterUser("1001", 1, "passuser", "21cnpassport");
		// The bound user is id 3, the same account as "site.user".
		assertEquals(Integer.valueOf(3), bind.getUser().getUserId());
		assertEquals("user", p.getUser().getAccount());
	}

	@Test
	public void permissionsOfAnOrdinaryUser() {
		PermissionHelper p = login("site.user", "user123");
		assertTrue(p.hasPermission("UPDATE", "localhost:8080/user"));
		assertFalse(p.hasPermission("DELETE", "localhost:8080/user"));
		assertFalse(p.hasPermission("SEARCH", "localhost:8080/admin"));
		// One resource is enough: SEARCH on it is granted even though DELETE is not.
		assertTrue(p.hasAnyPermission(new String[] { "DELETE", "SEARCH" }, new String[] { "localhost:8080" }));
		// The space after the comma is trimmed, so UPDATE on the user resource matches.
		assertTrue(p.hasAnyPermission("DELETE, UPDATE", "localhost:8080/admin,localhost:8080/user"));
		assertFalse(p.hasAnyPermission("DELETE,CREATE", "localhost:8080/admin,localhost:8080/user"));
		// Returning without an exception means the pair is granted.
		p.validatePermission("SEARCH", "localhost:8080");
		try {
			p.validatePermission("SEARCH", "localhost:8080/admin");
			fail("no permission expected");
		} catch (BusinessRuntimeException e) {
			assertEquals("error.no.permission", e.getErrorCode());
		}
	}

	@Test
	public void superAdminHasEveryPermissionAndRole() {
		PermissionHelper p = login("center.admin", "admin123");
		// Super admins skip the permission-set lookup, so DELETE on the admin resource passes.
		assertTrue(p.hasPermission("DELETE", "localhost:8080/admin"));
		assertTrue(p.isSuperAdmin() && p.isCenterUser() && p.isOrgAdmin() && p.isOrgTypeAdmin(1));
		assertTrue(p.isOrgTypeResourceAdmin(1, 3) && p.isOrgTypeResourceAdmin(1, "localhost:8080/admin"));
		assertTrue(p.isResourceAdmin(3) && p.isResourceAdmin("localhost:8080/admin"));
		// These answers come from the User object rather than the super-admin shortcut, so they
		// can still be false for a super admin.
		assertFalse(p.isResourceAdmin(2) || p.isOrgTypeAdmin(2));
	}

	@Test
	public void rolesOfOrgAdminAndOrdinaryUser() {
		PermissionHelper p = login("site.admin", "site123");
		assertTrue(p.isOrgAdmin() && p.isOrgTypeAdmin(2) && p.isOrgTypeResourceAdmin(2, "/"));
		assertFalse(p.isSuperAdmin() || p.isCenterUser() || p.isOrgTypeAdmin(1));
		// Logs out before the next login on the same thread helper.
		p.logout();
		p = login("site.user", "user123");
		assertFalse(p.isOrgAdmin() || p.isOrgTypeAdmin(2) || p.isSuperAdmin() || p.isResourceAdmin(3));
	}

	@Test
	public void nobodyLoggedOnFailsEveryCheck() {
		PermissionHelper p = PermissionHelper.getInstance();
		assertFalse(p.isLogon());
		assertFalse(p.hasPermission("SEARCH", "localhost:8080"));
		assertFalse(p.hasAnyPermission("SEARCH", "localhost:8080"));
		assertFalse(p.isSuperAdmin() || p.isOrgAdmin() || p.isCenterUser() || p.isOrgTypeAdmin(1));
		assertFalse(p.isOrgTypeResourceAdmin(1, 0) || p.isResourceAdmin(0) || p.isResourceAdmin("/"));
		// Returns false before any server call when nobody is logged on.
		assertFalse(p.canOperateOrg(1));
		assertNull(p.getOrg());
		// getMenuList checks the user before the role and returns a new empty list.
		assertTrue(p.getMenuList(1, 0).isEmpty() && p.getChildOrgList().isEmpty());
	}

	@Test
	public void organisations() {
		PermissionHelper p = login("site.user", "user123");
		assertEquals("网站主", p.getOrg().getName());
		assertEquals("子网站", p.getOrg(3).getName());
		assertEquals(Integer.valueOf(1), p.getOrg("center").getOrgId());
		// Organisation 4 is absent from the active children, matching canOperateOrg(4) being false
		// in the test below.
		assertEquals("[3]", p.getAllActiveChildOrgMap().keySet().toString());
		assertEquals(Integer.valueOf(3), p.getChildOrgList().get(0).getOrgId());
		assertEquals(Integer.valueOf(4), p.getChildOrgList(1).get(1).getOrgId());
		assertEquals("[1]", p.getParentOrgMap().keySet().toString());
		// The unknown id 99 is left out of the result rather than mapped to null.
		assertEquals("[1, 4]", p.getOrgMap(Arrays.asList(1, 4, 99)).keySet().toString());
		p.logout();
		// For the super admin's organisation the active children are 2 and 3.
		assertEquals("[2, 3]", login("center.admin", "admin123").getAllActiveChildOrgMap().keySet().toString());
	}

	@Test
	public void canOperateOwnAndActiveChildOrgsOnly() {
		PermissionHelper p = login("site.user", "user123");
		assertTrue(p.canOperateOrg(2));
		assertTrue(p.canOperateOrg(3));
		assertFalse(p.canOperateOrg(1));
		assertFalse(p.canOperateOrg(4));
	}

	@Test
	public void createOrgWithAndWithoutAdmin() {
		PermissionHelper p = login("center.admin", "admin123");
		Org org = new Org();
		org.setAccount("agent");
		org.setName("代理商");
		org.setOrgTypeId(4);
		org.setParentId(1);
		p.createOrg(org, true);
		// createOrg stores the new id into the object passed in; the fixture already uses ids up
		// to 4.
		assertTrue(org.getOrgId() > 4);
		assertEquals("代理商", p.getOrg("agent").getName());
		// 自动创建的管理员存在且有效，只是没有密码
		assertLoginFails("agent.admin", "", "error.user.password");

		Org plain = new Org();
		plain.setAccount("plain");
		p.createOrg(plain, false);
		assertEquals(plain.getOrgId(), p.getOrg("plain").getOrgId());
		// With the flag false no admin account exists, so login reports a nonexistent user.
		assertLoginFails("plain.admin", "", "error.user.notexist");
	}

	@Test
	public void usersPersonsAndGroups() {
		PermissionHelper p = login("site.user", "user123");
		assertEquals("网站管理员", p.getUserInfo(2, true).getFullName());
		assertEquals("[1, 3]", p.getUserMap(Arrays.asList(1, 3)).keySet().toString());
		ResourceOperationPair rop = new ResourceOperationPair();
		rop.setResourceCode("localhost:8080/user");
		rop.setOperCode("UPDATE");
		// Users of organisation 2 holding UPDATE on the user resource; the last argument limits
		// the count, as the next line shows with a limit of 1.
		assertEquals("[3, 4]", p.getUserMap(2, rop, 10).keySet().toString());
		assertEquals(1, p.getUserMap(2, rop, 1).size());
		assertEquals("[3, 4]", p.getPersonMap(Arrays.asList(3, 4, 99)).keySet().toString());
		assertEquals("[2]", p.getPersonMap(2, 2).keySet().toString());
		assertEquals("juniors", p.getChildGroupList(1).get(0).getName());
	}

	@Test
	public void writeLogReachesTheServer() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PermissionHelper p = login("site.user", "user123");
		// Captures standard output only while writeLog runs, and the check below looks for the
		// record text in what was printed.
		System.setOut(new PrintStream(printed, true));
		try {
			p.writeLog("order", "UPDATE", "remark", "7", "8");
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString()
				.contains("user=3 target=order operation=UPDATE remark=remark key=7 key1=8"));
		// The async variant is only invoked; nothing is asserted about its output.
		p.asyncLog("order", "DELETE", null, null, null);
	}

	@Test
	public void approvedResourcesAndApplications() {
		PermissionHelper p = login("site.user", "user123");
		assertEquals("[localhost:8080, localhost:8080/user]", codes(p.getApprovedResources(3)));
		assertEquals("[localhost:8080/admin]", codes(p.getApprovedResources("4")));
		UserResource application = new UserResource();
		application.setUserId(3);
		application.setResourceId(3);
		p.addUserResource(application);
		// addUserResource assigns a stored id.
		assertTrue(application.getId() > 0);
		// The new application keeps its default audit status, and the approved set is unchanged by
		// it.
		assertEquals("[localhost:8080, localhost:8080/user]", codes(p.getApprovedResources(3)));
	}

	@Test
	public void menusVisibleToTheUser() {
		PermissionHelper p = login("site.user", "user123");
		assertEquals("[首页, 用户管理, 系统管理]", names(p.getTopLevelMenuList()));
		List<Menu> menus = p.getMenuList(3, 0);
		// The role-3 gate passes for this user, and only visible menus remain: the third top-level
		// menu is hidden.
		assertEquals("[首页, 用户管理]", names(menus));
		assertEquals("[用户列表]", names(menus.get(1).getChildMenuSet()));
		// This user lacks role 1, so the list is empty.
		assertTrue(p.getMenuList(1, 0).isEmpty());
		p.logout();
		menus = login("center.admin", "admin123").getMenuList(3, 0);
		assertEquals("[首页, 用户管理, 系统管理]", names(menus));
		// The super admin sees every child, including the one hidden from the ordinary user.
		assertEquals("[用户列表, 管理员列表]", names(menus.get(1).getChildMenuSet()));
	}

	/**
	 * Sorts the codes so the assertion does not depend on the set's iteration order.
	 */
	private static String codes(Set<ApprovedResource> resources) {
		Set<String> codes = new TreeSet<String>();
		for (ApprovedResource resource : resources)
			codes.add(resource.getResourceCode());
		return codes.toString();
	}

	/**
	 * Keeps iteration order, so menu assertions check the TreeSet ordering.
	 */
	private static String names(Collection<Menu> menus) {
		List<String> names = new ArrayList<String>();
		for (Menu menu : menus)
			names.add(menu.getName());
		return names.toString();
	}
}
