/*
 * Provides AES string encryption and decryption keyed directly by the raw bytes of a
 * caller-supplied seed, plus a random string generator that draws from a fixed alphabet.
 * aesEncrypt produces Base64 text that aesDecrypt accepts when given the same seed. The methods
 * share no state.
 */
package com.quanora.dolphins.utils.secret;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 描述: AES的工具类
 */
public class AESUtils  {
	public static String EMPTY_VALUE = "";
	private static final String allChar = "abMKLefghi$RFDmno&HAfjdls8*&mli87KDF$#129RCVB232#$%668";
	/** 随机字符串  */
	public static String randomString(int num) {
		// Each call builds its own SecureRandom and picks every character independently, so a num
		// of zero or less yields an empty string.
		SecureRandom random = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < num; i++) {
			sb.append(allChar.charAt(random.nextInt(allChar.length())));
		}
		return sb.toString();
	}
	public static String aesDecrypt(String secret, String  seed) {
		// A null or empty seed or ciphertext returns an empty string before any decoding is
		// attempted.
		if (TextUtils.isEmpty(seed) || (TextUtils.isEmpty(secret))) {
			return "";
		}
		byte[] byteCode = Base64.decode(secret.getBytes(),Base64.NO_WRAP);
		// The seed bytes are the key itself, so AES needs them to be 16, 24 or 32 bytes long; any
		// other length raises InvalidKeyException, which is caught below.
		SecretKeySpec securkey = new SecretKeySpec(seed.getBytes(),"AES");
		String plainStr = null;
		try {
			Cipher cipher = Cipher.getInstance("AES");// 创建密码器
			cipher.init(Cipher.DECRYPT_MODE, securkey);// 初始化
			byte[] byteDecode = cipher.doFinal(byteCode);// 开始解密
			plainStr = new String(byteDecode,"utf-8");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// This stays null when any caught exception occurs, whereas aesEncrypt falls back to an
		// empty string in the same situation.
		return plainStr;
	}
	public static String aesEncrypt(String secret,String seed){
		if (TextUtils.isEmpty(seed) || (TextUtils.isEmpty(secret))) {
			return "";
		}
		SecretKeySpec securkey = new SecretKeySpec(seed.getBytes(),"AES");
		String encodeStr = "";
		try {
			Cipher cipher = Cipher.getInstance("AES");// 创建密码器
			cipher.init(Cipher.ENCRYPT_MODE, securkey);// 初始化
			// The plaintext uses the platform default charset, while the Base64 output below is
			// read as UTF-8; Base64 characters are ASCII, so that read cannot alter them.
			byte[] byteEncode = secret.getBytes();
			byte[] byteAES = cipher.doFinal(byteEncode);// 将加密以后的数据进行 Base64 编码
			byte[] jsonByte = Base64.encode(byteAES,Base64.NO_WRAP);
			encodeStr = new String(jsonByte,"utf-8");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encodeStr;
	}
}
