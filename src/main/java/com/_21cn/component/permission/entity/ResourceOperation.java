/*
 * Serializable bean pairing a resource id and name with an operation code and name.
 */
package com._21cn.component.permission.entity;

import java.io.Serializable;

public class ResourceOperation implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Protected, so subclasses and classes in this package can read resourceId and resourceName
	 * directly. Here resourceName has only a setter.
	 */
	protected Integer resourceId = 0;
	protected String resourceName;
	private String operCode;
	private String operName;

	public Integer getResourceId() {
		return resourceId;
	}

	public void setResourceId(Integer resourceId) {
		this.resourceId = resourceId;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getOperCode() {
		return operCode;
	}

	public void setOperCode(String operCode) {
		this.operCode = operCode;
	}

	public String getOperName() {
		return operName;
	}

	public void setOperName(String operName) {
		this.operName = operName;
	}
}
