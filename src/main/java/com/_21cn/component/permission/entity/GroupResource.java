/*
 * Serializable bean linking a group id to a resource id under its own row id, with an audit
 * status. Each instance field has a plain getter and setter pair.
 */
package com._21cn.component.permission.entity;

import com._21cn.component.permission.Constants;

import java.io.Serializable;

public class GroupResource implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The three id fields default to 0, not null.
	 */
	private Integer id = 0;
	private Integer groupId = 0;
	private Integer resourceId = 0;
	/**
	 * A new link starts with Constants.AUDIT_NOT until setAuditStatus changes it.
	 */
	private Integer auditStatus = Constants.AUDIT_NOT;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public Integer getResourceId() {
		return resourceId;
	}

	public void setResourceId(Integer resourceId) {
		this.resourceId = resourceId;
	}

	public Integer getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(Integer auditStatus) {
		this.auditStatus = auditStatus;
	}
}
