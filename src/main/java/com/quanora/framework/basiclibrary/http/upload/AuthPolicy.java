package com.quanora.framework.basiclibrary.http.upload;

import java.util.HashMap;

/**
 * 七牛上传的令牌与存储空间
 */
public class AuthPolicy {

    /**
     * 没有 TokenCallback 时使用的令牌。应用中没有内置七牛凭证，所以为空表：
     * 上传时 auth 为空，由服务器拒绝。
     */
    public static HashMap<String, String> getDefaultToken() {
        return new HashMap<String, String>();
    }

    /**
     * 由存储空间地址取空间名：七牛默认域名为 "空间名.qiniudn.com"，
     * 如 "http://txt-pub.qiniudn.com" 得到 "txt-pub"；不含 "." 的值原样返回
     */
    public static String getBucketName(String etc) {
        if (etc == null) {
            return "";
        }
        String host = etc.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://", "");
        int end = host.indexOf('.');
        return end >= 0 ? host.substring(0, end) : host;
    }
}
