package com.quanora.framework.pahybrid.utils.security;

import android.util.Base64;

public class Base64Util {
	/**
	 * Standard Base64 of data's bytes, one line.
	 */
	public static String Base64Encode(String data) {
		return data == null ? null : Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
	}
}
