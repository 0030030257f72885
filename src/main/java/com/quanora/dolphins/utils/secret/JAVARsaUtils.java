/*
 * Decrypts Base64 ciphertext with an embedded RSA public key. decryptByPublicKey decodes the text,
 * parsePublicKey turns the Base64 X.509 key into an RSAPublicKey, and decryptInBlocks runs PKCS#1
 * decryption block by block; the resulting bytes are then read as UTF-8. The helpers turn library
 * exceptions into plain Exceptions with short messages, and decryptByPublicKey replaces all of
 * them with one RuntimeException.
 */
package com.quanora.dolphins.utils.secret;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.binary.Base64;

public class JAVARsaUtils {
    /**
     * 解密数据
     * @param ciphertext
     * @return
     */
    public static String decryptByPublicKey(String ciphertext){
        //公钥
        String publickey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDuAPJo1F8a+c1zcm980yE2ccte06lusIoK8eY5wJQ0cNFfp3VvIo0WlxHJ6bv5GCTw/hkxUMwS8AsJN2qLG9Ss+SEHR5SoQwhHGLZ/WFS5Ju+JAnky1WNljcLQ31EStBeEUk1mu/yhFsypAcnKK9nm3ycckNM3QoG88OquZHGEGwIDAQAB";
        try {
            // A null or empty input skips decryption and is returned exactly as it was given.
            if (!TextUtils.isEmpty(ciphertext)){
                // 得到公钥
                RSAPublicKey rsakey = parsePublicKey(publickey);
                // 解密数据
                byte[] cipherbyte = decryptInBlocks(rsakey, Base64.decodeBase64(ciphertext.getBytes()));
                // 输出
                ciphertext = new String(cipherbyte, "utf-8");
            }
        }catch (Exception e){
            // Every failure, including the helpers' own messages, surfaces as this single message,
            // and the original exception is not attached as a cause.
            throw new RuntimeException("RSA解密异常");
        }
        return ciphertext;
    }

    /***************************************************************
     * 生成公钥对象
     * @param pmodules Base64编码的公钥
     * @return
     * @throws Exception 异常
     ***************************************************************/
    public static RSAPublicKey parsePublicKey(String pmodules) throws Exception {
        RSAPublicKey rsakey = null;
        try {
            // This uses Android's Base64 decoder, whereas decryptByPublicKey decodes the
            // ciphertext with commons-codec.
            byte[] kb = android.util.Base64.decode(pmodules, android.util.Base64.DEFAULT);
            X509EncodedKeySpec keyspec = new X509EncodedKeySpec(kb);
            KeyFactory kfinst = KeyFactory.getInstance("RSA");
            java.security.Key key = kfinst.generatePublic(keyspec);
            rsakey = (RSAPublicKey) key;
        } catch (NoSuchAlgorithmException e) {
            throw new Exception ("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
        return rsakey;
    }
    /***************************************************************
     * 分块解密
     *
     * @param data 密文
     * @param publicKey
     *            公钥
     * @return
     * @throws Exception  异常
     ***************************************************************/
    public static byte[] decryptInBlocks(RSAPublicKey publicKey, byte[] data) throws Exception{
        byte[] retdata = null;
        // Each doFinal call decrypts one slice of at most 128 bytes, so the ciphertext is consumed
        // as a concatenation of such blocks and the decrypted pieces are joined in order.
        int blocklen = 128;
        ByteArrayOutputStream bout = null;

        try {
            Cipher chipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            chipher.init(Cipher.DECRYPT_MODE, (RSAPublicKey) publicKey);
            int inputlen = data.length;
            int offset = 0;
            int i = 0;
            byte[] cache;
            bout = new ByteArrayOutputStream();
            while (inputlen - offset > 0) {
                if (inputlen - offset > blocklen)
                    cache = chipher.doFinal(data, offset, blocklen);
                else
                    cache = chipher.doFinal(data, offset, inputlen - offset);
                bout.write(cache, 0, cache.length);

                i++;
                // The offset is recomputed from the block count, not from the output length. For
                // example, 256 input bytes give offsets 0 and 128, and the next offset of 256 ends
                // the loop.
                offset = i * blocklen;
            }
            retdata = bout.toByteArray();
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此加密算法");
        } catch (NoSuchPaddingException e) {
            // This case only prints the stack trace, so the method returns null instead of
            // throwing.
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            throw new Exception("加密私钥非法,请检查");
        } catch (IllegalBlockSizeException e) {
            throw new Exception("明文长度非法");
        } catch (BadPaddingException e) {
            throw new Exception("明文数据已损坏");
        }finally {
            // Closing a ByteArrayOutputStream has no effect, but any IOException declared by close
            // would still propagate through throws Exception.
            if (bout != null)
                bout.close();
        }
        return retdata;
    }
}
