/*
 * Serializable bean for an organisation with its own id, a parent id, a type id, an account, a
 * name and a status. Besides getters and setters, isOrgType compares the stored type id with a
 * given one.
 */
package com._21cn.component.permission.entity;

import java.io.Serializable;

public class Org implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Integer orgId = 0;
	private Integer parentId = 0;
	private Integer orgTypeId = 0;
	private String account;
	private String name;
	private Integer status = 0;

	public Integer getOrgId() {
		return orgId;
	}

	public void setOrgId(Integer orgId) {
		this.orgId = orgId;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public Integer getOrgTypeId() {
		return orgTypeId;
	}

	public void setOrgTypeId(Integer orgTypeId) {
		this.orgTypeId = orgTypeId;
	}

	/**
	 * Returns false for a null type id instead of failing on unboxing. Otherwise a stored 3
	 * matches isOrgType(3) but not isOrgType(4).
	 */
	public boolean isOrgType(int orgTypeId) {
		return this.orgTypeId != null && this.orgTypeId == orgTypeId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
