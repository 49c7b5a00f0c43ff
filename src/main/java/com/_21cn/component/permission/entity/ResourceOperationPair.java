/*
 * Extends ResourceOperation with a resource code and defines the equality used to find permissions
 * in hash sets.
 */
package com._21cn.component.permission.entity;

import java.io.Serializable;

public class ResourceOperationPair extends ResourceOperation implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String resourceCode;

	@Override
	public boolean equals(Object obj) {
		// Operation codes must match and must not be null. A positive resourceId on this side
		// decides by id; otherwise codes are compared ignoring case. Example: this (id 0, code
		// Doc) equals an other (id 9, code doc), but this with id 9 does not equal an other with
		// id 0.
		if (obj == null || !(obj instanceof ResourceOperationPair))
			return false;
		ResourceOperationPair rop = (ResourceOperationPair) obj;
		if (getOperCode() == null || !getOperCode().equals(rop.getOperCode()))
			return false;

		if (resourceId != null && resourceId > 0)
			return resourceId.equals(rop.resourceId);
		else if (resourceCode != null)
			return resourceCode.equalsIgnoreCase(rop.resourceCode);
		else
			return false;
	}

	@Override
	public int hashCode() {
		// equals 按资源id或资源码比较，相等的两者只有操作码必然相同
		if (getOperCode() == null)
			return 0;

		// Every pair with the same operation code shares one hash bucket; a null code hashes to 0.
		return getOperCode().hashCode();
	}

	public String getResourceCode() {
		return resourceCode;
	}

	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}
}
