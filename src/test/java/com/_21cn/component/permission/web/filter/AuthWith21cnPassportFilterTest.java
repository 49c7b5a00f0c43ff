/*
 * Runs the passport authentication filter over mocked requests and responses that share one mocked
 * session. It checks cookie logins, logout, excluded URLs, the redirect to the logon page,
 * URL-to-permission checks and logins through a passport cookie. The filter is initialised with a
 * logon URL, two excluded URLs and permission checking on. loginCookie logs on through a
 * request-bound helper and captures the cookie written, which later requests carry. passes()
 * reports whether the filter handed the request to the chain. The session stays valid until
 * invalidate(), after which getSession(false) returns null, which is what makes a logged-out
 * cookie stop working.
 */
package com._21cn.component.permission.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com._21cn.component.permission.Constants;
import com._21cn.component.permission.api.PermissionHelper;
import com._21cn.framework.exception.BusinessRuntimeException;
import com._21cn.permission.server.PermissionServerRule;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class AuthWith21cnPassportFilterTest {

	@ClassRule
	public static final PermissionServerRule server = new PermissionServerRule();

	/**
	 * JUnit creates a new instance for each test, so filter, chain and response verifications do
	 * not mix between tests.
	 */
	private final AuthWith21cnPassportFilter filter = new AuthWith21cnPassportFilter();
	private final FilterChain chain = mock(FilterChain.class);
	/**
	 * Everything written to any response collects here, so tests can look for the denial text.
	 */
	private final StringWriter written = new StringWriter();
	private HttpServletResponse response;
	private final HttpSession session = mock(HttpSession.class);
	/**
	 * Set to false by session.invalidate(); the request mocks consult it on getSession(false).
	 */
	private boolean sessionValid = true;

	@Before
	public void setUp() throws Exception {
		FilterConfig config = mock(FilterConfig.class);
		when(config.getInitParameter("logonUrl")).thenReturn("/login.jsp");
		when(config.getInitParameter("excludeUrl")).thenReturn("/login.jsp,/logout.jsp");
		when(config.getInitParameter("checkPermission")).thenReturn("true");
		filter.init(config);
		response = newResponse();
		// A fixed session id, so a token made at login matches on later requests.
		when(session.getId()).thenReturn("node0");
		// Models invalidation: after logout the session no longer exists for getSession(false).
		doAnswer(invocation -> sessionValid = false).when(session).invalidate();
	}

	@After
	public void forgetHelper() {
		PermissionHelper.destroyLocalPermissionHelper();
	}

	private HttpServletResponse newResponse() throws IOException {
		HttpServletResponse mocked = mock(HttpServletResponse.class);
		when(mocked.getWriter()).thenReturn(new PrintWriter(written, true));
		return mocked;
	}

	/** 同一浏览器会话中的请求 */
	private HttpServletRequest request(final String url, Cookie... cookies) {
		HttpServletRequest request = mock(HttpServletRequest.class);
		// Builds a new StringBuffer on each call, so a caller appending to it cannot alter later
		// reads.
		when(request.getRequestURL()).thenAnswer(invocation -> new StringBuffer(url));
		// With no cookies getCookies() returns null, as a container does.
		when(request.getCookies()).thenReturn(cookies.length == 0 ? null : cookies);
		// getSession() returns the shared mock even after invalidation, while getSession(false)
		// follows sessionValid.
		when(request.getSession()).thenReturn(session);
		when(request.getSession(false)).thenAnswer(invocation -> sessionValid ? session : null);
		return request;
	}

	/** 登录并返回写出的Cookie */
	private Cookie loginCookie() throws IOException {
		// A separate response, so the login cookie is the only cookie captured on it.
		HttpServletResponse loginResponse = newResponse();
		PermissionHelper.getInstance(request("http://localhost:8080/login.jsp"), loginResponse)
				.login("site.user", "user123", "127.0.0.1");
		ArgumentCaptor<Cookie> cookie = ArgumentCaptor.forClass(Cookie.class);
		verify(loginResponse).addCookie(cookie.capture());
		// Clears the login helper, so later requests must restore the user from the cookie.
		PermissionHelper.destroyLocalPermissionHelper();
		return cookie.getValue();
	}

	private boolean passes(HttpServletRequest request) throws IOException, ServletException {
		filter.doFilter(request, response, chain);
		try {
			// verify throws AssertionError when the chain was not called with this request; that
			// becomes false.
			verify(chain).doFilter(request, response);
			return true;
		} catch (AssertionError e) {
			return false;
		}
	}

	@Test
	public void loginLastsAcrossRequestsUntilLogout() throws Exception {
		Cookie cookie = loginCookie();
		assertEquals(Constants.COOKIES_USER_INFO, cookie.getName());
		// User id 3 comes first, then the session-bound token.
		assertTrue(cookie.getValue().startsWith("3."));

		PermissionHelper p = PermissionHelper.getInstance(request("http://localhost:8080/index.jsp", cookie), response);
		// The cookie alone restores user 3 on a fresh helper.
		assertEquals(Integer.valueOf(3), p.getUser().getUserId());
		p.logout();
		ArgumentCaptor<Cookie> expired = ArgumentCaptor.forClass(Cookie.class);
		verify(response).addCookie(expired.capture());
		// Max age 0 tells the browser to delete the cookie.
		assertEquals(0, expired.getValue().getMaxAge());
		assertFalse(p.isLogon());
		// 登出后再次送来同一Cookie也不再登录
		assertFalse(PermissionHelper.getInstance(request("http://localhost:8080/index.jsp", cookie), response).isLogon());
	}

	@Test
	public void forgedCookieLogsNobodyOn() throws Exception {
		String token = loginCookie().getValue().substring(2);
		// The real token under another user id fails, since the id is part of the hashed input, so
		// the filter does not pass the request.
		assertFalse(passes(request("http://localhost:8080/index.jsp", new Cookie(Constants.COOKIES_USER_INFO, "2." + token))));
		// An id that is not all digits is skipped without a lookup.
		assertFalse(PermissionHelper.getInstance(request("http://localhost:8080/index.jsp",
				new Cookie(Constants.COOKIES_USER_INFO, "x.y")), response).isLogon());
	}

	@Test
	public void excludedUrlPassesAndOthersRedirectToLogon() throws Exception {
		assertTrue(passes(request("http://localhost:8080/logout.jsp")));
		filter.doFilter(request("http://localhost:8080/user/list.jsp"), response, chain);
		// The return URL is the full request URL, URL-encoded.
		verify(response).sendRedirect("/login.jsp?returnUrl=http%3A%2F%2Flocalhost%3A8080%2Fuser%2Flist.jsp");
		// 查询串里出现排除的URL不算
		HttpServletRequest withQuery = request("http://localhost:8080/user/list.jsp");
		when(withQuery.getQueryString()).thenReturn("back=/login.jsp");
		assertFalse(passes(withQuery));
	}

	@Test
	public void checkPermissionMapsTheUrlToResourceAndOperation() throws Exception {
		Cookie cookie = loginCookie();
		// The list page, updateStatus and the site root all pass for this user, over both http and
		// https.
		assertTrue(passes(request("http://localhost:8080/user/list.jsp", cookie)));
		assertTrue(passes(request("http://localhost:8080/user/updateStatus.do", cookie)));
		assertTrue(passes(request("http://localhost:8080/index.jsp", cookie)));
		assertTrue(passes(request("https://localhost:8080/user/list.jsp", cookie)));
		// Nothing written means no denial page was produced.
		assertEquals("", written.toString());
		// save 对应 CREATE，该用户没有
		assertFalse(passes(request("http://localhost:8080/user/save.jsp", cookie)));
		// A denial writes a message to the response instead of redirecting.
		assertTrue(written.toString().contains("权限不足"));
		assertFalse(passes(request("http://localhost:8080/admin/list.jsp", cookie)));
		// 权限校验的其他错误不能当作有权限放行
		PermissionHelper failing = mock(PermissionHelper.class);
		// checkPermission is called directly with a mocked helper, so only the handling of an
		// unexpected error code is tested.
		doThrow(new BusinessRuntimeException("error.unknown")).when(failing).validatePermission("SEARCH", "localhost:8080/user");
		assertThrows(BusinessRuntimeException.class,
				() -> filter.checkPermission(request("http://localhost:8080/user/list.jsp"), response, failing));
	}

	@Test
	public void boundPassportUserIsLoggedOn() throws Exception {
		// A passport user without a binding is not logged on and is redirected.
		assertFalse(passes(request("http://localhost:8080/index.jsp", new Cookie("PASSPORT_USER", "1002:stranger"))));
		verify(response).sendRedirect(any(String.class));
		// A bound passport user is logged on and passes the permission check for the list page.
		assertTrue(passes(request("http://localhost:8080/user/list.jsp", new Cookie("PASSPORT_USER", "1001:passuser"))));
		// getWriter was never called, so no denial was written.
		verify(response, never()).getWriter();
	}
}
