/*
 * Keeps the logged-on user for one thread and answers permission, role, organisation and menu
 * questions about that user. The underlying data comes through abstract lookups that a subclass
 * implements against the remote server. getInstance() hands out a helper per thread, and the
 * request/response overload builds a fresh one bound to a web request so the user can be restored
 * from the user-info cookie. login verifies the account and sets the user, writing the cookie when
 * a response is bound. The role and permission checks read the user through getUser(), which
 * consults the cookie at most once per helper and yields false or an empty result when nobody is
 * logged on.
 */
package com._21cn.component.permission.api;

import com._21cn.component.permission.Constants;
import com._21cn.component.permission.entity.ApprovedResource;
import com._21cn.component.permission.entity.Group;
import com._21cn.component.permission.entity.Menu;
import com._21cn.component.permission.entity.OperateLog;
import com._21cn.component.permission.entity.Org;
import com._21cn.component.permission.entity.OuterUserBind;
import com._21cn.component.permission.entity.ResourceOperationPair;
import com._21cn.component.permission.entity.Role;
import com._21cn.component.permission.entity.User;
import com._21cn.framework.exception.BusinessRuntimeException;
import com._21cn.framework.message.rpc.Client;
import com._21cn.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * Permission的通用实现：持有当前登录用户，在本地判定权限和角色；
 * 用户、组织、菜单等数据由子类从权限服务器取得
 */
public abstract class PermissionHelper implements Permission {

	/**
	 * Named after the concrete subclass, because getClass() is evaluated for each instance.
	 */
	protected final Logger log = Logger.getLogger(getClass());

	/**
	 * One helper per thread; a container reuses threads, so unless destroyLocalPermissionHelper
	 * runs, a later request on the same thread sees the previous request's helper and user.
	 */
	private static final ThreadLocal<PermissionHelper> localPermissionHelper = new ThreadLocal<PermissionHelper>();

	/**
	 * Null until login, or until getUser() restores the user from the cookie.
	 */
	private User user = null;

	/**
	 * Set only by getInstance(request, response); while null, getUser() never looks at cookies.
	 */
	private HttpServletRequest request = null;

	/**
	 * While null, login writes no cookie and logout sends no deleting cookie.
	 */
	private HttpServletResponse response = null;

	/**
	 * Becomes true after the first cookie lookup or after logout, so a failed lookup is not
	 * repeated and a logged-out helper does not read the same cookie back in.
	 */
	private boolean cookieChecked = false;

	/**
	 * 取得当前线程的PermissionHelper，首次使用时按permission.properties连接权限服务器
	 */
	public static PermissionHelper getInstance() {
		// Unlike the two-argument overload, a helper already on the thread is reused here,
		// including one bound to a request.
		PermissionHelper p = localPermissionHelper.get();
		if (p == null) {
			p = newPermissionHelper();
			localPermissionHelper.set(p);
		}
		return p;
	}

	private static PermissionHelper newPermissionHelper() {
		// A missing host or port key throws MissingResourceException and a non-numeric port throws
		// NumberFormatException, so no helper is created.
		ResourceBundle bundle = ResourceBundle.getBundle(Constants.BUNDLE_KEY);
		// Every helper is the remote implementation with its own Client built from the bundle's
		// host and port.
		PermissionHelperRemote p = new PermissionHelperRemote();
		p.setSocketClient(new Client(bundle.getString("permission.server.host").trim(),
				Integer.parseInt(bundle.getString("permission.server.port").trim())));
		return p;
	}

	/**
	 * 为当前线程新建绑定该请求和应答的PermissionHelper，登录状态由Cookie SYS_USER_INFO 在本次会话内保持
	 */
	public static PermissionHelper getInstance(HttpServletRequest request, HttpServletResponse response) {
		// Always builds a new helper and replaces whatever the thread held, so user and
		// cookieChecked from an earlier request cannot carry over.
		PermissionHelper p = newPermissionHelper();
		p.request = request;
		p.response = response;
		localPermissionHelper.set(p);
		return p;
	}

	/**
	 * 清除当前线程的PermissionHelper
	 */
	public static void destroyLocalPermissionHelper() {
		// After this, the next getInstance() on this thread starts with a helper that has no user.
		localPermissionHelper.remove();
	}

	/**
	 * login treats a null result as an unknown user.
	 */
	protected abstract User getUserByAccount(String orgAccount, String userAccount);

	public abstract OuterUserBind getOuterUserBind(String outerSysCode, Integer outerUserId, String outerUserAccount);

	protected abstract Map<Integer, Org> getParentOrgMap(int orgId);

	protected abstract Map<Integer, Org> getAllActiveChildOrgMap(int orgId);

	public abstract List<Group> getChildGroupList(Integer groupId);

	/**
	 * getApprovedResources(int) calls this with resourceId 0.
	 */
	protected abstract Set<ApprovedResource> getApprovedResources(int userId, int resourceId);

	protected abstract Set<ApprovedResource> getApprovedResources(int userId, String resourceCode);

	/**
	 * getVisibleMenuSet calls this once for every visible menu while walking down the tree.
	 */
	protected abstract Map<Integer, Menu> getChildMenuMap(int menuId);

	/**
	 * The flag is false from writeLog and true from asyncLog.
	 */
	protected abstract void writeLog(OperateLog opLog, boolean async);

	/**
	 * 用户登录
	 * @param loginUser 组织账号.用户账号
	 */
	public User login(String loginUser, String loginPasswd, String loginIp) {
		// Splits at the first dot: "site.user" gives organisation "site" and user "user", and
		// "a.b.c" gives "a" and "b.c". A null account or one without a dot skips the lookup and is
		// reported as a nonexistent user.
		int dot = loginUser == null ? -1 : loginUser.indexOf('.');
		User loginInfo = dot < 0 ? null : getUserByAccount(loginUser.substring(0, dot), loginUser.substring(dot + 1));
		// The checks run in this order, so an inactive account is reported before its password is
		// checked.
		if (loginInfo == null)
			throw new BusinessRuntimeException("error.user.notexist");
		if (!loginInfo.isActive())
			throw new BusinessRuntimeException("error.user.inactive");
		if (!loginInfo.verifyPassword(loginPasswd))
			throw new BusinessRuntimeException("error.user.password");

		// The user is set before logging, so the login entry carries this user's id through
		// makeOperateLog; the target is the full account string and the remark is the client IP.
		login(loginInfo);
		asyncLog(loginUser, "login", loginIp, null, null);
		return loginInfo;
	}

	/**
	 * 以已验证的用户登录
	 */
	public void login(User user) {
		// Stores the user without checking it; callers must have verified it.
		this.user = user;
		// With a response bound, request must be bound too, because the token needs
		// request.getSession(), which creates a session if none exists. Max age -1 keeps the
		// cookie only for the browser session; for user 3 the value is "3." followed by the token.
		if (response != null)
			addUserCookie(user.getUserId() + "." + makeToken(user, request.getSession()), -1);
	}

	public OuterUserBind loginByOuterUser(String outerUserId, Integer outerUserType, String outerUserName, String outerSystemCode) {
		// outerUserId must be numeric, or Integer.valueOf throws NumberFormatException;
		// outerUserType is not used. Without a binding nobody is logged on and null is returned.
		OuterUserBind bind = getOuterUserBind(outerSystemCode, Integer.valueOf(outerUserId), outerUserName);
		if (bind != null)
			login(bind.getUser());
		return bind;
	}

	public boolean isLogon() {
		return getUser() != null;
	}

	public void logout() {
		user = null;
		// 本次请求带来的Cookie不再作数，会话作废后该Cookie也不再作数
		cookieChecked = true;
		// getSession(false) avoids creating a session just to invalidate it. Once the session is
		// gone, a token made for its id can no longer match.
		HttpSession session = request == null ? null : request.getSession(false);
		if (session != null)
			session.invalidate();
		// An empty value with max age 0 tells the browser to delete the cookie.
		if (response != null)
			addUserCookie("", 0);
	}

	public User getUser() {
		// Only a helper bound to a request reads cookies, and only once; after a failed lookup,
		// later calls return null without reading again.
		if (user == null && request != null && !cookieChecked) {
			user = getUserFromCookie();
			// 每个请求的Cookie只验证一次
			cookieChecked = true;
		}
		return user;
	}

	private String makeToken(User user, HttpSession session) {
		// The token is the md5 of "userId.password.sessionId" keyed with the user's salt, so a new
		// password hash or a new session makes earlier cookies fail.
		return StringUtil.md5(user.getUserId() + "." + user.getPassword() + "." + session.getId(), user.getSaltKey());
	}

	private void addUserCookie(String value, int maxAge) {
		Cookie cookie = new Cookie(Constants.COOKIES_USER_INFO, value);
		// Path "/" covers the whole site; logout goes through this same method, so its deleting
		// cookie has the same name and path as the login cookie.
		cookie.setPath("/");
		cookie.setMaxAge(maxAge);
		response.addCookie(cookie);
	}

	/**
	 * Cookie的值为 userId.token，token绑定登录时的会话，用户有效、会话仍在且token相符才算登录
	 */
	private User getUserFromCookie() {
		// Without an existing session no token can match, so cookies are ignored.
		HttpSession session = request.getSession(false);
		if (request.getCookies() == null || session == null)
			return null;
		for (Cookie cookie : request.getCookies()) {
			// A limit of 2 splits "3.abc" into "3" and "abc"; a value without a dot gives one part
			// and is skipped below.
			String[] parts = cookie.getValue().split("\\.", 2);
			// Only digit-only ids of one to nine digits reach parseInt, so it cannot overflow:
			// 999999999 fits in an int.
			if (!Constants.COOKIES_USER_INFO.equals(cookie.getName()) || parts.length < 2 || !parts[0].matches("\\d{1,9}"))
				continue;
			// The token is recomputed from the user just looked up, so an inactive user or one
			// whose stored password changed fails the check.
			User cookieUser = getUserInfo(Integer.parseInt(parts[0]), true);
			if (cookieUser != null && cookieUser.isActive() && makeToken(cookieUser, session).equals(parts[1]))
				return cookieUser;
			// A bad cookie is only logged, and the loop goes on to any further cookie with that
			// name.
			log.debug("invalid user cookie: " + cookie.getValue());
		}
		return null;
	}

	/**
	 * This and the role checks that follow delegate to the current User and return false when
	 * nobody is logged on.
	 */
	public boolean isOrgTypeResourceAdmin(int orgType, int rootResourceId) {
		User current = getUser();
		return current != null && current.isOrgTypeResourceAdmin(orgType, rootResourceId);
	}

	public boolean isOrgTypeResourceAdmin(int orgType, String rootResourceCode) {
		User current = getUser();
		return current != null && current.isOrgTypeResourceAdmin(orgType, rootResourceCode);
	}

	public boolean isOrgTypeAdmin(int orgType) {
		User current = getUser();
		return current != null && current.isOrgTypeAdmin(orgType);
	}

	public boolean isCenterUser() {
		User current = getUser();
		return current != null && current.isCenterUser();
	}

	public boolean isSuperAdmin() {
		User current = getUser();
		return current != null && current.isSuperAdmin();
	}

	public boolean isOrgAdmin() {
		User current = getUser();
		return current != null && current.isOrgAdmin();
	}

	/**
	 * Maps to the User's resource super-admin check.
	 */
	public boolean isResourceAdmin(int resourceId) {
		User current = getUser();
		return current != null && current.isResourceSuperAdmin(resourceId);
	}

	public boolean isResourceAdmin(String resourceCode) {
		User current = getUser();
		return current != null && current.isResourceSuperAdmin(resourceCode);
	}

	public Org getOrg() {
		User current = getUser();
		return current == null ? null : current.getOrg();
	}

	public Map<Integer, Org> getAllActiveChildOrgMap() {
		User current = getUser();
		// With nobody logged on, this and the next two methods return a new empty collection
		// without calling the server.
		return current == null ? new HashMap<Integer, Org>() : getAllActiveChildOrgMap(current.getOrgId());
	}

	public List<Org> getChildOrgList() {
		User current = getUser();
		return current == null ? new ArrayList<Org>() : getChildOrgList(current.getOrgId());
	}

	public Map<Integer, Org> getParentOrgMap() {
		User current = getUser();
		return current == null ? new HashMap<Integer, Org>() : getParentOrgMap(current.getOrgId());
	}

	/**
	 * 超级管理员可操作全部组织，其他用户可操作本组织及其有效的子组织
	 */
	public boolean canOperateOrg(int orgId) {
		// No user gives false; a super admin or the user's own organisation gives true without a
		// server call. Otherwise one lookup of the active child organisations decides: in the
		// tests, a user of organisation 2 may operate 2 and its child 3, but not 1 or 4.
		User current = getUser();
		if (current == null)
			return false;
		if (current.isSuperAdmin() || current.getOrgId() == orgId)
			return true;
		return getAllActiveChildOrgMap(current.getOrgId()).containsKey(orgId);
	}

	/**
	 * 检查当前用户是否有该权限码的访问权限，超级管理员拥有全部权限
	 * 
	 * @param operation 操作标识
	 * @param resource 资源标识
	 */
	public boolean hasPermission(String operation, String resource) {
		User current = getUser();
		if (current == null)
			return false;
		// Super admins pass without consulting the permission set.
		if (current.isSuperAdmin())
			return true;

		// Only the resource code and operation code are set; the lookup depends on how
		// ResourceOperationPair defines equality.
		ResourceOperationPair rop = new ResourceOperationPair();
		rop.setResourceCode(resource);
		rop.setOperCode(operation);
		return current.getPermissionSet().contains(rop);
	}

	/**
	 * 检查当前用户是否对任一资源有任一操作的权限
	 * 
	 * @param operations 操作标识
	 * @param resources 资源标识
	 */
	public boolean hasAnyPermission(String[] operations, String[] resources) {
		// Tries every operation against every resource and stops at the first granted pair; empty
		// arrays give false.
		for (String operation : operations) {
			for (String resource : resources) {
				if (hasPermission(operation.trim(), resource.trim()))
					return true;
			}
		}
		return false;
	}

	/**
	 * @param operation 操作标识 逗号隔开
	 * @param resource 资源标识 逗号隔开
	 */
	public boolean hasAnyPermission(String operation, String resource) {
		// Splits on commas only, so "DELETE, UPDATE" becomes "DELETE" and " UPDATE", which the
		// array version trims.
		return hasAnyPermission(operation.split(","), resource.split(","));
	}

	/**
	 * @throws BusinessRuntimeException error.no.permission
	 */
	public void validatePermission(String operation, String resource) {
		// The same error code is thrown whether nobody is logged on or the user lacks the pair.
		if (!hasPermission(operation, resource))
			throw new BusinessRuntimeException("error.no.permission");
	}

	public void writeLog(String target, String operation, String remark, String key, String key1) {
		writeLog(makeOperateLog(target, operation, remark, key, key1), false);
	}

	public void asyncLog(String target, String operation, String remark, String key, String key1) {
		writeLog(makeOperateLog(target, operation, remark, key, key1), true);
	}

	/**
	 * The user id stays unset when nobody is logged on; the other fields are copied as given,
	 * nulls included.
	 */
	private OperateLog makeOperateLog(String target, String operation, String remark, String key, String key1) {
		OperateLog opLog = new OperateLog();
		User current = getUser();
		if (current != null)
			opLog.setUserId(current.getUserId());
		opLog.setTarget(target);
		opLog.setOperation(operation);
		opLog.setRemark(remark);
		opLog.setKey(key);
		opLog.setKey1(key1);
		return opLog;
	}

	public Set<ApprovedResource> getApprovedResources(int userId) {
		return getApprovedResources(userId, 0);
	}

	public Set<ApprovedResource> getApprovedResources(String userId) {
		// A non-numeric id throws NumberFormatException.
		return getApprovedResources(Integer.parseInt(userId));
	}

	/**
	 * 当前用户拥有角色roleId(或为超级管理员)时，返回parentMenuId下当前用户可见的菜单，各自带有可见的子菜单
	 */
	public List<Menu> getMenuList(int roleId, int parentMenuId) {
		User current = getUser();
		// The role gate comes first: a user who is neither super admin nor holder of roleId gets
		// an empty list, and no menu lookup happens.
		if (current == null || !(current.isSuperAdmin() || hasRole(current, roleId)))
			return new ArrayList<Menu>();
		// Copies the sorted set into a list in the set's order.
		return new ArrayList<Menu>(getVisibleMenuSet(current, parentMenuId));
	}

	private Set<Menu> getVisibleMenuSet(User current, int parentMenuId) {
		// TreeSet orders siblings by Menu's natural ordering and keeps only one of any that
		// compare equal.
		Set<Menu> menuSet = new TreeSet<Menu>();
		for (Menu menu : getChildMenuMap(parentMenuId).values()) {
			// A hidden menu is skipped with its whole subtree, since its children are never
			// visited.
			if (!menu.hasPermission4User(current))
				continue;
			// Recurses before adding the menu, attaching the visible children to the menu object
			// that getChildMenuMap returned; the recursion is as deep as the menu tree.
			for (Menu child : getVisibleMenuSet(current, menu.getMenuId()))
				menu.addChildMenu(child);
			menuSet.add(menu);
		}
		return menuSet;
	}

	private boolean hasRole(User current, int roleId) {
		// Linear scan of the user's roles by id.
		for (Role role : current.getRoleSet()) {
			if (role.getRoleId() == roleId)
				return true;
		}
		return false;
	}
}
