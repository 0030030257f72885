package com.quanora.framework.pahybrid.utils.security;

import android.util.Base64;

/**
 * Text form of basiclibrary's 3DES (DESede/ECB/PKCS5Padding, deterministic, so equal plain
 * texts give equal cipher texts): Base64 (no wrap) cipher text. Any key string works: one shorter
 * than 24 characters is padded with '\0' to give the 24 key bytes.
 */
public class PA3DesCoder {

	public static String encrypt(String data, String key) {
		try {
			return Base64.encodeToString(com.quanora.framework.basiclibrary.http.util.PA3DesCoder
					.encryptThreeDESECB(data, key24(key)), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException("3DES encrypt failed", e);
		}
	}

	public static String decrypt(String data, String key) {
		try {
			return com.quanora.framework.basiclibrary.http.util.PA3DesCoder
					.decryptThreeDESECB(Base64.decode(data, Base64.NO_WRAP), key24(key));
		} catch (Exception e) {
			throw new IllegalStateException("3DES decrypt failed", e);
		}
	}

	private static String key24(String key) {
		StringBuilder padded = new StringBuilder(key);
		while (padded.length() < 24) {
			padded.append('\0');
		}
		return padded.toString();
	}
}
