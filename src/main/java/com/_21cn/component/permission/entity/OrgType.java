/*
 * Serializable holder of a type id, defaulting to 0, and a name. Both are package-private fields
 * with no accessors.
 */
package com._21cn.component.permission.entity;

import java.io.Serializable;

public class OrgType implements Serializable
{
	private static final long serialVersionUID = 1L;

	Integer orgTypeId = 0;
	String name;
}
