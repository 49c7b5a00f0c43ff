/*
 * Shared integer and string codes for the permission component: on/off flags, audit states,
 * organization, duty and user types, gender, role types and fixed ids. FormSelectLoader uses
 * several of these groups as dropdown keys, so a change here changes which label a stored value
 * shows.
 */
package com._21cn.component.permission;

public class Constants {

	public static final String COOKIES_USER_INFO = "SYS_USER_INFO";
	public static final String BUNDLE_KEY = "permission";
	
	public static final int DEFAULT_PAGE_NUM  = 1;
	public static final int DEFAULT_PAGE_SIZE = 20;
	
	/**
	 * Audit states run 0 to 3 and all four have labels in FormSelectLoader.auditStatusMap;
	 * PHYSICAL_DELETE (-1) has no label there.
	 */
	public static final int AUDIT_NOT        = 0;
	public static final int AUDITED_PASS     = 1;
	public static final int AUDITED_NOTPASS  = 2;
	public static final int AUDITED_DELETE   = 3;	
	public static final int PHYSICAL_DELETE  = -1;
	
	/**
	 * Keys of FormSelectLoader.commonStatusMap, where DISABLE (0) sorts before ENABLE (1).
	 */
	public static final int ENABLE  = 1;
	public static final int DISABLE = 0;
	
	public static final int ORG_TYPE_SYSTEM = 1;
	public static final int ORG_TYPE_WEB_OWNER = 2;
	public static final int ORG_TYPE_AD_CLIENT = 3;
	public static final int ORG_TYPE_AGENT = 4;
	public static final int ORG_TYPE_SP = 5;
	public static final int ORG_TYPE_CP = 6;

	public static final int DUTY_TYPE_SALES   = 1;
	public static final int DUTY_TYPE_SERVICE = 2;
	public static final int DUTY_TYPE_EDITOR  = 3;
	public static final int DUTY_TYPE_CLIENT  = 4;
	public static final int DUTY_TYPE_OTHER  = 0;

	/**
	 * User type codes are 10 to 15 plus 20, leaving 16 to 19 unused; a new code needs its own
	 * entry in FormSelectLoader.userTypeMap to get a label.
	 */
	public static final int USERTYPE_SALES   = 10;
	public static final int USERTYPE_SERVICE = 11;
	public static final int USERTYPE_FINANCE = 12;
	public static final int USERTYPE_MANAGER = 13;
	public static final int USERTYPE_TECH = 14;
	public static final int USERTYPE_OPERATE = 15;
	public static final int USERTYPE_MARKET = 20;
	
	public static final int GENDER_UNKNOWN = 0;
	public static final int GENDER_MALE    = 1;
	public static final int GENDER_FEMALE  = 2;

	public static final int PASSWD_CHGTIMES = 3;
	
	
	/**
	 * ROLE_USER is 0, so it sorts ahead of ROLE_ADMIN in FormSelectLoader.roleTypeMap even though
	 * it is declared second.
	 */
	public static final int ROLE_ADMIN = 1;
	public static final int ROLE_USER  = 0;
	
	public static final int SUPER_ADMIN_USER_ID = 1;
	public static final int SUPER_ADMIN_ROLE_ID = 1;
	
	public static final int SYSTEM_ORG_ID = 1; // 系统所属部门id
}
