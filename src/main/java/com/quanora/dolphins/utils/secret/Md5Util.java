/*
 * Computes a file's MD5 digest as lowercase hex and compares it with an expected value. verifyMd5
 * calls digest, and digest uses toHexString to format the hash bytes.
 */
package com.quanora.dolphins.utils.secret;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 描述: MD5加密算法
 */
public class Md5Util {

    public static String digest(File f){
        String hex = null;
        FileInputStream fis = null;
        try{
            fis = new FileInputStream(f);
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = new byte[8192];
            int byteCount;
            // The file is read in 8192-byte chunks until read returns -1 at end of file. Any
            // exception, such as a missing file, leaves hex null.
            while ((byteCount = fis.read(bytes)) > 0) {
                md.update(bytes, 0, byteCount);
            }

            hex = toHexString(md.digest());
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try{
                if(fis != null)
                    fis.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }

        return hex;
    }


    private static String toHexString(byte[] digest) {
        char[] buf = new char[digest.length * 2];
        int index = 0;
        char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        for (int i = 0; i < digest.length; i++) {
            // The byte is sign-extended to an int, so the mask keeps only the nibble. For the byte
            // 0xA7 this yields 'a' and then '7'.
            buf[index++] = DIGITS[(digest[i] >>> 4) & 0xf];
            buf[index++] = DIGITS[digest[i] & 0xf];
        }
        return new String(buf);
    }



    /**
     * 判断md5是否成立
     * */
    public static boolean verifyMd5(File f,String md5){
        if(TextUtils.isEmpty(md5)){
            return false;
        }

        if(f == null){
            return false;
        }

        // A null digest makes equalsIgnoreCase return false, and an expected hash written in
        // uppercase still matches.
        return md5.equalsIgnoreCase(digest(f));
    }



}
