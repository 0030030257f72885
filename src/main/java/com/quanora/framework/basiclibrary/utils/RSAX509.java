/*
 * Converts RSA keys between upper-case hex strings and Java key objects, and wraps a single RSA
 * PKCS#1 v1.5 encrypt or decrypt call. genKey makes a 1024-bit pair and hex-encodes the public
 * key's X.509 form and the private key's PKCS#8 form with bytesToHexStr. getPublicKey and
 * getPrivateKey reverse that path through hexStrToBytes and an RSA KeyFactory. encrypt and decrypt
 * take the rebuilt key objects, so a caller parses a hex key first and then passes the result in.
 * main runs that sequence against the two embedded hex keys and logs each step.
 */
package com.quanora.framework.basiclibrary.utils;

import com.quanora.framework.basiclibrary.log.PALog;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class RSAX509 {

    /**
     * 加密算法RSA
     */
    private static final String KEY_ALGORITHM = "RSA";
    /**
     * RSA私钥
     */
    private static final String PRIVATE_KEY = "privateKey";
    /**
     * RSA公钥
     */
    private static final String PUBLIC_KEY = "publicKey";

    /**
     * RSA私钥
     */
    private static final String private_key = "RSA_PRIVATE_KEY_HEX_PLACEHOLDER";

    /**
     * RSA公钥
     */
    public static final String public_key = "30819F300D06092A864886F70D010101050003818D00308189028181009A8D3662D676387608F86F6BD6DF4A26FF76279B2028B89DD7E53D961D46EC40A3FE2489B2F03E6C641330B7FD594E4A6BA4060DB657BB8883554A3132768DB937BFC244A07CBFAD4D36E9FCCDD4366C43A8CE5B701D0E30B6F1050C71137445ADA79B62AE4BC9EE1E01C4EF02CD1019116CC70579E4B09E7F2719F962C11A230203010001";

    /**
     * Emits two digits per byte, high nibble first, so the output is always twice the input
     * length; e.g. byte 0x3A (58) gives (58>>>4)&0x0f = 3, which is '3', and 58&0x0f = 10, which
     * is 'A'. The mask matters for negative bytes: -1 widens to 0xFFFFFFFF, and keeping only the
     * low four bits gives 15, which is 'F', for both digits.
     */
    public static final String bytesToHexStr(byte[] bcd) {
        StringBuffer s = new StringBuffer(bcd.length * 2);

        for (int i = 0; i < bcd.length; i++) {
            s.append(bcdLookup[(bcd[i] >>> 4) & 0x0f]);
            s.append(bcdLookup[bcd[i] & 0x0f]);
        }

        return s.toString();
    }

    /**
     * One doFinal with no chunking, so the whole input must be a single RSA block for the key's
     * modulus size.
     */
    public static byte[] decrypt(byte[] encryptedData, RSAPrivateKey privateKey) throws Exception {

        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        byte[] decryptedData = cipher.doFinal(encryptedData);

        return decryptedData;
    }

    /**
     * PKCS#1 v1.5 padding takes 11 bytes and nothing is chunked, so data may be at most the
     * modulus length minus 11, which is 117 bytes for a 1024-bit key; longer input makes the
     * cipher throw.
     */
    public static byte[] encrypt(byte[] data, RSAPublicKey publicKey) throws Exception {

        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encryptedData = cipher.doFinal(data);

        return encryptedData;
    }

    /**
     * <p>
     * 生成密钥对(公钥和私钥)
     * </p>
     */
    public static Map<String, String> genKey() throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        // A fresh SecureRandom on each call means every call yields a new pair; 1024 bits gives
        // the 128-byte modulus that sets the block limits in encrypt and decrypt.
        keyPairGen.initialize(1024, new SecureRandom());
        KeyPair keyPair = keyPairGen.generateKeyPair();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

        // An RSA private key encodes as PKCS#8, which is the format getPrivateKey expects back.
        String privateString = bytesToHexStr(privateKey.getEncoded());

        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        // An RSA public key encodes as X.509 SubjectPublicKeyInfo, the format getPublicKey parses.
        String publicString = bytesToHexStr(publicKey.getEncoded());

        map.put(PUBLIC_KEY, publicString);
        map.put(PRIVATE_KEY, privateString);

        // Only the public half is logged.
        PALog.w("RSA", "PUBLIC_KEY:" + map.get(PUBLIC_KEY));

        return map;
    }

    /**
     * Hex to bytes, then a PKCS#8 spec through the KeyFactory; bad hex or bytes that are not a
     * PKCS#8 RSA key make it throw.
     */
    public static RSAPrivateKey getPrivateKey(String key) throws Exception {

        byte[] keyBytes = hexStrToBytes(key);
        PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFac = KeyFactory.getInstance(KEY_ALGORITHM);
        RSAPrivateKey privateKey = (RSAPrivateKey) keyFac.generatePrivate(privateKeySpec);
        return privateKey;
    }

    /**
     * Same path as getPrivateKey, but it wraps the bytes in an X.509 spec and asks the factory for
     * a public key.
     */
    public static RSAPublicKey getPublicKey(String key) throws Exception {

        byte[] keyBytes = hexStrToBytes(key);

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
        return publicKey;
    }

    /**
     * Reads two characters per byte with radix 16, in either case. The length is halved with
     * integer division, so an odd trailing character is dropped: "ABC" gives the single byte 0xAB.
     * parseInt returns 0 to 255 and the byte cast wraps values above 127, so "FF" becomes -1. A
     * non-hex pair throws NumberFormatException.
     */
    public static final byte[] hexStrToBytes(String s) {
        byte[] bytes;

        bytes = new byte[s.length() / 2];

        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }

        return bytes;
    }

    /**
     * Indexed by a nibble from 0 to 15 in bytesToHexStr.
     */
    private static final char[] bcdLookup = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
            'E', 'F' };

    /**
     * Encrypts a sample string with the public key and logs its hex, then decrypts a fixed hex
     * literal rather than encrData; PKCS#1 v1.5 padding is random, so encrData differs on every
     * run.
     */
    public static void main(String[] args) throws Exception {

        /** ****************获取公钥和私钥********************** */
        RSAPublicKey publicKey = getPublicKey(public_key);
        RSAPrivateKey privateKey = getPrivateKey(private_key);

        PALog.e("RSA", "public_key:" + publicKey);
        PALog.e("RSA", "private_key:" + privateKey);
        byte[] encrData = encrypt("123456a$CurTime=afdsafasf1438474985836".getBytes("utf-8"), publicKey);
        /** ****************加密数据********************** */
        PALog.e("RSA", "加密：" + bytesToHexStr(encrData));
        /** ****************解密数据********************** */
        byte[] decrData = decrypt(
                hexStrToBytes("848089C3E23954AD52E5BDEDABD63DA07B108B475AE698CBF116A1615E7FBDAEA89A83846D100969E7DCD18F12D7C35E44326A64475AD95AD8881861FB7309EA4B7AB5BDD97F9DBFA18DC12679E6F1391D4EF0CFDFAA7F0D3B030C988FA30EDF61C4DE2BCD2684EF2A1BDCD5DD5E712523AB95AC7605BE60AA1EECC47BD92F10"),
                privateKey);

        PALog.e("RSA", "解密：" + new String(decrData, "utf-8"));
    }
}
