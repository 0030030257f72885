/*
 * Encrypts a string's UTF-8 bytes with 3DES and decrypts back to a UTF-8 string, building a new
 * Cipher from the key on every call.
 */
package com.quanora.framework.basiclibrary.http.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES（DESede/ECB/PKCS5Padding），密钥为字符串的 UTF-8 字节（取前 24 字节）
 */
public class PA3DesCoder {
    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    public static byte[] encryptThreeDESECB(String data, String key) throws Exception {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
    }

    public static String decryptThreeDESECB(byte[] data, String key) throws Exception {
        // A wrong key or altered data usually fails with BadPaddingException at doFinal.
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), "UTF-8");
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Key secretKey = SecretKeyFactory.getInstance(ALGORITHM)
                .generateSecret(new DESedeKeySpec(key.getBytes("UTF-8")));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, secretKey);
        return cipher;
    }
}
