/*
 * Shared singleton that encrypts strings to Base64 text and decrypts them back with one fixed AES
 * key. encrypt takes UTF-8 bytes, pads them to whole 16-byte blocks and Base64-encodes the result,
 * and decrypt reverses each step. Null passes through as null, and any failure surfaces as a
 * RuntimeException wrapping the cause.
 */
package com.garratec.fmp.reversible;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES可逆加密，用于保存连接池密码等需要还原的数据。
 * 密文为Base64文本，可直接存入数据库。
 */
public class EncrypAES {
	/** 加密算法 */
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	/** 固定密钥，16字节（AES-128）。修改后已保存的密文将无法解密。 */
	private static final byte[] KEY = "GarraTecFmpAes16".getBytes(StandardCharsets.US_ASCII);

	private static final EncrypAES instance = new EncrypAES();

	/**
	 * The key is wrapped once and reused by every call; only Cipher objects are made per call.
	 */
	private final SecretKeySpec keySpec;

	private EncrypAES() {
		keySpec = new SecretKeySpec(KEY, "AES");
	}

	public static EncrypAES getInstance() {
		return instance;
	}

	/**
	 * 加密。
	 * @param str 明文，null时返回null
	 * @return Base64密文
	 */
	public String encrypt(String str) {
		if (str == null) {
			return null;
		}
		try {
			//Cipher不是线程安全的，每次新建
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			// PKCS5 padding adds 1 to 16 bytes, so 5 plaintext bytes give 16 cipher bytes (24
			// Base64 characters) and exactly 16 give 32 (44 characters).
			byte[] enc = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(enc);
		} catch (Exception e) {
			throw new RuntimeException("AES加密失败", e);
		}
	}

	/**
	 * 解密。
	 * @param str Base64密文，null时返回null
	 * @return 明文
	 */
	public String decrypt(String str) {
		if (str == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			// Surrounding whitespace is trimmed first; invalid Base64 or a failed padding check
			// ends in the RuntimeException below.
			byte[] dec = cipher.doFinal(Base64.getDecoder().decode(str.trim()));
			return new String(dec, StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new RuntimeException("AES解密失败", e);
		}
	}
}
