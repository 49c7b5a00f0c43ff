/*
 * Checks the hashing helpers of the entity classes directly against StringUtil.md5, using the same
 * salts. This pins the exact input string each method hashes: the user's password and activation
 * key, and the outer binding's authenticate key and URL parameter. It also checks how a menu
 * matches a user's permission by resource id, and the text printed by User.main.
 */
package com._21cn.component.permission.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com._21cn.framework.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import org.junit.Test;

public class UserTest {

	@Test
	public void passwordAndActivationKey() {
		User user = new User();
		user.getOrg().setAccount("site");
		user.setAccount("user");
		user.setPasswordText("secret");
		// makePassword hashes the plain text with the user's salt; verifyPassword compares against
		// that hash and is case sensitive.
		String password = user.makePassword();
		assertEquals(StringUtil.md5("secret", user.getSaltKey()), password);
		assertTrue(user.verifyPassword("secret"));
		assertFalse(user.verifyPassword("Secret"));
		// Without a bound email the key hashes "org.account"; with one, ":" and the email are
		// appended.
		assertEquals(StringUtil.md5("site.user", user.getSaltKey()), user.getActivationKey());
		user.setBindEmail("user@example.com");
		assertEquals(StringUtil.md5("site.user:user@example.com", user.getSaltKey()), user.getActivationKey());
		// A new user without a password does not verify.
		assertFalse(new User().verifyPassword("secret"));
	}

	@Test
	public void outerUserAuthenticateKey() {
		OuterUserBind bind = new OuterUserBind();
		bind.setOuterSysCode("21cnpassport");
		bind.setOuterUserAccount("passuser");
		bind.setSaltKey("k");
		assertEquals(StringUtil.md5("21cnpassport.passuser", "k"), bind.getAuthenticateKey());
		bind.setOuterUserId(1001);
		String key = bind.getAuthenticateKey();
		// Once an outer user id is set it enters the hashed input, so the key changes.
		assertNotEquals(StringUtil.md5("21cnpassport.passuser", "k"), key);
		// Verification ignores the letter case of the key, and an empty key fails.
		assertTrue(bind.verifyAuthenticateKey(key.toUpperCase()));
		assertFalse(bind.verifyAuthenticateKey(""));
		// The parameters come in the order sysCode, userAccount, userId, authKey.
		assertEquals("sysCode=21cnpassport&userAccount=passuser&userId=1001&authKey=" + key,
				bind.getAuthenticateUrlParam());
	}

	@Test
	public void menuPermissionMatchesByResourceIdWithOrWithoutCode() {
		Privilege privilege = new Privilege();
		privilege.setResourceId(1);
		privilege.setResourceCode("localhost:8080");
		privilege.setOperCode("SEARCH");
		User user = new User();
		// The set holds the pair derived from a privilege that has both a resource id and a code.
		user.setPermissionSet(Collections.singleton(privilege.getResourceOperationPair()));
		// 操作码先于资源id设置，且菜单没有资源码
		Menu menu = new Menu();
		menu.setOperCode("SEARCH");
		menu.setResourceId(1);
		assertTrue(menu.hasPermission4User(user));
		menu.setOperCode("UPDATE");
		assertFalse(menu.hasPermission4User(user));
	}

	@Test
	public void mainPrintsTheHashOfTheDefaultPassword() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			User.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// Pins the exact hash printed by main.
		assertEquals("f2aab6e8a27053ad612b86a1aaff39da", printed.toString().trim());
	}
}
