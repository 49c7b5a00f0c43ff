/*
 * Supplies the permission helper's data lookups and writes by forwarding each call to a remote
 * peer over an RPC client instead of reading local storage. Each request method puts its arguments
 * into a string-keyed map, sends it under a named "permissionHelper.*" task and casts the reply to
 * the declared return type. An RPCException is rethrown as an unchecked BusinessRuntimeException
 * with key "error.unknown", so callers never handle RPC errors directly. The add and create
 * methods copy a returned Integer id back into the entity they were given, and writeLog alone can
 * send without waiting for the reply.
 */
package com._21cn.component.permission.api;

import com._21cn.component.permission.entity.ApprovedResource;
import com._21cn.component.permission.entity.Group;
import com._21cn.component.permission.entity.GroupResource;
import com._21cn.component.permission.entity.Menu;
import com._21cn.component.permission.entity.OperateLog;
import com._21cn.component.permission.entity.Org;
import com._21cn.component.permission.entity.OuterUserBind;
import com._21cn.component.permission.entity.Person;
import com._21cn.component.permission.entity.ResourceOperationPair;
import com._21cn.component.permission.entity.User;
import com._21cn.component.permission.entity.UserResource;
import com._21cn.framework.exception.BusinessRuntimeException;
import com._21cn.framework.message.rpc.Client;
import com._21cn.framework.message.rpc.RPCException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PermissionHelperRemote extends PermissionHelper {

	/**
	 * The only state this class holds; setSocketClient must set it before any request method runs,
	 * or the first call fails with a NullPointerException.
	 */
	private Client socketClient;

	/**
	 * 获取指定机构的父机构树
	 * 
	 * @param orgId
	 * @return
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected Map<Integer, Org> getParentOrgMap(int orgId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orgId", orgId);
		try {
			// The cast only checks that the reply is a Map; because of generic erasure, keys or
			// values of another type fail later, when the caller reads them.
			return (Map<Integer, Org>) socketClient.syncRequestHardTask("permissionHelper.getParentOrgMap", params);
		} catch (RPCException e) {
			// The RPCException is kept as the cause, so the peer-side or transport error stays
			// visible in the stack trace.
			throw new BusinessRuntimeException("error.unknown", e);
		}
	}

	/**
	 * 取得相应用户信息
	 * 
	 * @param userId
	 * @param retrieveRelatedInfo
	 *            是否获取关联的角色，岗位等附属信息
	 * @return 取得相应用户,可能返回空
	 */
	@Override
	public User getUserInfo(int userId, boolean retrieveRelatedInfo) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		// The flag travels to the peer as a Boolean, and the peer decides whether related data is
		// loaded; nothing is filtered on this side.
		params.put("retrieveRelatedInfo", retrieveRelatedInfo);
		try {
			// A null reply is returned as null, which matches the documented "may return empty"
			// case.
			return (User) socketClient.syncRequestHardTask("permissionHelper.getUser", params);
		} catch (RPCException e) {
			throw new BusinessRuntimeException("error.unknown", e);
		}
	}

	/**
	 * 根据机构编号，用户编号取得相应的用户信息
	 * 
	 * @param orgAccount
	 * @param userAccount
	 * @return 可能返回空
	 */
	@Override
	protected User getUserByAccount(String orgAccount, String userAccount) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orgAccount", orgAccount);
		params.put("userAccount", userAccount);
		try {
			return (User) socketClient.syncRequestHardTask("permissionHelper.getUserByAccount", params);
		} catch (RPCException e) {
			throw new BusinessRuntimeException("error.unknown", e);
		}
	}

	/**
	 * 获取外部用户的绑定关系
	 * 
	 * @param outerSysCode
	 * @param outerUserId
	 * @param outerUserAccount
	 * @return
	 */
	@Override
	public OuterUserBind getOuterUserBind(String outerSysCode, Integer outerUserId, String outerUserAccount) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("outerSysCode", outerSysCode);
		// outerUserId may be null; a HashMap accepts null values, so all three keys are always
		// sent and the peer chooses which ones to match on.
		params.put("outerUserId", outerUserId);
		params.put("outerUserAccount", outerUserAccount);
		try {
			return (OuterUserBind) socketClient.syncRequestHardTask("permissionHelper.getOuterUserBind", params);
		} catch (RPCException e) {
			throw new BusinessRuntimeException("error.unknown", e);
		}
	}

	/**
	 * 取得指定机构的所有有效子机构
	 * 
	 * @param orgId
	 * @return 子机构Map
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected Map<Integer, Org> getAllActiveChildOrgMap(int orgId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orgId", orgId);
		try {
			return (Map<Integer, Org>) socketClient.syncRequestHardTask("permissionHelper.getAllActiveChildOrgMap", params);
		} catch (RPCException e) {
			throw new BusinessRuntimeException("error.unknown", e);
		}
	}

	/**
	 * 取得指定机构的下一级子机构列表
	 * 
	 * @param orgId
	 * @return
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Org> getChildOrgList(Integer orgId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orgId", orgId);
		try {
			return (List<Org>) socketClient.syncRequestHardTask("permissionHelper.getChildOrgList", params);
		} catch (RPCException e) {
			throw new BusinessRuntimeException("error.unknown", e);
		}
	}

	/**
	 * 取得指定组的下一级子组列表
	 * 
	 * @param groupId
	 * @return
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Group> getChildGroupList(Integer groupId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		try {
			return (List<Group>) socketClient.syncRequestHardTask("permissionHelper.getChildGroupList", params);
		} catch (RPCException e) {
			throw new BusinessRuntimeException("error.unknown", e);
		}
	}

	/**
	 * 获取满足条件的“被授权”的资源列表
	 * 
	 * @param userId
	 * @param resourceId
	 * @return
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected Set<ApprovedResource> getApprovedResources(int userId, int resourceId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("resourceId", resourceId);
		try {
			// This overload and the resourceCode overload use the same task name; the peer can
			// tell them apart only by whether "resourceId" or "resourceCode" is in the map.
			return (Set<ApprovedResource>) socketClient.syncRequestHardTask("permissionHelper.getApprovedResources", params);
		} catch (RPCException e) {
			throw new BusinessRuntimeException("error.unknown", e);
		}
	}

	/**
	 * 获取满足条件的“被授权”的资源列表
	 * 
	 * @param userId
	 * @param resourceCode
	 * @return
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected Set<ApprovedResource> getApprovedResources(int userId, String resourceCode) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("resourceCode", resourceCode);
		try {
			return (Set<ApprovedResource>) socketClient.syncRequestHardTask("permissionHelper.getApprovedResources", params);
		} catch (RPCException e) {
			throw new BusinessRuntimeException("error.unknown", e);
		}
	}

	/**
	 * 获取指定菜单的子菜单Map
	 * 
	 * @param menuId
	 * @return
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected Map<Integer, Menu> getChildMenuMap(int menuId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("menuId", menuId);
		try {
			// The task name is getMenuMap rather than getChildMenuMap; it must stay in step with
			// the name registered on the peer.
			return (Map<Integer, Menu>) socketClient.syncRequestHardTask("permissionHelper.getMenuMap", params);
		} catch (RPCException e) {
			throw new BusinessRuntimeException("error.unknown", e);
		}
	}

	/**
	 * 获取顶层平台菜单列表
	 * 
	 * @return
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Menu> getTopLevelMenuList() {
		// An empty map is still sent, because the task takes no arguments but the client call
		// needs a parameter map.
		Map<String, Object> params = new HashMap<String, Object>();
		try {
			return (List<Menu>) socketClient.syncRequestHardTask("permissionHelper.getTopLevelMenuList", params);
		} catch (RPCException e) {
			throw new BusinessRuntimeException("error.unknown", e);
		}
	}

	/**
	 * 获取Org Map
	 * 
	 * @param orgIdList
	 * @return
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Map<Integer, Org> getOrgMap(List<Integer> orgIdList) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orgIdList", orgIdList);
		try {
			return (Map<Integer, Org>) socketClient.syncRequestHardTask("permissionHelper.getOrgMap", params);
		} catch (RPCException e) {
			throw new BusinessRuntimeException("error.unknown", e);
		}
	}

	@Override
	public Org getOrg(Integer orgId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orgId", orgId);
		try {
			// Shares the "permissionHelper.getOrg" task with the String overload; the key that is
			// present ("orgId" or "orgAccount") selects the lookup on the peer.
			return (Org) socketClient.syncRequestHardTask("permissionHelper.getOrg", params);
		} catch (RPCException e) {
			throw new BusinessRuntimeException("error.unknown", e);
		}
	}

	@Override
	public Org getOrg(String orgAccount) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orgAccount", orgAccount);
		try {
			return (Org) socketClient.syncRequestHardTask("permissionHelper.getOrg", params);
		} catch (RPCException e) {
			throw new BusinessRuntimeException("error.unknown", e);
		}
	}

	/**
	 * 添加组的资源明细
	 * 
	 * @param groupResource
	 */
	@Override
	public void addGroupResource(GroupResource groupResource) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("groupResource", groupResource);
		try {
			// The reply is read as the new record's generated id.
			Integer id = (Integer) socketClient
					.syncRequestHardTask("permissionHelper.addGroupResource", params);
			// A null reply leaves the entity's existing id unchanged, so the caller cannot tell an
			// unassigned id from the one it already had.
			if (id != null) {
				groupResource.setId(id);
			}
		} catch (RPCException e) {
			throw new BusinessRuntimeException("error.unknown", e);
		}
	}

	/**
	 * 添加用户资源
	 * 
	 * @param userResource
	 */
	@Override
	public void addUserResource(UserResource userResource) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userResource", userResource);
		try {
			Integer id = (Integer) socketClient
					.syncRequestHardTask("permissionHelper.addUserResource", params);
			if (id != null) {
				// Same id write-back as addGroupResource: the caller's UserResource object
				// receives the id assigned by the peer.
				userResource.setId(id);
			}
		} catch (RPCException e) {
			throw new BusinessRuntimeException("error.unknown", e);
		}
	}

	/**
	 * 创建组织
	 * 
	 * @param org
	 * @param autoCreateAdmin
	 */
	@Override
	public void createOrg(Org org, boolean autoCreateAdmin) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("org", org);
		params.put("autoCreateAdmin", autoCreateAdmin);
		try {
			// autoCreateAdmin goes to the peer alongside the org, so any admin account is created
			// remotely in the same request.
			Integer id = (Integer) socketClient
					.syncRequestHardTask("permissionHelper.createOrg", params);
			if (id != null) {
				org.setOrgId(id);
			}
		} catch (RPCException e) {
			throw new BusinessRuntimeException("error.unknown", e);
		}
	}

	/**
	 * 获取人员信息
	 * 
	 * @param personIdList
	 *            人员的id列表
	 * @return
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Map<Integer, Person> getPersonMap(List<Integer> personIdList) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("personIdList", personIdList);
		try {
			// The two getPersonMap overloads use distinct task names, unlike the getOrg and
			// getUserMap pairs.
			return (Map<Integer, Person>) socketClient.syncRequestHardTask("permissionHelper.getPersonMapByIdList", params);
		} catch (RPCException e) {
			throw new BusinessRuntimeException("error.unknown", e);
		}
	}

	/**
	 * 根据岗位角色获取人员
	 * 
	 * @param orgId
	 * @param dutyType
	 * @return
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Map<Integer, Person> getPersonMap(int orgId, int dutyType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orgId", orgId);
		params.put("dutyType", dutyType);
		try {
			return (Map<Integer, Person>) socketClient.syncRequestHardTask("permissionHelper.getPersonMapByDutyType", params);
		} catch (RPCException e) {
			throw new BusinessRuntimeException("error.unknown", e);
		}
	}

	/**
	 * 获取人员对应的User Map
	 * 
	 * @param userIdList
	 * @return
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Map<Integer, User> getUserMap(List<Integer> userIdList) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userIdList", userIdList);
		try {
			// Shares "permissionHelper.getUserMap" with the three-argument overload; the peer
			// tells them apart by the presence of "userIdList" or of "orgId"/"rop"/"topN".
			return (Map<Integer, User>) socketClient.syncRequestHardTask("permissionHelper.getUserMap", params);
		} catch (RPCException e) {
			throw new BusinessRuntimeException("error.unknown", e);
		}
	}

	/**
	 * 获取用户Map
	 * 
	 * @param orgId
	 * @param rop
	 * @param topN
	 * @return
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Map<Integer, User> getUserMap(Integer orgId, ResourceOperationPair rop, int topN) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orgId", orgId);
		params.put("rop", rop);
		// topN is boxed to an Integer and is interpreted only by the peer.
		params.put("topN", topN);
		try {
			return (Map<Integer, User>) socketClient.syncRequestHardTask("permissionHelper.getUserMap", params);
		} catch (RPCException e) {
			throw new BusinessRuntimeException("error.unknown", e);
		}
	}

	/**
	 * 写日志
	 * 
	 * @param opLog
	 *            日志对象
	 * @param async
	 *            true为异步
	 */
	@Override
	protected void writeLog(OperateLog opLog, boolean async) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("opLog", opLog);
		// The async flag is also placed in the parameters, so the peer receives it as well as this
		// side acting on it.
		params.put("async", async);
		try {
			// 这里的同步或异步,指的是发送请求操作提交的方式,而具体的调用是在对端
			if (async) {
				// Returns without waiting for a reply, so a failure on the peer after submission
				// is not reported here; only submission errors raise RPCException.
				socketClient.asyncRequestHardTask("permissionHelper.writeLog", params);
			} else {
				socketClient.syncRequestHardTask("permissionHelper.writeLog", params);
			}
		} catch (RPCException e) {
			throw new BusinessRuntimeException("error.unknown", e);
		}
	}

	public Client getSocketClient() {
		return socketClient;
	}

	/**
	 * Intended for injection, for example by a container, before the helper is used.
	 */
	public void setSocketClient(Client socketClient) {
		this.socketClient = socketClient;
	}

}
