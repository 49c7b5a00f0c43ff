/*
 * Stand-in for the 21cn passport's UserAccount: the signed-in passport user's id and name.
 */
package com._21cn.passport.entity;

public class UserAccount {

	private final Integer userId;

	private final String userName;

	public UserAccount(Integer userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	public Integer getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
