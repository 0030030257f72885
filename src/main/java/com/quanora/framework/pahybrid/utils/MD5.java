/*
 * Turns a byte array into its hex MD5 text.
 */
package com.quanora.framework.pahybrid.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/**
	 * Lower-case hex MD5 of bytes.
	 */
	public static String GetMD5Code(byte[] bytes) {
		try {
			// Signum 1 keeps the digest positive, and %032x puts back leading zeros that
			// BigInteger drops, so a digest starting 0x0f still gives 32 characters.
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
}
