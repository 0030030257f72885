/*
 * URL string helpers for detecting a scheme and for extracting the scheme plus authority.
 */
package com.quanora.framework.basiclibrary.http;

import java.net.URL;

public class HttpHelper {

    /**
     * URL 是否以协议开头，如 "http://"
     */
    public static boolean hasProtocol(String url) {
        return url != null && url.matches("[a-zA-Z][a-zA-Z0-9+.-]*://.+");
    }

    /**
     * "http://a.com:8080/b/c" 得到 "http://a.com:8080"，无法解析时为 ""
     */
    public static String getHostFromUrl(String url) {
        try {
            URL u = new URL(url);
            return u.getProtocol() + "://" + u.getAuthority();
        } catch (Exception e) {
            return "";
        }
    }
}
