package com.quanora.framework.pahybrid.utils.security;

/**
 * AES with a 16-character key, Base64 text: the app's utils.secret.AESUtils.
 */
public class AESUtils {
	/**
	 * The session key for encrypted HttpPlugin requests, set at app start.
	 */
	public static String Public_AesKey;

	public static String encrypt(String data, String key) {
		return com.quanora.dolphins.utils.secret.AESUtils.aesEncrypt(data, key);
	}

	public static String decrypt(String data, String key) {
		return com.quanora.dolphins.utils.secret.AESUtils.aesDecrypt(data, key);
	}
}
