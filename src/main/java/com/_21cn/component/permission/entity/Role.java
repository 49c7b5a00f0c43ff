/*
 * Serializable role tied to an organisation type and optionally to one resource by id and code.
 * isAdmin tests the role type against Constants.ROLE_ADMIN, and a null role type gives false.
 */
package com._21cn.component.permission.entity;

import com._21cn.component.permission.Constants;

import java.io.Serializable;

public class Role implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Integer roleId = 0;
	private Integer orgTypeId = 0;
	private Integer resourceId = 0;
	private String resourceCode;
	/**
	 * New roles start as Constants.ROLE_USER.
	 */
	private Integer roleType = Constants.ROLE_USER;

	public Integer getRoleId() {
		return roleId;
	}

	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}

	public Integer getOrgTypeId() {
		return orgTypeId;
	}

	public void setOrgTypeId(Integer orgTypeId) {
		this.orgTypeId = orgTypeId;
	}

	public Integer getResourceId() {
		return resourceId;
	}

	public void setResourceId(Integer resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceCode() {
		return resourceCode;
	}

	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}

	public void setRoleType(Integer roleType) {
		this.roleType = roleType;
	}

	public boolean isAdmin() {
		return roleType != null && roleType == Constants.ROLE_ADMIN;
	}

	/**
	 * 不限定资源的角色可操作全部资源
	 */
	public boolean canOperateAllResource() {
		// True for the default 0 or null. A role becomes limited only once setResourceId gives it
		// a nonzero id, e.g. 5 makes this false.
		return resourceId == null || resourceId == 0;
	}
}
