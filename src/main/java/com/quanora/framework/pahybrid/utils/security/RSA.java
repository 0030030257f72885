package com.quanora.framework.pahybrid.utils.security;

import android.util.Base64;

import com.quanora.framework.pahybrid.utils.RSAUtils;

public class RSA {
	/**
	 * UTF-8 bytes of data encrypted with the settings' public key in 117-byte blocks, Base64 (no
	 * wrap): the counterpart of SecurityUtils.RSADecodeSection.
	 */
	public static String RSAEncodeSection(String data) throws Exception {
		return Base64.encodeToString(RSAUtils.encryptByPublicKey(data.getBytes("UTF-8"),
				RSAUtils.getConfigPublicKey()), Base64.NO_WRAP);
	}
}
