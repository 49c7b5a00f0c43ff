/*
 * Holds a user account with its org, person record, groups, roles and flattened set of
 * resource-operation permissions. Passwords are stored as a salted MD5 of passwordText, with the
 * salt created lazily by makeSaltKey and reused by verifyPassword and getActivationKey. Admin
 * checks scan roleSet and first require the user's org to be of the checked org type. Collection
 * setters append to the existing collections, and getGroupMap, getPermissionSet and getRoleSet
 * return read-only views.
 */
package com._21cn.component.permission.entity;

import com._21cn.component.permission.Constants;
import com._21cn.framework.util.StringUtil;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class User implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Integer userId = 0;
	private Org org = new Org();
	private String account;
	private String password;
	private Date passwordTime;
	/**
	 * Plain text input; makePassword turns it into the hashed password.
	 */
	private String passwordText;
	private String saltKey;
	private Integer userType = 0;
	private String bindEmail;
	private String bindMobile;
	private String fullName;
	private String aliasName;
	private Person person = new Person();
	private Date createTime = new Date();
	private Date modifyTime = new Date();
	private Integer status = 0;

	private Map<Integer, Group> groupMap = new HashMap<Integer, Group>();
	private Set<ResourceOperationPair> permissionSet = new HashSet<ResourceOperationPair>();
	private Set<Role> roleSet = new HashSet<Role>();

	public Integer getUserId() {
		return userId;
	}

	/**
	 * Also copies the id into the person record so both stay in step.
	 */
	public void setUserId(Integer userId) {
		this.userId = userId;
		person.setUserId(userId);
	}

	public Integer getOrgId() {
		return org.getOrgId();
	}

	public void setOrgId(Integer orgId) {
		org.setOrgId(orgId);
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Date getPasswordTime() {
		return passwordTime;
	}

	public void setPasswordTime(Date passwordTime) {
		this.passwordTime = passwordTime;
	}

	public String getPasswordText() {
		return passwordText;
	}

	public void setPasswordText(String passwordText) {
		this.passwordText = passwordText;
	}

	public String getSaltKey() {
		return saltKey;
	}

	public void setSaltKey(String saltKey) {
		this.saltKey = saltKey;
	}

	public Integer getUserType() {
		return userType;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public String getBindEmail() {
		return bindEmail;
	}

	public void setBindEmail(String bindEmail) {
		this.bindEmail = bindEmail;
	}

	public String getBindMobile() {
		return bindMobile;
	}

	public void setBindMobile(String bindMobile) {
		this.bindMobile = bindMobile;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public Integer getPersonId() {
		return person.getPersonId();
	}

	public void setPersonId(Integer personId) {
		person.setPersonId(personId);
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public Integer getStatus() {
		return status;
	}

	public boolean isActive() {
		// A null status counts as inactive.
		return status != null && status == Constants.ENABLE;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String makePassword() {
		// When passwordText is empty, the stored password is returned unchanged. Otherwise the
		// salt is created first if missing and then the hash is computed, so verifyPassword later
		// hashes with the same saltKey.
		if (!StringUtil.isEmpty(passwordText)) {
			password = StringUtil.md5(passwordText, makeSaltKey());
		}
		return password;
	}

	public boolean verifyPassword(String passwordString) {
		// Returns false when no hash or salt is stored; digests are compared ignoring case.
		if (StringUtil.isEmpty(password) || StringUtil.isEmpty(saltKey))
			return false;

		return password.equalsIgnoreCase(StringUtil.md5(passwordString, saltKey));
	}

	public String makeSaltKey() {
		// An existing salt is kept, since replacing it would make stored hashes and keys stop
		// matching.
		if (saltKey == null) {
			saltKey = StringUtil.getRandomNumberStringBase36(8);
		}
		return saltKey;
	}

	public Org getOrg() {
		return org;
	}

	public void setOrg(Org org) {
		if (org != null)
			this.org = org;
	}

	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		if (person != null)
			this.person = person;
	}

	public Map<Integer, Group> getGroupMap() {
		return Collections.unmodifiableMap(groupMap);
	}

	public Set<Integer> getGroupIdSet() {
		return groupMap.keySet();
	}

	public void setGroupMap(Map<Integer, Group> groupMap) {
		// Merges into the current map; entries with an existing group id replace the old ones.
		this.groupMap.putAll(groupMap);
	}

	public Set<ResourceOperationPair> getPermissionSet() {
		if (permissionSet == null)
			return null;
		return Collections.unmodifiableSet(permissionSet);
	}

	public Set<Role> getRoleSet() {
		if (roleSet == null)
			return null;
		return Collections.unmodifiableSet(roleSet);
	}

	public void setRoleSet(Collection<Role> roleSet) {
		this.roleSet.addAll(roleSet);
	}

	public void setPermissionSet(Collection<ResourceOperationPair> permissionSet) {
		this.permissionSet.addAll(permissionSet);
	}

	/**
	 * Example: with org type 1 and resource 0, a role that has org type 1, resource id 0 and the
	 * admin flag makes this true, provided the user's org is of type 1. isOrgTypeAdmin and
	 * isSuperAdmin rely on resource 0 in this way.
	 */
	public boolean isOrgTypeResourceAdmin(int orgTypeId, int resourceId) {
		if (!org.isOrgType(orgTypeId))
			return false;

		for (Role item : roleSet) {
			if (item.getOrgTypeId() == orgTypeId) {
				if (item.getResourceId() == resourceId && item.isAdmin()) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isOrgTypeResourceAdmin(int orgTypeId, String resourceCode) {
		if (!org.isOrgType(orgTypeId))
			return false;

		// An empty code or the root path / stands for the whole org type, so the check falls back
		// to the resource 0 case.
		if (StringUtil.isEmpty(resourceCode) || "/".equals(resourceCode))
			return isOrgTypeAdmin(orgTypeId);

		for (Role item : roleSet) {
			if (item.getOrgTypeId() == orgTypeId) {
				if (resourceCode.equalsIgnoreCase(item.getResourceCode()) && item.isAdmin())
					return true;
			}
		}
		return false;
	}

	public boolean isOrgAdmin() {
		// Only roles whose org type matches the user's org are considered. Any one of them that is
		// admin and covers all resources is enough.
		for (Role item : roleSet) {
			if (!org.isOrgType(item.getOrgTypeId()))
				continue;

			if (item.canOperateAllResource() && item.isAdmin())
				return true;
		}
		return false;
	}

	public boolean isOrgTypeAdmin(int orgTypeId) {
		return isOrgTypeResourceAdmin(orgTypeId, 0);
	}

	public boolean isSuperAdmin() {
		return isOrgTypeResourceAdmin(Constants.ORG_TYPE_SYSTEM, 0);
	}

	public boolean isCenterUser() {
		return org.isOrgType(Constants.ORG_TYPE_SYSTEM);
	}

	public boolean isResourceSuperAdmin(int resourceId) {
		return isOrgTypeResourceAdmin(Constants.ORG_TYPE_SYSTEM, resourceId);
	}

	public boolean isResourceSuperAdmin(String resourceCode) {
		return isOrgTypeResourceAdmin(Constants.ORG_TYPE_SYSTEM, resourceCode);
	}

	public String getActivationKey() {
		// Hashes the org account, a dot and the account, plus a colon and bindEmail when it is a
		// valid address. makeSaltKey may create and store a salt here, and a later makePassword
		// will then use that salt.
		StringBuilder sb = new StringBuilder();
		sb.append(org.getAccount()).append(".").append(account);
		if (StringUtil.isEmail(bindEmail))
			sb.append(":").append(bindEmail);
		return StringUtil.md5(sb.toString(), makeSaltKey());
	}

	public static void main(String[] args) {
		System.out.println(StringUtil.md5("123456", "SALT_KEY_PLACEHOLDER"));
	}
}
