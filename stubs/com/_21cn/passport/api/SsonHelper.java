/*
 * Stand-in for the 21cn passport's single sign-on helper. The passport is a sign-in service and is not
 * rebuilt: a passport user counts as signed in when the request carries the cookie PASSPORT_USER
 * with the value "userId:userName".
 */
package com._21cn.passport.api;

import com._21cn.passport.entity.UserAccount;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SsonHelper {

	public static final String COOKIE_NAME = "PASSPORT_USER";

	private final UserAccount userAccount;

	private SsonHelper(UserAccount userAccount) {
		this.userAccount = userAccount;
	}

	public static SsonHelper getNewInstance(HttpServletRequest request, HttpServletResponse response) {
		if (request.getCookies() != null) {
			for (Cookie cookie : request.getCookies()) {
				String[] parts = cookie.getValue().split(":", 2);
				if (COOKIE_NAME.equals(cookie.getName()) && parts.length == 2 && parts[0].matches("\\d+"))
					return new SsonHelper(new UserAccount(Integer.valueOf(parts[0]), parts[1]));
			}
		}
		return new SsonHelper(null);
	}

	public boolean isLogin() {
		return userAccount != null;
	}

	public UserAccount getUserFromCookie() {
		return userAccount;
	}
}
