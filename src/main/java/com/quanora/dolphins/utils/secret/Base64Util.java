/*
 * Base64-encodes a string's default-charset bytes with the URL-safe alphabet and returns null for
 * null input; this flag does not suppress line breaks.
 */
package com.quanora.dolphins.utils.secret;

import android.util.Base64;

/**
 * 描述:Base64编码
 */
public class Base64Util {
    /**
     *  @param data 要编码的string
     *  base64 => Base64.URL_SAFE
     */
    public static String encode(String data){
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data.getBytes(),Base64.URL_SAFE);
    }
}
