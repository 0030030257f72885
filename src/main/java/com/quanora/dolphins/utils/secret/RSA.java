/*
 * Encrypts a password with a built-in RSA public key through RSAUtils and returns the result
 * Base64-encoded. Null and empty passwords are returned unchanged.
 */
package com.quanora.dolphins.utils.secret;

import android.util.Base64;

import com.quanora.framework.pahybrid.utils.RSAUtils;

/**
 * 描述: 用公钥来加密
 */
public class RSA {
    /**
     * 对password进行RSA加密
     */

    public static String encrypt(String password) throws Exception {
        String encryPassWord = null;
        if (password == null) {
            return null;
        }
        if("".equals(password)) {
            return "";
        }
        byte[] data = RSAUtils.encryptByPublicKey(password.getBytes(), pm);
        // The DEFAULT flag wraps long output and ends it with a newline, so the result may contain
        // line breaks.
        encryPassWord = Base64.encodeToString(data, Base64.DEFAULT);
        return encryPassWord;
    }


private static final String pm ="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDuAPJo1F8a+c1zcm980yE2ccte"+
        "06lusIoK8eY5wJQ0cNFfp3VvIo0WlxHJ6bv5GCTw/hkxUMwS8AsJN2qLG9Ss+SEH"+
        "R5SoQwhHGLZ/WFS5Ju+JAnky1WNljcLQ31EStBeEUk1mu/yhFsypAcnKK9nm3ycc"+
        "kNM3QoG88OquZHGEGwIDAQAB";
}
