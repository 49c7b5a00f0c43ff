/*
 * Represents one menu entry in a tree, tied to a resource and operation code and optionally
 * limited to one org type. hasPermission4User decides whether a user may see it by checking the
 * embedded ResourceOperationPair against the user's permission set. Children are kept in a TreeSet
 * ordered by compareTo. The parent is held as an id plus an on-demand placeholder Menu.
 */
package com._21cn.component.permission.entity;

import java.io.Serializable;
import java.util.Set;
import java.util.TreeSet;

public class Menu implements Serializable, Comparable<Menu>
{
	private static final long serialVersionUID = 1L;

	private Integer menuId = 0;
	private String name;
	private String memo;
	private String entryUrl;
	private ResourceOperationPair resourceOperationPair = new ResourceOperationPair();

	private OrgType orgType = new OrgType();
	private Integer parentId = 0;
	private Menu parentMenu = null;
	/**
	 * Ordered by compareTo, so two children with equal parentId, sortNum and menuId count as one
	 * entry, and addChildMenu then returns false.
	 */
	private Set<Menu> childMenuSet = new TreeSet<Menu>();
	private Integer sortNum = 0;

	public Integer getMenuId() {
		return menuId;
	}

	public void setMenuId(Integer menuId) {
		this.menuId = menuId;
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

	public String getEntryUrl() {
		return entryUrl;
	}

	public void setEntryUrl(String entryUrl) {
		this.entryUrl = entryUrl;
	}

	public Integer getResourceId() {
		return resourceOperationPair.getResourceId();
	}

	public void setResourceId(Integer resourceId) {
		resourceOperationPair.resourceId = resourceId;
	}

	public String getOperCode() {
		return resourceOperationPair.getOperCode();
	}

	public void setOperCode(String operCode) {
		resourceOperationPair.setOperCode(operCode);
	}

	public String getOperName() {
		return resourceOperationPair.getOperName();
	}

	public void setOperName(String operName) {
		resourceOperationPair.setOperName(operName);
	}

	public ResourceOperationPair getResourceOperationPair() {
		return resourceOperationPair;
	}

	/**
	 * Super admins pass before the org type and resource checks that the existing comments
	 * describe. The last step finds the pair in the user's set through ResourceOperationPair
	 * equals and hashCode.
	 */
	public boolean hasPermission4User(User user) {
		if (user.isSuperAdmin())
			return true;

		// 限定了机构类型且用户不属于该类型，无权
		if (orgType.orgTypeId != 0 && !user.getOrg().isOrgType(orgType.orgTypeId))
			return false;

		// 无资源的层级目录，给予权限
		if (getResourceId() == 0)
			return true;

		return user.getPermissionSet().contains(resourceOperationPair);
	}

	public Integer getOrgTypeId() {
		return orgType.orgTypeId;
	}

	public void setOrgTypeId(Integer orgTypeId) {
		orgType.orgTypeId = orgTypeId;
	}

	public Menu getParentMenu() {
		if (parentMenu == null && parentId > 0)
			parentMenu = new Menu();
		return parentMenu;
	}

	public void setParentMenu(Menu parent) {
		parentMenu = parent;
		if (parent != null)
			parentId = parent.menuId;
	}

	public Set<Menu> getChildMenuSet() {
		return childMenuSet;
	}

	public boolean addChildMenu(Menu child) {
		return childMenuSet.add(child);
	}

	public Integer getParentId() {
		return parentId;
	}

	/**
	 * Unlike the group entity, the value is stored even when null or not positive; only a positive
	 * id is also copied into the placeholder parent.
	 */
	public void setParentId(Integer parentId) {
		this.parentId = parentId;
		if (parentId != null && parentId > 0)
			getParentMenu().menuId = parentId;
	}

	public Integer getSortNum() {
		return sortNum;
	}

	public void setSortNum(Integer sortNum) {
		this.sortNum = sortNum;
	}

	public String getResourceCode() {
		return resourceOperationPair.getResourceCode();
	}

	public void setResourceCode(String resourceCode) {
		resourceOperationPair.setResourceCode(resourceCode);
	}

	public String getResourceName() {
		return resourceOperationPair.resourceName;
	}

	public void setResourceName(String resourceName) {
		resourceOperationPair.setResourceName(resourceName);
	}

	public String getOrgTypeName() {
		return orgType.name;
	}

	public void setOrgTypeName(String orgTypeName) {
		orgType.name = orgTypeName;
	}

	@Override
	public int compareTo(Menu menu) {
		// Orders by parentId, then sortNum, then menuId, using differences. Example: two menus
		// under parent 3 with sortNum 1 and 4 compare as 1 - 4 = -3, so the first sorts earlier. A
		// null argument sorts before this menu.
		if (menu == null)
			return 1;

		int result = parentId - menu.parentId;
		if (result != 0)
			return result;

		result = sortNum - menu.sortNum;
		if (result != 0)
			return result;

		return menuId - menu.menuId;
	}

	@Override
	public int hashCode() {
		// Uses menuId alone, matching equals. compareTo looks at more fields, so ordering and
		// equality can disagree for menus with the same id but a different parent or sortNum.
		return menuId;
	}

	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof Menu)
			return ((Menu) o).menuId.equals(menuId);

		return false;
	}
}
