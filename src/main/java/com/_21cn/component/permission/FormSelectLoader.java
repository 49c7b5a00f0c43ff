/*
 * Builds fixed code-to-label tables for form dropdowns once, when the class loads, and serves them
 * through static getters. Each table is a TreeMap keyed by an integer code, mostly taken from
 * Constants, so entries always come out in ascending code order whatever order they were put in.
 * Every label goes through StringUtil.gbk2iso before it is stored. No method adds or removes
 * entries after the static block has run.
 */
package com._21cn.component.permission;

import com._21cn.framework.util.StringUtil;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 表单页面统一下拉数据加载器
 */
public class FormSelectLoader {

	// 通用启用禁用状态定义map
	private static final SortedMap<Integer, String> commonStatusMap = new TreeMap<Integer, String>();

	// 用户账号使用状态定义map
	private static final SortedMap<Integer, String> userStatusMap = new TreeMap<Integer, String>();

	// 用户类型
	private static final SortedMap<Integer, String> userTypeMap = new TreeMap<Integer, String>();

	// 角色类型
	private static final SortedMap<Integer, String> roleTypeMap = new TreeMap<Integer, String>();

	// 审核状态
	private static final SortedMap<Integer, String> auditStatusMap = new TreeMap<Integer, String>();

	// 组织分类
	private static final SortedMap<Integer, String> orgTypeMap = new TreeMap<Integer, String>();
	static {
		// Runs once on class load. A later put with a key that is already present replaces that
		// label and does not add a second entry.
		commonStatusMap.put(Constants.DISABLE, StringUtil.gbk2iso("禁止"));
		commonStatusMap.put(Constants.ENABLE, StringUtil.gbk2iso("许可"));
		// User account states use literal codes 0 to 3 instead of constants, so they stay correct
		// only while the stored status values keep these numbers.
		userStatusMap.put(0, StringUtil.gbk2iso("未激活"));
		userStatusMap.put(1, StringUtil.gbk2iso("有效"));
		userStatusMap.put(2, StringUtil.gbk2iso("冻结"));
		userStatusMap.put(3, StringUtil.gbk2iso("已删除"));
		userTypeMap.put(Constants.USERTYPE_SALES, StringUtil.gbk2iso("销售人员"));
		userTypeMap.put(Constants.USERTYPE_SERVICE, StringUtil.gbk2iso("客服人员"));
		userTypeMap.put(Constants.USERTYPE_FINANCE, StringUtil.gbk2iso("财务人员"));
		userTypeMap.put(Constants.USERTYPE_MANAGER, StringUtil.gbk2iso("管理人员"));
		userTypeMap.put(Constants.USERTYPE_TECH, StringUtil.gbk2iso("技术人员"));
		userTypeMap.put(Constants.USERTYPE_OPERATE, StringUtil.gbk2iso("操作人员"));
		userTypeMap.put(Constants.USERTYPE_MARKET, StringUtil.gbk2iso("市场人员"));
		roleTypeMap.put(Constants.ROLE_ADMIN, StringUtil.gbk2iso("管理员"));
		roleTypeMap.put(Constants.ROLE_USER, StringUtil.gbk2iso("普通用户"));
		// Put in the order 0, 2, 1, 3, but the TreeMap iterates 0 (未审核), 1 (通过), 2 (不通过), 3 (已删除).
		auditStatusMap.put(Constants.AUDIT_NOT, StringUtil.gbk2iso("未审核"));
		auditStatusMap.put(Constants.AUDITED_NOTPASS, StringUtil.gbk2iso("不通过"));
		auditStatusMap.put(Constants.AUDITED_PASS, StringUtil.gbk2iso("通过"));
		auditStatusMap.put(Constants.AUDITED_DELETE, StringUtil.gbk2iso("已删除"));
		// Org types 1 to 6 come out in code order, so 运营中心 (ORG_TYPE_SYSTEM, 1) is always listed
		// first.
		orgTypeMap.put(Constants.ORG_TYPE_SYSTEM, StringUtil.gbk2iso("运营中心"));
		orgTypeMap.put(Constants.ORG_TYPE_WEB_OWNER, StringUtil.gbk2iso("网站主"));
		orgTypeMap.put(Constants.ORG_TYPE_AD_CLIENT, StringUtil.gbk2iso("广告主"));
		orgTypeMap.put(Constants.ORG_TYPE_AGENT, StringUtil.gbk2iso("代理商"));
		orgTypeMap.put(Constants.ORG_TYPE_SP, StringUtil.gbk2iso("服务商SP"));
		orgTypeMap.put(Constants.ORG_TYPE_CP, StringUtil.gbk2iso("内容商CP"));
	}

	/**
	 * Returns the shared map itself, like the other getters, so any change a caller makes to it is
	 * seen by every later caller.
	 */
	public static SortedMap<Integer, String> getCommonStatusMap() {
		return commonStatusMap;
	}

	public static SortedMap<Integer, String> getUserStatusMap() {
		return userStatusMap;
	}

	public static SortedMap<Integer, String> getUserTypeMap() {
		return userTypeMap;
	}

	public static SortedMap<Integer, String> getRoleTypeMap() {
		return roleTypeMap;
	}

	public static SortedMap<Integer, String> getAuditStatusMap() {
		return auditStatusMap;
	}

	public static SortedMap<Integer, String> getOrgTypeMap() {
		return orgTypeMap;
	}

}
