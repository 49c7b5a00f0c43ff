/*
 * Defines the operation codes used in permission checks, and a table that maps each code to a
 * display label. The static block fills the table once, when the class loads, and passes each
 * label through StringUtil.gbk2iso. getOperateCodeMap returns that same table on every call.
 */
package com._21cn.component.permission;

import com._21cn.framework.util.StringUtil;

import java.util.SortedMap;
import java.util.TreeMap;

public class OperateConfig {

	/**
	 * Each code string equals its constant's name, for example SEARCH is "SEARCH", so a stored
	 * code can be matched against these constants by plain string comparison.
	 */
	public final static String SEARCH  = "SEARCH";
	public final static String CREATE  = "CREATE";
	public final static String UPDATE  = "UPDATE";
	public final static String DELETE  = "DELETE";
	public final static String GENERATE= "GENERATE";
	public final static String UPLOAD = "UPLOAD";
	public final static String DOWNLOAD = "DOWNLOAD";
	public final static String MERGE = "MERGE";
	public final static String BIND = "BIND";
	public final static String REFERENCE = "REFERENCE";
	public final static String STAT = "STAT";
	public final static String AUDIT = "AUDIT";
	public final static String ASSIGN = "ASSIGN";
	public final static String CANCEL = "CANCEL";
	public final static String STOP = "STOP";

	/**
	 * Keyed by String, so the table iterates alphabetically (ASSIGN, AUDIT, BIND, CANCEL, CREATE,
	 * ...) and not in the order the entries are put in below.
	 */
	private static final SortedMap<String, String> operateCodeMap = new TreeMap<String, String>();

	static {
		operateCodeMap.put(SEARCH, StringUtil.gbk2iso("查看"));
		operateCodeMap.put(CREATE, StringUtil.gbk2iso("新增"));
		operateCodeMap.put(UPDATE, StringUtil.gbk2iso("修改"));
		operateCodeMap.put(DELETE, StringUtil.gbk2iso("删除"));
		operateCodeMap.put(GENERATE, StringUtil.gbk2iso("生成"));
		operateCodeMap.put(UPLOAD, StringUtil.gbk2iso("上传"));
		operateCodeMap.put(DOWNLOAD, StringUtil.gbk2iso("下载"));
		operateCodeMap.put(MERGE, StringUtil.gbk2iso("合并"));
		operateCodeMap.put(BIND, StringUtil.gbk2iso("绑定"));
		operateCodeMap.put(REFERENCE, StringUtil.gbk2iso("引用"));
		operateCodeMap.put(STAT, StringUtil.gbk2iso("统计"));
		operateCodeMap.put(AUDIT, StringUtil.gbk2iso("审核"));
		operateCodeMap.put(ASSIGN, StringUtil.gbk2iso("分配"));
		operateCodeMap.put(CANCEL, StringUtil.gbk2iso("撤消"));
		operateCodeMap.put(STOP, StringUtil.gbk2iso("终止"));
	}

	/**
	 * Returns the one shared instance, so callers that change it change the labels for all users
	 * of this class.
	 */
	public final static SortedMap<String, String> getOperateCodeMap() {
		return operateCodeMap;
	}

}
