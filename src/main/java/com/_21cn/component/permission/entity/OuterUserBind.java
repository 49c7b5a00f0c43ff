/*
 * Binds a local user to an account in an outer system and derives an authentication key from that
 * binding. The key is a salted MD5 of the outer system code, the account and, when positive, the
 * outer user id. verifyAuthenticateKey recomputes the key and compares it, and
 * getAuthenticateUrlParam packs the same fields plus the key into a query string. Keys match only
 * when both sides use the same saltKey and fields.
 */
package com._21cn.component.permission.entity;

import com._21cn.framework.util.StringUtil;

import java.io.Serializable;
import java.util.Date;

public class OuterUserBind implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Integer bindId = 0;
	private Integer userId = 0;
	/**
	 * Set independently of userId; setUser does not update userId.
	 */
	private User user = null;
	private String outerSysCode;
	private Integer outerUserId = 0;
	private String outerUserAccount;
	private String outerUserName;
	private String outerSysName;
	private String outerSysDomain;
	private String saltKey;
	private Integer createUserId = 0;
	private Date createTime = new Date();
	private Date modifyTime = new Date();
	private Integer status = 0;

	public Integer getBindId() {
		return bindId;
	}

	public void setBindId(Integer bindId) {
		this.bindId = bindId;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getOuterSysCode() {
		return outerSysCode;
	}

	public void setOuterSysCode(String outerSysCode) {
		this.outerSysCode = outerSysCode;
	}

	public Integer getOuterUserId() {
		return outerUserId;
	}

	public void setOuterUserId(Integer outerUserId) {
		this.outerUserId = outerUserId;
	}

	public String getOuterUserAccount() {
		return outerUserAccount;
	}

	public void setOuterUserAccount(String outerUserAccount) {
		this.outerUserAccount = outerUserAccount;
	}

	public String getOuterUserName() {
		return outerUserName;
	}

	public void setOuterUserName(String outerUserName) {
		this.outerUserName = outerUserName;
	}

	public String getOuterSysName() {
		return outerSysName;
	}

	public void setOuterSysName(String outerSysName) {
		this.outerSysName = outerSysName;
	}

	public String getOuterSysDomain() {
		return outerSysDomain;
	}

	public void setOuterSysDomain(String outerSysDomain) {
		this.outerSysDomain = outerSysDomain;
	}

	public String getSaltKey() {
		return saltKey;
	}

	public void setSaltKey(String saltKey) {
		this.saltKey = saltKey;
	}

	public Integer getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(Integer createUserId) {
		this.createUserId = createUserId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getAuthenticateKey() {
		// Example: code crm, account abc and outer id 0 give the input crm.abc; with outer id 42
		// it becomes crm.abc.42. A null code or account is appended as the text null.
		StringBuilder sb = new StringBuilder();
		sb.append(outerSysCode).append(".").append(outerUserAccount);
		if (outerUserId > 0)
			sb.append(".").append(outerUserId);
		return StringUtil.md5(sb.toString(), saltKey);
	}

	public boolean verifyAuthenticateKey(String authenticateKey) {
		// Null or empty input is rejected before any hashing. The comparison ignores case, so
		// upper or lower case hex digests both match.
		if (StringUtil.isEmpty(authenticateKey))
			return false;

		return getAuthenticateKey().equalsIgnoreCase(authenticateKey);
	}

	public String getAuthenticateUrlParam() {
		// Adds userId only when positive, mirroring getAuthenticateKey so the receiver can rebuild
		// the same hash input. Example: sysCode=crm&userAccount=abc&authKey=<key> when the outer
		// id is 0.
		StringBuilder sb = new StringBuilder();
		sb.append("sysCode=").append(outerSysCode).append("&userAccount=").append(outerUserAccount);
		if (outerUserId > 0)
			sb.append("&userId=").append(outerUserId);
		sb.append("&authKey=").append(getAuthenticateKey());
		return sb.toString();
	}
}
