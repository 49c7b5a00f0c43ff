/*
 * Serializable bean linking a person id to a user id with a duty type. All three Integer fields
 * default to 0 and are reached through getters and setters.
 */
package com._21cn.component.permission.entity;

import java.io.Serializable;

public class Person implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Integer personId = 0;
	private Integer userId = 0;
	private Integer dutyType = 0;

	public Integer getPersonId() {
		return personId;
	}

	public void setPersonId(Integer personId) {
		this.personId = personId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getDutyType() {
		return dutyType;
	}

	public void setDutyType(Integer dutyType) {
		this.dutyType = dutyType;
	}
}
