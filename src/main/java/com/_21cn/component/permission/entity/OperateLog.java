/*
 * Serializable record of one operation. It holds the acting user id, a target, an operation, a
 * remark, two key strings and a creation time, each with a getter and setter.
 */
package com._21cn.component.permission.entity;

import java.io.Serializable;
import java.util.Date;

public class OperateLog implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to 0, so an unset user reads as 0 rather than null.
	 */
	private Integer userId = 0;
	private String target;
	private String operation;
	private String remark;
	private String key;
	private String key1;
	/**
	 * Set when the object is constructed, and replaced by setCreateTime. The getter returns this
	 * same Date instance, so changing that Date changes the record.
	 */
	private Date createTime = new Date();

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey1() {
		return key1;
	}

	public void setKey1(String key1) {
		this.key1 = key1;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
