package com.quanora.framework.pahybrid.utils;

import com.quanora.dolphins.utils.secret.JAVARsaUtils;
import com.quanora.framework.pahybrid.Constant;
import com.quanora.framework.pahybrid.PAConfig;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
	/**
	 * Largest plain block for a 1024-bit key with PKCS#1 padding.
	 */
	private static final int MAX_ENCRYPT_BLOCK = 117;

	/**
	 * Encrypts data with a Base64 X.509 public key.
	 */
	public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
		return encryptByPublicKey(data, JAVARsaUtils.parsePublicKey(publicKey));
	}

	/**
	 * RSA/ECB/PKCS1Padding over each 117-byte block of data, the blocks concatenated.
	 */
	public static byte[] encryptByPublicKey(byte[] data, RSAPublicKey publicKey) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int offset = 0; offset < data.length; offset += MAX_ENCRYPT_BLOCK) {
			out.write(cipher.doFinal(data, offset, Math.min(MAX_ENCRYPT_BLOCK, data.length - offset)));
		}
		return out.toByteArray();
	}

	/**
	 * The public key the settings give (rsa_modulus, rsa_exponent, both hex).
	 */
	public static RSAPublicKey getConfigPublicKey() throws Exception {
		return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
				new BigInteger(PAConfig.getConfig(Constant.Config.RSA_MODULUS), 16),
				new BigInteger(PAConfig.getConfig(Constant.Config.RSA_EXPONENT), 16)));
	}
}
