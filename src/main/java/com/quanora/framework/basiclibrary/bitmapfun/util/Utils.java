/*
 * Static helpers: an API-level check for Honeycomb (API 11), and a cache key derived from any
 * string that can serve as a file name.
 */
package com.quanora.framework.basiclibrary.bitmapfun.util;

import android.os.Build;

import com.quanora.framework.basiclibrary.utils.RSAX509;

import java.security.MessageDigest;

public class Utils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * 缓存键：key 的 MD5（十六进制），可作文件名
     */
    public static String hashKeyForDisk(String key) {
        try {
            // Hashes the UTF-8 bytes with MD5 (a 16-byte digest) and hex-encodes the result. If
            // that fails, the decimal hashCode is used instead, which can start with a minus sign.
            return RSAX509.bytesToHexStr(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")));
        } catch (Exception e) {
            return String.valueOf(key.hashCode());
        }
    }
}
