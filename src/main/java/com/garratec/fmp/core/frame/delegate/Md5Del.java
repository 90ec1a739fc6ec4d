/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters,
 * hashing null as the empty string.
 */
package com.garratec.fmp.core.frame.delegate;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，用于登录密码。
 */
public class Md5Del {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 生成字符串的MD5摘要。
	 * @param str 原文，按UTF-8取字节；null按空串处理
	 * @return 32位小写十六进制串
	 */
	public static String MD5Create(String str) {
		if (str == null) {
			str = "";
		}
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			//每个Java平台都必须提供MD5
			throw new IllegalStateException("MD5不可用", e);
		}
		byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
		char[] rt = new char[digest.length * 2];
		for (int i = 0; i < digest.length; i++) {
			// High nibble first; the mask discards sign bits carried by the shift, so byte -93
			// (0xA3) gives "a" then "3".
			rt[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
			rt[i * 2 + 1] = HEX[digest[i] & 0x0f];
		}
		return new String(rt);
	}
}
