package com._21cn.component.permission.api;

import com._21cn.component.permission.entity.ApprovedResource;
import com._21cn.component.permission.entity.GroupResource;
import com._21cn.component.permission.entity.Menu;
import com._21cn.component.permission.entity.Org;
import com._21cn.component.permission.entity.OuterUserBind;
import com._21cn.component.permission.entity.Person;
import com._21cn.component.permission.entity.ResourceOperationPair;
import com._21cn.component.permission.entity.User;
import com._21cn.component.permission.entity.UserResource;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Methods without a user or org argument answer for the user held since login. These include
 * isLogon, getUser, getOrg(), getChildOrgList(), the admin checks, hasPermission, hasAnyPermission
 * and validatePermission. Their results therefore depend on login having succeeded first, and they
 * change after logout. hasPermission and hasAnyPermission report through their return value, while
 * validatePermission reports denial by throwing. Choose between them by whether the caller wants
 * to branch or to abort. The array and comma-separated forms of hasAnyPermission take the same
 * lists in two shapes, so keep them in step when changing either. getOrg(Integer) and
 * getOrg(String) cannot be called with a bare null, because the call is ambiguous at compile time;
 * cast the null to pick one. getApprovedResources also comes in int and String forms that return
 * the same kind of set.
 */
public interface Permission {

	/**
	 * 用户登录。登录失败将抛出异常
	 * 登录成功后，当前登入用户信息将持有在permission内
	 * @param loginUser 用户名
	 * @param loginPasswd 登录密码
	 * @param loginIp 登录IP
	 */
	User login(String loginUser, String loginPasswd, String loginIp);

    /**
     * 外系统用户登录
     */
    OuterUserBind loginByOuterUser(String outerUserId, Integer outerUserType, String outerUserName, String outerSystemCode);

	/**
	 * 当前是否已登录
	 * @return true:已登录 false:未登录
	 */
	boolean isLogon();

	/**
	 * 注销登录
	 */
	void logout();

	/**
	 * 当前用户是否为组织类型orgType管理员
	 * @param orgType 组织类型
	 * @return true:是 false:否
	 */
	boolean isOrgTypeResourceAdmin(int orgType, int rootResourceId);

	/**
	 * 当前用户是否为组织类型orgType管理员
	 * @param orgType 组织类型
	 * @return true:是 false:否
	 */
	boolean isOrgTypeResourceAdmin(int orgType, String rootResourceCode);

	/**
	 * 当前用户是否组织类型管理员
	 * @return true:是 false:否
	 */
	boolean isOrgTypeAdmin(int orgType);

	/**
	 * 当前用户是否运营中心用户
	 * @return true:是 false:非此类用户 
	 */
	boolean isCenterUser();

    /**
     * 是否超级管理员
     * @return true:是 false:否
     */
    boolean isSuperAdmin();

    /**
     * 是否组织管理员，也就是属于运营中心的管理员
     * @return true:是 false:否
     */
    boolean isOrgAdmin();

    /**
     * 是否当前资源管理员
     *
     * @param resourceId
     * @return true:是 false:否
     */
    boolean isResourceAdmin(int resourceId);

    /**
     * 是否当前资源管理员
     *
     * @param resourceCode
     * @return true:是 false:否
     */
	boolean isResourceAdmin(String resourceCode);

	/**
	 * 获取当前登录用户信息
	 */
	User getUser();

    /**
     * 获取用户信息，角色和组织通过参数决定是否获取
     *
     * @param userId
     * @param retrieveRelatedInfo true=获取后附带获取角色和组织信息
     * @return User or null
     */
    User getUserInfo(int userId, boolean retrieveRelatedInfo);

	/**
	 * 获取user基本信息
	 *
	 * @param userIds
	 */
	Map<Integer,User> getUserMap(List<Integer> userIds);

    /**
     * 通过部门编号及资源权限获取用户列表
     *
     * @param orgId             部门ID
     * @param resourceOperation 操作权限
     * @param topN              最多返回的用户数
     */
     Map<Integer, User> getUserMap(Integer orgId, ResourceOperationPair resourceOperation, int topN);

    /**
     * 获取PersonMap
     */
    public Map<Integer, Person> getPersonMap(List<Integer> personIdList);

    /**
     * 根据岗位类型获取部门的Person基本信息
     *
     * @param orgId
     * @param dutyType
     * @return Map<Integer, Person> Person基本信息Map
     */
    Map<Integer,Person> getPersonMap(int orgId, int dutyType);

	/**
	 * 获取当前登录用户所属组织信息
	 * @return Org
	 */
	Org getOrg();

	/**
	 * 获取所属组织信息
	 * @param orgId 组织编号
	 * @return Org
	 */
	Org getOrg(Integer orgId);

	/**
	 * 根据组织编码获取组织信息
	 * @param code 组织编号
	 */
	Org getOrg(String code);

	/**
	 * 创建组织
	 * @param org 组织信息
	 * @param autoCreateAdmin 是否同时创建组织管理员
	 */
	void createOrg(Org org, boolean autoCreateAdmin);

	/**
	 * 获取包括多级子部门的有效组织列表
	 */
	Map<Integer, Org> getAllActiveChildOrgMap();

	/**
	 * 获取当前部门的子部门信息
	 */
	List<Org> getChildOrgList();

	/**
	 * 获取子部门信息
	 * @param parentOrgId 部门信息编号
	 */
	List<Org> getChildOrgList(Integer parentOrgId);

	/**
	 * 根据组织编号列表获取组织信息
	 * @param orgIds 部门列表
	 */
	Map<Integer, Org> getOrgMap(List<Integer> orgIds);

	/**
	 * 当前用户能否操作该组织
	 * @param orgId 组织编号
	 */
	boolean canOperateOrg(int orgId);

	/**
	 * 获取上级组织信息
	 */
	Map<Integer, Org> getParentOrgMap();
	

	/**
	 * 检查当前用户是否有该权限码的访问权限
	 * 
	 * @param operation 操作标识
	 * @param resource 资源标识
	 */
	boolean hasPermission(String operation,String resource);
	
	/**
	 * 检查当前用户是否有任一权限码的访问权限
	 * 
	 * @param operations 操作标识
	 * @param resources 资源标识
	 */
	boolean hasAnyPermission(String[] operations,String[] resources);
	
	/**
	 * 检查当前用户是否有任一权限码的访问权限
	 * 
	 * @param operation 操作标识  逗号隔开
	 * @param resource 资源标识  逗号隔开
	 */
	boolean hasAnyPermission(String operation,String resource);

	/**
	 * 校验当前用户是否有该权限码的访问权限
	 * 
	 * @param operation 操作
	 * @param resource 资源名称
	 * @throws NoPermissionException
	 */
	void validatePermission(String operation,String resource);
	
	
	/**
	 * 日志记录
	 * @param target 操作的对象
	 * @param operation 操作
	 * @param remark 备注
	 */
	void writeLog(String target,String operation,String remark,String key,String key1);

	/**
	 * 异步日志记录
	 * @param target
	 * @param operation
	 * @param remark
	 */
	void asyncLog(String target, String operation, String remark, String key, String key1);
	
	/**
	 * 返回指定用户已通过审核的资源列表
	 * @param userId
	 */
	Set<ApprovedResource> getApprovedResources(int userId);
	
	
	/**
	 * 返回指定用户已通过审核的资源列表
	 * @param userId
	 */
	Set<ApprovedResource> getApprovedResources(String userId);
	
	
	/**
	 * 添加群组资源的审核申请
	 * 
	 * @param groupResource
	 */
	void addGroupResource(GroupResource groupResource);
	
	
	/**
	 * 添加个人资源的审核申请
	 * 
	 * @param userResource
	 */
	void addUserResource(UserResource userResource);

	/**
	 * 查询某个角色下的全部菜单列表
	 * 
	 * @param roleId
	 * @param parentMenuId
	 */
	List<Menu> getMenuList(int roleId, int parentMenuId);
	
	/**
	 * 取一级菜单
	 */
	List<Menu> getTopLevelMenuList();
}
