/*
 * Stand-in for the permission server. It listens on the host and port of permission.properties, takes
 * the requests of the RPC client stand-in (task name and parameters, Java serialization) and answers every
 * permissionHelper.* task that PermissionHelperRemote sends, from an in-memory store loaded from a
 * plain-text data file (stubs/permission-data.txt unless another is named on the command line).
 */
package com._21cn.permission.server;

import com._21cn.component.permission.Constants;
import com._21cn.component.permission.entity.ApprovedResource;
import com._21cn.component.permission.entity.Group;
import com._21cn.component.permission.entity.GroupResource;
import com._21cn.component.permission.entity.Menu;
import com._21cn.component.permission.entity.OperateLog;
import com._21cn.component.permission.entity.Org;
import com._21cn.component.permission.entity.OuterUserBind;
import com._21cn.component.permission.entity.Person;
import com._21cn.component.permission.entity.Privilege;
import com._21cn.component.permission.entity.ResourceOperationPair;
import com._21cn.component.permission.entity.Role;
import com._21cn.component.permission.entity.User;
import com._21cn.component.permission.entity.UserResource;
import com._21cn.framework.message.rpc.RPCException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PermissionServer implements Runnable {

	public static final String DEFAULT_DATA_FILE = "stubs/permission-data.txt";

	private final ServerSocket serverSocket;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	private final Map<Integer, Org> orgMap = new TreeMap<Integer, Org>();
	private final Map<Integer, String> resourceMap = new HashMap<Integer, String>();
	private final Map<Integer, Role> roleMap = new HashMap<Integer, Role>();
	private final Map<Integer, List<Privilege>> privilegeMap = new HashMap<Integer, List<Privilege>>();
	private final Map<Integer, Group> groupMap = new TreeMap<Integer, Group>();
	private final Map<Integer, User> userMap = new TreeMap<Integer, User>();
	private final Map<Integer, Menu> menuMap = new TreeMap<Integer, Menu>();
	private final List<OuterUserBind> bindList = new ArrayList<OuterUserBind>();
	private final List<UserResource> userResourceList = new ArrayList<UserResource>();
	private final List<GroupResource> groupResourceList = new ArrayList<GroupResource>();
	private final List<OperateLog> logList = new ArrayList<OperateLog>();

	private PermissionServer(String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.trim().startsWith("#"))
				load(line.trim().split("\\s+"));
		}
		ResourceBundle bundle = ResourceBundle.getBundle(Constants.BUNDLE_KEY);
		serverSocket = new ServerSocket(Integer.parseInt(bundle.getString("permission.server.port").trim()), 50,
				InetAddress.getByName(bundle.getString("permission.server.host").trim()));
	}

	/**
	 * 载入数据文件并开始监听
	 */
	public static PermissionServer start(String dataFile) throws IOException {
		PermissionServer server = new PermissionServer(dataFile);
		new Thread(server, "permission-server").start();
		return server;
	}

	public void stop() throws IOException {
		serverSocket.close();
		executor.shutdown();
	}

	public static void main(String[] args) throws IOException {
		PermissionServer server = start(args.length > 0 ? args[0] : DEFAULT_DATA_FILE);
		System.out.println("permission server listening on " + server.serverSocket.getLocalSocketAddress());
	}

	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				executor.execute(new Runnable() {
					public void run() {
						serve(socket);
					}
				});
			} catch (IOException e) {
				// 关闭时退出
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void serve(Socket socket) {
		try {
			ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
			String task = (String) in.readObject();
			Object result;
			try {
				result = handle(task, (Map<String, Object>) in.readObject());
			} catch (RuntimeException e) {
				result = new RPCException(task + ": " + e);
			}
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(result);
			out.flush();
		} catch (IOException | ClassNotFoundException e) {
			// 异步请求的客户端不等待应答
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	private synchronized Object handle(String task, Map<String, Object> params) {
		Integer orgId = (Integer) params.get("orgId");
		Integer userId = (Integer) params.get("userId");
		switch (task) {
		case "permissionHelper.getUser":
			User user = userMap.get(userId);
			return user == null || Boolean.TRUE.equals(params.get("retrieveRelatedInfo")) ? user : basicUser(user);
		case "permissionHelper.getUserByAccount":
			for (User item : userMap.values()) {
				if (item.getOrg().getAccount().equals(params.get("orgAccount"))
						&& item.getAccount().equals(params.get("userAccount")))
					return item;
			}
			return null;
		case "permissionHelper.getOuterUserBind":
			return getOuterUserBind((String) params.get("outerSysCode"), (Integer) params.get("outerUserId"),
					(String) params.get("outerUserAccount"));
		case "permissionHelper.getParentOrgMap":
			Map<Integer, Org> parentOrgMap = new LinkedHashMap<Integer, Org>();
			for (Org org = orgMap.get(orgMap.get(orgId).getParentId()); org != null; org = orgMap.get(org.getParentId()))
				parentOrgMap.put(org.getOrgId(), org);
			return parentOrgMap;
		case "permissionHelper.getAllActiveChildOrgMap":
			return addActiveChildOrgs(orgId, new TreeMap<Integer, Org>());
		case "permissionHelper.getChildOrgList":
			List<Org> childOrgList = new ArrayList<Org>();
			for (Org org : orgMap.values()) {
				if (org.getParentId().equals(orgId))
					childOrgList.add(org);
			}
			return childOrgList;
		case "permissionHelper.getChildGroupList":
			List<Group> childGroupList = new ArrayList<Group>();
			for (Group group : groupMap.values()) {
				if (group.getParentId().equals(params.get("groupId")))
					childGroupList.add(group);
			}
			return childGroupList;
		case "permissionHelper.getApprovedResources":
			return getApprovedResources(userMap.get(userId), (Integer) params.get("resourceId"),
					(String) params.get("resourceCode"));
		case "permissionHelper.getMenuMap":
			Map<Integer, Menu> childMenuMap = new TreeMap<Integer, Menu>();
			for (Menu menu : menuMap.values()) {
				if (menu.getParentId().equals(params.get("menuId")))
					childMenuMap.put(menu.getMenuId(), menu);
			}
			return childMenuMap;
		case "permissionHelper.getTopLevelMenuList":
			List<Menu> topLevelMenuList = new ArrayList<Menu>();
			for (Menu menu : new TreeSet<Menu>(menuMap.values())) {
				if (menu.getParentId() == 0)
					topLevelMenuList.add(menu);
			}
			return topLevelMenuList;
		case "permissionHelper.getOrgMap":
			Map<Integer, Org> orgs = new TreeMap<Integer, Org>();
			for (Integer id : (List<Integer>) params.get("orgIdList")) {
				if (orgMap.containsKey(id))
					orgs.put(id, orgMap.get(id));
			}
			return orgs;
		case "permissionHelper.getOrg":
			if (orgId != null)
				return orgMap.get(orgId);
			for (Org org : orgMap.values()) {
				if (org.getAccount().equals(params.get("orgAccount")))
					return org;
			}
			return null;
		case "permissionHelper.addGroupResource":
			GroupResource groupResource = (GroupResource) params.get("groupResource");
			groupResource.setId(groupResourceList.size() + 1);
			groupResource.setAuditStatus(Constants.AUDIT_NOT);
			groupResourceList.add(groupResource);
			return groupResource.getId();
		case "permissionHelper.addUserResource":
			UserResource userResource = (UserResource) params.get("userResource");
			userResource.setId(userResourceList.size() + 1);
			userResource.setAuditStatus(Constants.AUDIT_NOT);
			userResourceList.add(userResource);
			return userResource.getId();
		case "permissionHelper.createOrg":
			return createOrg((Org) params.get("org"), (Boolean) params.get("autoCreateAdmin"));
		case "permissionHelper.getPersonMapByIdList":
			Map<Integer, Person> personMap = new TreeMap<Integer, Person>();
			for (User item : userMap.values()) {
				if (((List<Integer>) params.get("personIdList")).contains(item.getPersonId()))
					personMap.put(item.getPersonId(), item.getPerson());
			}
			return personMap;
		case "permissionHelper.getPersonMapByDutyType":
			Map<Integer, Person> dutyPersonMap = new TreeMap<Integer, Person>();
			for (User item : userMap.values()) {
				if (item.getOrgId().equals(orgId) && item.getPerson().getDutyType().equals(params.get("dutyType")))
					dutyPersonMap.put(item.getPersonId(), item.getPerson());
			}
			return dutyPersonMap;
		case "permissionHelper.getUserMap":
			return getUserMap((List<Integer>) params.get("userIdList"), orgId,
					(ResourceOperationPair) params.get("rop"), (Integer) params.get("topN"));
		case "permissionHelper.writeLog":
			OperateLog opLog = (OperateLog) params.get("opLog");
			logList.add(opLog);
			System.out.println("operate log: user=" + opLog.getUserId() + " target=" + opLog.getTarget() + " operation="
					+ opLog.getOperation() + " remark=" + opLog.getRemark() + " key=" + opLog.getKey() + " key1="
					+ opLog.getKey1() + " time=" + opLog.getCreateTime());
			return null;
		default:
			throw new IllegalArgumentException("unknown task " + task);
		}
	}

	private User basicUser(User user) {
		User basic = new User();
		basic.setUserId(user.getUserId());
		basic.setOrgId(user.getOrgId());
		basic.setAccount(user.getAccount());
		basic.setFullName(user.getFullName());
		basic.setStatus(user.getStatus());
		return basic;
	}

	private OuterUserBind getOuterUserBind(String outerSysCode, Integer outerUserId, String outerUserAccount) {
		for (OuterUserBind bind : bindList) {
			if (!bind.getOuterSysCode().equals(outerSysCode))
				continue;
			if (outerUserId != null && outerUserId > 0 ? bind.getOuterUserId().equals(outerUserId)
					: bind.getOuterUserAccount().equals(outerUserAccount)) {
				bind.setUser(userMap.get(bind.getUserId()));
				return bind;
			}
		}
		return null;
	}

	private Map<Integer, Org> addActiveChildOrgs(Integer parentId, Map<Integer, Org> childOrgMap) {
		for (Org org : orgMap.values()) {
			if (org.getParentId().equals(parentId) && org.getStatus() == Constants.ENABLE) {
				childOrgMap.put(org.getOrgId(), org);
				addActiveChildOrgs(org.getOrgId(), childOrgMap);
			}
		}
		return childOrgMap;
	}

	/**
	 * 用户本人及其所属组已审核通过的资源，resourceId或resourceCode给定时只取该资源
	 */
	private Set<ApprovedResource> getApprovedResources(User user, Integer resourceId, String resourceCode) {
		Map<Integer, ApprovedResource> approvedMap = new TreeMap<Integer, ApprovedResource>();
		List<Integer> approvedIds = new ArrayList<Integer>();
		for (UserResource item : userResourceList) {
			if (item.getUserId().equals(user.getUserId()) && item.getAuditStatus() == Constants.AUDITED_PASS)
				approvedIds.add(item.getResourceId());
		}
		for (GroupResource item : groupResourceList) {
			if (user.getGroupIdSet().contains(item.getGroupId()) && item.getAuditStatus() == Constants.AUDITED_PASS)
				approvedIds.add(item.getResourceId());
		}
		for (Integer id : approvedIds) {
			String code = resourceMap.get(id);
			if ((resourceId == null || resourceId == 0 || resourceId.equals(id))
					&& (resourceCode == null || resourceCode.equalsIgnoreCase(code))) {
				ApprovedResource approved = new ApprovedResource();
				approved.setResourceId(id);
				approved.setResourceCode(code);
				approvedMap.put(id, approved);
			}
		}
		return new HashSet<ApprovedResource>(approvedMap.values());
	}

	private Integer createOrg(Org org, boolean autoCreateAdmin) {
		org.setOrgId(orgMap.size() + 1);
		orgMap.put(org.getOrgId(), org);
		if (autoCreateAdmin) {
			Role role = addRole(roleMap.size() + 1, org.getOrgTypeId(), 0, Constants.ROLE_ADMIN);
			addUser(userMap.size() + 1, org.getOrgId(), "admin", null, Constants.ENABLE, Constants.DUTY_TYPE_OTHER,
					Arrays.asList(role.getRoleId()), new ArrayList<Integer>(), org.getName());
		}
		return org.getOrgId();
	}

	private Map<Integer, User> getUserMap(List<Integer> userIdList, Integer orgId, ResourceOperationPair rop, Integer topN) {
		Map<Integer, User> users = new TreeMap<Integer, User>();
		for (User user : userMap.values()) {
			if (userIdList != null ? userIdList.contains(user.getUserId())
					: user.getOrgId().equals(orgId) && user.getPermissionSet().contains(rop) && users.size() < topN)
				users.put(user.getUserId(), user);
		}
		return users;
	}

	private void load(String[] f) {
		if ("org".equals(f[0])) {
			Org org = new Org();
			org.setOrgId(num(f[1]));
			org.setParentId(num(f[2]));
			org.setOrgTypeId(num(f[3]));
			org.setStatus(num(f[4]));
			org.setAccount(f[5]);
			org.setName(f[6]);
			orgMap.put(org.getOrgId(), org);
		} else if ("resource".equals(f[0])) {
			resourceMap.put(num(f[1]), f[2]);
		} else if ("role".equals(f[0])) {
			addRole(num(f[1]), num(f[2]), num(f[3]), num(f[4]));
		} else if ("privilege".equals(f[0])) {
			for (String operCode : f[3].split(",")) {
				Privilege privilege = new Privilege();
				privilege.setRoleId(num(f[1]));
				privilege.setResourceId(num(f[2]));
				privilege.setResourceCode(resourceMap.get(num(f[2])));
				privilege.setOperCode(operCode);
				privilegeMap.get(privilege.getRoleId()).add(privilege);
			}
		} else if ("group".equals(f[0])) {
			Group group = new Group();
			group.setGroupId(num(f[1]));
			group.setOrg(orgMap.get(num(f[2])));
			group.setParentId(num(f[3]));
			group.setName(f[4]);
			groupMap.put(group.getGroupId(), group);
		} else if ("user".equals(f[0])) {
			addUser(num(f[1]), num(f[2]), f[3], f[4], num(f[5]), num(f[6]), nums(f[7]), nums(f[8]), f[9]);
		} else if ("menu".equals(f[0])) {
			Menu menu = new Menu();
			menu.setMenuId(num(f[1]));
			menu.setParentId(num(f[2]));
			menu.setSortNum(num(f[3]));
			menu.setOrgTypeId(num(f[4]));
			menu.setResourceId(num(f[5]));
			if (menu.getResourceId() > 0) {
				menu.setResourceCode(resourceMap.get(menu.getResourceId()));
				menu.setOperCode(f[6]);
			}
			menu.setEntryUrl(f[7]);
			menu.setName(f[8]);
			menuMap.put(menu.getMenuId(), menu);
		} else if ("bind".equals(f[0])) {
			OuterUserBind bind = new OuterUserBind();
			bind.setBindId(num(f[1]));
			bind.setOuterSysCode(f[2]);
			bind.setOuterUserId(num(f[3]));
			bind.setOuterUserAccount(f[4]);
			bind.setUserId(num(f[5]));
			bind.setStatus(Constants.ENABLE);
			bindList.add(bind);
		} else if ("userres".equals(f[0])) {
			UserResource userResource = new UserResource();
			userResource.setId(num(f[1]));
			userResource.setUserId(num(f[2]));
			userResource.setResourceId(num(f[3]));
			userResource.setAuditStatus(num(f[4]));
			userResourceList.add(userResource);
		} else if ("groupres".equals(f[0])) {
			GroupResource groupResource = new GroupResource();
			groupResource.setId(num(f[1]));
			groupResource.setGroupId(num(f[2]));
			groupResource.setResourceId(num(f[3]));
			groupResource.setAuditStatus(num(f[4]));
			groupResourceList.add(groupResource);
		} else {
			throw new IllegalArgumentException("unknown record " + f[0]);
		}
	}

	private Role addRole(int roleId, int orgTypeId, int resourceId, int roleType) {
		Role role = new Role();
		role.setRoleId(roleId);
		role.setOrgTypeId(orgTypeId);
		role.setResourceId(resourceId);
		role.setResourceCode(resourceMap.get(resourceId));
		role.setRoleType(roleType);
		roleMap.put(roleId, role);
		privilegeMap.put(roleId, new ArrayList<Privilege>());
		return role;
	}

	/**
	 * 组装用户：所属组织、人员、角色、组，以及由角色的权限得出的权限集
	 */
	private void addUser(int userId, int orgId, String account, String password, int status, int dutyType,
			List<Integer> roleIds, List<Integer> groupIds, String fullName) {
		User user = new User();
		user.setUserId(userId);
		user.setPersonId(userId);
		user.getPerson().setDutyType(dutyType);
		user.setOrg(orgMap.get(orgId));
		user.setAccount(account);
		user.setPasswordText(password);
		user.makePassword();
		user.setPasswordText(null);
		user.setStatus(status);
		user.setFullName(fullName);
		List<Role> roles = new ArrayList<Role>();
		List<ResourceOperationPair> permissions = new ArrayList<ResourceOperationPair>();
		for (Integer roleId : roleIds) {
			roles.add(roleMap.get(roleId));
			for (Privilege privilege : privilegeMap.get(roleId))
				permissions.add(privilege.getResourceOperationPair());
		}
		user.setRoleSet(roles);
		user.setPermissionSet(permissions);
		Map<Integer, Group> groups = new HashMap<Integer, Group>();
		for (Integer groupId : groupIds)
			groups.put(groupId, groupMap.get(groupId));
		user.setGroupMap(groups);
		userMap.put(userId, user);
	}

	private static int num(String text) {
		return Integer.parseInt(text);
	}

	private static List<Integer> nums(String text) {
		List<Integer> list = new ArrayList<Integer>();
		if (!"-".equals(text)) {
			for (String item : text.split(","))
				list.add(num(item));
		}
		return list;
	}
}
