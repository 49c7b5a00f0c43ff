/*
 * Assigns one resource and operation to a role, keyed by id. Resource and operation values are
 * read and written through the embedded ResourceOperationPair. getResourceOperationPair hands out
 * that same object, so changes made through it show up in the getters here.
 */
package com._21cn.component.permission.entity;

import java.io.Serializable;

public class Privilege implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Integer id = 0;
	private Integer roleId = 0;

	/**
	 * Has no setter, so this object is never replaced.
	 */
	private ResourceOperationPair resourceOperationPair = new ResourceOperationPair();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getRoleId() {
		return roleId;
	}

	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}

	public Integer getResourceId() {
		return resourceOperationPair.resourceId;
	}

	public void setResourceId(Integer resourceId) {
		resourceOperationPair.setResourceId(resourceId);
	}

	public String getOperCode() {
		return resourceOperationPair.getOperCode();
	}

	public String getResourceCode() {
		return resourceOperationPair.getResourceCode();
	}

	public void setOperCode(String operCode) {
		resourceOperationPair.setOperCode(operCode);
	}

	public void setResourceCode(String resourceCode) {
		resourceOperationPair.setResourceCode(resourceCode);
	}

	public ResourceOperationPair getResourceOperationPair() {
		return resourceOperationPair;
	}
}
