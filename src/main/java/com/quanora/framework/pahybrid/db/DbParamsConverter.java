/*
 * Wraps 3DES encryption and decryption of database parameter strings, using one key held by the
 * class. A null single value gives an empty string, while a null array gives null.
 */
package com.quanora.framework.pahybrid.db;

import com.quanora.framework.pahybrid.utils.security.PA3DesCoder;

public class DbParamsConverter {

	/**
	 * 数据库参数加解密所用的 3DES 密钥
	 */
	private static final String DES_ENCODE_KEY = "PLACEHOLDER_3DES_KEY";

	/**
	 * 对传入的加密数据进行解密
	 * @param src
	 * @return
	 */
	public static String deCryptParam(String src) {
		return src != null ? PA3DesCoder.decrypt(src, DES_ENCODE_KEY) : "";
	}

	/**
	 * 对传入的数据进行进行加密
	 * @param raw
	 * @return
	 */
	public static String enCryptParam(Object raw) {
		// Any object is turned into text by string concatenation before it is encrypted, so a
		// number is encrypted in its printed form.
		return raw != null ? PA3DesCoder.encrypt(""+raw, DES_ENCODE_KEY) : "";
	}

	/**
	 * 对传入的数据数组进行进行加密
	 * @param rawArray
	 * @return
	 */
	public static String[] enCryptParam(String[] rawArray) {
		String[] encodeArray=null;
		if(rawArray==null){
			encodeArray=null;
		}else{
			 // The output array has the input's length, and each element is encrypted into the
			 // same index.
			 encodeArray=new String[rawArray.length];
			 for (int i = 0; i < rawArray.length; i++) {
				 encodeArray[i]=PA3DesCoder.encrypt(rawArray[i], DES_ENCODE_KEY);
			}
		}
		return encodeArray;
	}

}
