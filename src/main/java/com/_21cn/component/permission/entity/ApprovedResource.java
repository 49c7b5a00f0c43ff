/*
 * Serializable bean pairing a numeric resource id with a string resource code, each read and
 * written through a plain getter and setter.
 */
package com._21cn.component.permission.entity;

import java.io.Serializable;

public class ApprovedResource implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0 rather than null, so an unset id reads as 0.
	 */
	private Integer resourceId = 0;
	private String resourceCode;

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
}
