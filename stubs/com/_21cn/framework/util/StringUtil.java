/*
 * Stand-in for the 21cn framework's StringUtil: only the members this component calls.
 */
package com._21cn.framework.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

	private static final SecureRandom random = new SecureRandom();

	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}

	/**
	 * 计算 text + key 的MD5，返回小写十六进制串；key为null时视为空串
	 */
	public static String md5(String text, String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest((text + (key == null ? "" : key)).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 字符串的GBK字节按ISO-8859-1读出
	 */
	public static String gbk2iso(String text) {
		if (text == null)
			return null;
		return new String(text.getBytes(Charset.forName("GBK")), StandardCharsets.ISO_8859_1);
	}

	/**
	 * 长度为length的随机36进制串(0-9a-z)
	 */
	public static String getRandomNumberStringBase36(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(Character.forDigit(random.nextInt(36), 36));
		}
		return sb.toString();
	}
}
