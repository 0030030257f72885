package com.quanora.framework.basiclibrary.http.listener;

import com.quanora.framework.basiclibrary.http.HttpRequest;

import java.util.HashMap;

/**
 * 云存储令牌回调
 */
public interface TokenCallback {
    /**
     * @return 含 "Token"、"jid"、"Etc"（存储空间地址）的令牌
     */
    HashMap<String, String> getToken(HttpRequest request);

    /**
     * 将没有协议的文件名按样式名换成下载地址
     */
    String getDownloadUrl(String key, String styleName);
}
