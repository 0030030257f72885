package com.quanora.framework.pahybrid.utils;

import android.util.Base64;

import com.quanora.dolphins.utils.secret.JAVARsaUtils;

public class SecurityUtils {
	/**
	 * Base64 text the server encrypted with its private key in 128-byte blocks, decrypted with
	 * the settings' public key.
	 */
	public static String RSADecodeSection(String data) throws Exception {
		return new String(JAVARsaUtils.decryptInBlocks(RSAUtils.getConfigPublicKey(),
				Base64.decode(data, Base64.DEFAULT)), "UTF-8");
	}
}
