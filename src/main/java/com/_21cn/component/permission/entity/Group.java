/*
 * Models a group that belongs to an org and sits in a parent/child tree. The parent is kept both
 * as parentId and as a Group object, and when only the id is known a placeholder Group carrying
 * just that id is created on demand. The org and child list are never null, and setChildGroupList
 * appends rather than replaces.
 */
package com._21cn.component.permission.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Group implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Integer groupId = 0;
	private Org org = new Org();
	private String name;
	private String memo;
	/**
	 * Zero means no parent; getParentGroup builds a placeholder only when this is above zero.
	 */
	private Integer parentId = 0;
	private Group parentGroup = null;
	private List<Group> childGroupList = new ArrayList<Group>();
	private Date createTime = new Date();

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public Integer getOrgId() {
		return org.getOrgId();
	}

	public void setOrgId(Integer orgId) {
		org.setOrgId(orgId);
	}

	public Org getOrg() {
		return org;
	}

	public void setOrg(Org org) {
		if (org != null)
			this.org = org;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * Example: after setParentId(7), this creates an empty Group whose groupId is then set to 7,
	 * and later calls return that same object.
	 */
	public Group getParentGroup() {
		if (parentGroup == null && parentId > 0) {
			parentGroup = new Group();
		}
		return parentGroup;
	}

	public void setParentGroup(Group parent) {
		parentGroup = parent;
		if (parent != null)
			parentId = parent.groupId;
	}

	public List<Group> getChildGroupList() {
		return childGroupList;
	}

	public void setChildGroupList(List<Group> childGroupList) {
		this.childGroupList.addAll(childGroupList);
	}

	public void setChildGroup(Group child) {
		childGroupList.add(child);
	}

	public Integer getParentId() {
		return parentId;
	}

	/**
	 * Null, zero or negative ids are ignored, so an existing parent id cannot be cleared through
	 * this setter.
	 */
	public void setParentId(Integer parentId) {
		if (parentId != null && parentId > 0) {
			this.parentId = parentId;
			getParentGroup().groupId = parentId;
		}
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
